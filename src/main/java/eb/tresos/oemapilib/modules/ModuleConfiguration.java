/*
 * Mutable holder for the settings of one module in a project, passed to and returned from the
 * library's module calls. Type and ID are fixed and non-null. Every other field starts as null or
 * false, apart from the two flags that start on, and the setters store whatever they are given
 * without checks.
 */
package eb.tresos.oemapilib.modules;

import java.util.Objects;

/**
 * The values of a module configuration of a project, see {@link eb.tresos.oemapilib.Modules}.
 * A new one is enabled and has code generation on, as {@link eb.tresos.oemapilib.Modules#addModuleByType} makes a
 * module.
 */
public class ModuleConfiguration {
	/**
	 * Type names the kind of module, such as ModuleType.CAN, while id names the specific module
	 * chosen for it, for example Can_TS_T1.
	 */
	private final String type;
	private final String id;
	/**
	 * Null until a caller sets it; the setters also accept null.
	 */
	private String configurationFile;
	private String codeGenerationPath;
	private boolean enabled = true;
	private boolean codeGenerationEnabled = true;
	/**
	 * False unless a caller sets it.
	 */
	private boolean loadExistingConfig;
	/**
	 * Plain names that are not checked here; an unknown name is refused only when the
	 * configuration is added to a project or updated in one.
	 */
	private String preConfiguration;
	private String recommendedConfiguration;

	public ModuleConfiguration(String type, String id) {
		this.type = Objects.requireNonNull(type);
		this.id = Objects.requireNonNull(id);
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getConfigurationFile() {
		return configurationFile;
	}

	public void setConfigurationFile(String configurationFile) {
		this.configurationFile = configurationFile;
	}

	public String getCodeGenerationPath() {
		return codeGenerationPath;
	}

	public void setCodeGenerationPath(String codeGenerationPath) {
		this.codeGenerationPath = codeGenerationPath;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isCodeGenerationEnabled() {
		return codeGenerationEnabled;
	}

	public void setCodeGenerationEnabled(boolean codeGenerationEnabled) {
		this.codeGenerationEnabled = codeGenerationEnabled;
	}

	public boolean isLoadExistingConfig() {
		return loadExistingConfig;
	}

	public void setLoadExistingConfig(boolean loadExistingConfig) {
		this.loadExistingConfig = loadExistingConfig;
	}

	public String getPreConfiguration() {
		return preConfiguration;
	}

	public void setPreConfiguration(String preConfiguration) {
		this.preConfiguration = preConfiguration;
	}

	public String getRecommendedConfiguration() {
		return recommendedConfiguration;
	}

	public void setRecommendedConfiguration(String recommendedConfiguration) {
		this.recommendedConfiguration = recommendedConfiguration;
	}
}
