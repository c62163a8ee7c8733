/* Stand-in for EB tresos Studio's PushService (see README: stubs/): the handle-id push operations of a project's
 * modules, as their registrations name them. */
package dreisoft.tresos.guidedconfig.api.pushservice;

import dreisoft.tresos.launcher2.module.template.ModuleConfigurationTemplate;
import dreisoft.tresos.launcher2.project.ConfigurationProject;
import dreisoft.tresos.launcher2.project.ProjectManager;
import dreisoft.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.List;

public class PushService {

	private static final PushService INSTANCE = new PushService();

	public static PushService getInstance() {
		return INSTANCE;
	}

	public List<AbstractPushOperation> getOperations(Event event) {
		List<AbstractPushOperation> operations = new ArrayList<>();
		ConfigurationProject project = ProjectManager.getConfigurationProject(event.projectName);
		if (project != null) {
			for (ModuleConfigurationTemplate module : project.getTemplate(OperationStatus.getOkStatus()).getModuleConfigurations()) {
				module.getModuleRegistry().getHandleIdPushOperations().forEach(id -> operations.add(new AbstractPushOperation(id) {
				}));
			}
		}
		return operations;
	}

	/** A push event: the handle IDs of a project are to be calculated. */
	public static class Event {
		private final String projectName;

		public Event(String projectName) {
			this.projectName = projectName;
		}
	}
}
