/* Stand-in for EB tresos Studio's CodeGeneratorRegistry (see README: stubs/): the generator modes come from the
 * module registrations. */
package dreisoft.tresos.launcher2.generator;

import dreisoft.tresos.launcher2.module.ModuleConfiguration;
import dreisoft.tresos.launcher2.project.ConfigurationProject;
import dreisoft.tresos.lib2.util.OperationStatus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CodeGeneratorRegistry {

	public static final CodeGeneratorRegistry INSTANCE = new CodeGeneratorRegistry();

	/** The modes all the given module configurations support; none for a missing one. */
	public Set<String> getSupportedModes(List<ModuleConfiguration> moduleConfigurations) {
		Set<String> modes = null;
		for (ModuleConfiguration config : moduleConfigurations) {
			List<String> supported = config == null ? List.of() : config.getModuleRegistry().getGeneratorModes();
			if (modes == null) {
				modes = new HashSet<>(supported);
			} else {
				modes.retainAll(supported);
			}
		}
		return modes == null ? new HashSet<>() : modes;
	}

	/** The modes any module configuration of the project supports. */
	public Set<String> getSupportedModes(ConfigurationProject project) {
		Set<String> modes = new HashSet<>();
		for (ModuleConfiguration config : project.getTemplate(OperationStatus.getOkStatus()).getModuleConfigurations()) {
			modes.addAll(config.getModuleRegistry().getGeneratorModes());
		}
		return modes;
	}
}
