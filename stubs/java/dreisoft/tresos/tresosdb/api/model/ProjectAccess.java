/* Stand-in for EB tresos Studio's ProjectAccess (see README: stubs/): reads the system model that the system
 * description importer filled. */
package dreisoft.tresos.tresosdb.api.model;

import dreisoft.tresos.launcher2.project.ConfigurationProject;
import dreisoft.tresos.launcher2.project.ProjectManager;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure.IAUTOSAR;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ProjectAccess {

	public static <T extends IEntity> T getRootEntity(String projectName, Class<T> type, APIOperationStatus status) {
		ConfigurationProject project = ProjectManager.getConfigurationProject(projectName);
		if (project == null || type != IAUTOSAR.class) {
			status.addError(1, String.format("no %s root entity for project %s", type.getSimpleName(), projectName));
			return null;
		}
		return type.cast(new Autosar(project.getSystemModel()));
	}

	public static Collection<String> getAvailableSystemPaths(IEntity rootEntity) {
		return new ArrayList<>(((Autosar) rootEntity).systemModel.keySet());
	}

	public static Collection<String> getAvailableEcuInstancePaths(IEntity rootEntity, String systemPath) {
		return new ArrayList<>(((Autosar) rootEntity).systemModel.getOrDefault(systemPath, List.of()));
	}

	private static class Autosar implements IAUTOSAR {
		private final Map<String, List<String>> systemModel;

		Autosar(Map<String, List<String>> systemModel) {
			this.systemModel = systemModel;
		}
	}
}
