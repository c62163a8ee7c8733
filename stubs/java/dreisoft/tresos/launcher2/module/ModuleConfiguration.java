/* Stand-in for EB tresos Studio's ModuleConfiguration (see README: stubs/): a module configuration of a project. */
package dreisoft.tresos.launcher2.module;

import java.io.Serializable;

public class ModuleConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String moduleId;

	protected ModuleConfiguration(String moduleId) {
		this.moduleId = moduleId;
	}

	public ModuleRegistry getModuleRegistry() {
		return ModuleRegistry.get(moduleId);
	}
}
