/* Stand-in for EB tresos Studio's ECUConfigContext (see README: stubs/): the current configuration project. */
package dreisoft.tresos.guidedconfig.api.context;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.launcher2.project.ConfigurationProject;
import dreisoft.tresos.launcher2.project.ProjectManager;

public class ECUConfigContext implements IContext {

	private static final ECUConfigContext INSTANCE = new ECUConfigContext();

	private String projectName;

	public static ECUConfigContext getInstance() {
		return INSTANCE;
	}

	public void updateContext(boolean force, ConfigurationProject project) {
		projectName = project.getName();
	}

	public boolean isEnabled() {
		return projectName != null && ProjectManager.getConfigurationProject(projectName) != null;
	}

	/** The data model root of the current project; null without one. */
	public DCtxt getDCtxt() {
		return isEnabled() ? new DCtxt(ProjectManager.getConfigurationProject(projectName).getDataModel()) : null;
	}

	public void notifyUpdate() {
	}
}
