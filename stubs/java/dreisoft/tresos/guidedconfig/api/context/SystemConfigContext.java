/* Stand-in for EB tresos Studio's SystemConfigContext (see README: stubs/): the current project. */
package dreisoft.tresos.guidedconfig.api.context;

import dreisoft.tresos.launcher2.project.TresosProject;

public class SystemConfigContext implements IContext {

	private static final SystemConfigContext INSTANCE = new SystemConfigContext();

	private TresosProject project;

	public static SystemConfigContext getInstance() {
		return INSTANCE;
	}

	public void updateContext(TresosProject project) {
		this.project = project;
	}
}
