/* Stand-in for EB tresos Studio's SchemaRegistry (see README: stubs/). */
package dreisoft.tresos.launcher2.module;

import java.util.HashSet;
import java.util.Set;

public class SchemaRegistry {

	public static Set<String> getPreConfigurationNames(String moduleId) {
		ModuleRegistry module = ModuleRegistry.get(moduleId);
		return module == null ? new HashSet<>() : new HashSet<>(module.getPreConfigurationNames());
	}

	public static Set<String> getRecConfigurationNames(String moduleId) {
		ModuleRegistry module = ModuleRegistry.get(moduleId);
		return module == null ? new HashSet<>() : new HashSet<>(module.getRecConfigurationNames());
	}
}
