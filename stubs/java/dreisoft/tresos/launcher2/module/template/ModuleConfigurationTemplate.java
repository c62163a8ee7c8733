/* Stand-in for EB tresos Studio's ModuleConfigurationTemplate (see README: stubs/). */
package dreisoft.tresos.launcher2.module.template;

import dreisoft.tresos.launcher2.module.ModuleConfiguration;
import dreisoft.tresos.launcher2.module.ModuleRegistry;
import dreisoft.tresos.launcher2.project.ConfigurationProjectTemplate;
import dreisoft.tresos.lib2.util.InvalidOperationException;

public class ModuleConfigurationTemplate extends ModuleConfiguration {

	private static final long serialVersionUID = 1L;

	private final String type;
	private final String configurationFile;
	private final String generationPath;
	private final boolean enabled;
	private final boolean generate;
	private String preConfig;
	private String recConfig;
	private boolean loadConfig;

	/** Refuses a module ID that is not registered for the given type. */
	public ModuleConfigurationTemplate(ConfigurationProjectTemplate projectTemplate, String type, String moduleId,
			String configurationFile, String generationPath, String moduleVersion, boolean enabled, boolean generate,
			String preConfig, String recConfig, boolean loadConfig) throws InvalidOperationException {
		super(moduleId);
		ModuleRegistry module = ModuleRegistry.get(moduleId);
		if (module == null || !module.getType().equals(type)) {
			throw new InvalidOperationException(String.format("module %s of type %s is not registered", moduleId, type));
		}
		this.type = type;
		this.configurationFile = configurationFile;
		this.generationPath = generationPath;
		this.enabled = enabled;
		this.generate = generate;
		this.preConfig = preConfig;
		this.recConfig = recConfig;
		this.loadConfig = loadConfig;
	}

	public String getType() {
		return type;
	}

	public String getConfigurationFile() {
		return configurationFile;
	}

	public String getGenerationPath() {
		return generationPath;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isGenerate() {
		return generate;
	}

	public String getPreConfig() {
		return preConfig;
	}

	public void setPreConfig(String preConfig) {
		this.preConfig = preConfig;
	}

	public String getRecConfig() {
		return recConfig;
	}

	public void setRecConfig(String recConfig) {
		this.recConfig = recConfig;
	}

	public void setLoadConfig(boolean loadConfig) {
		this.loadConfig = loadConfig;
	}
}
