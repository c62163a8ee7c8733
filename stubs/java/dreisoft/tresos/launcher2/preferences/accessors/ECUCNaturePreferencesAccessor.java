/* Stand-in for EB tresos Studio's ECUCNaturePreferencesAccessor (see README: stubs/). */
package dreisoft.tresos.launcher2.preferences.accessors;

import dreisoft.tresos.launcher2.module.template.ModuleConfigurationTemplate;
import dreisoft.tresos.launcher2.project.ConfigurationProject;
import dreisoft.tresos.lib2.util.OperationStatus;

public class ECUCNaturePreferencesAccessor {

	private final ConfigurationProject project;

	public ECUCNaturePreferencesAccessor(ConfigurationProject project) {
		this.project = project;
	}

	/** The preferences of the project's module configuration of that type; null where there is none. */
	public ECUCModuleConfigurationPrefs getModuleConfiguration(String type, OperationStatus status) {
		ModuleConfigurationTemplate config = (ModuleConfigurationTemplate) project.getModuleConfig(type);
		return config == null ? null : new ECUCModuleConfigurationPrefs(config);
	}

	public static class ECUCModuleConfigurationPrefs {

		private final ModuleConfigurationTemplate config;

		ECUCModuleConfigurationPrefs(ModuleConfigurationTemplate config) {
			this.config = config;
		}

		public String getName() {
			return config.getType();
		}

		public String getModuleId(OperationStatus status) {
			return config.getModuleRegistry().getId();
		}

		public boolean isGenerate(OperationStatus status) {
			return config.isGenerate();
		}

		public String getGenerationPath(OperationStatus status) {
			return config.getGenerationPath();
		}

		public String getConfigurationFileURL(OperationStatus status) {
			return config.getConfigurationFile();
		}

		public boolean isEnabled(OperationStatus status) {
			return config.isEnabled();
		}

		public String getPreConfig(OperationStatus status) {
			return config.getPreConfig();
		}

		public String getRecConfig(OperationStatus status) {
			return config.getRecConfig();
		}
	}
}
