/* Stand-in for EB tresos Studio's ProjectManager (see README: stubs/): creates, loads, saves and deletes the
 * configuration projects of the workspace. A closed project is not at hand. */
package dreisoft.tresos.launcher2.project;

import dreisoft.tresos.datamodel2.api.model.DataModel;
import dreisoft.tresos.lib2.util.InvalidOperationException;
import dreisoft.tresos.lib2.util.OperationStatus;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class ProjectManager {

	private static final Map<String, ConfigurationProject> loaded = new LinkedHashMap<>();

	private static IProject eclipseProject(String name) {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	/** Creates the workspace project in the template's path, else the default location, loaded and saved. */
	public static synchronized TresosProject createProject(ConfigurationProjectTemplate template, IProgressMonitor monitor,
			OperationStatus status) {
		String name = template.getName();
		if (eclipseProject(name).exists()) {
			status.addError(String.format("project %s already exists in the workspace", name));
			return null;
		}
		try {
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IProjectDescription description = workspace.newProjectDescription(name);
			description.setLocationURI(template.getPath() == null ? null : template.getPath().toURI());
			eclipseProject(name).create(description, monitor);
			ConfigurationProject project = new ConfigurationProject(name, template.copy(), DataModel.create());
			project.update(template, monitor, status);
			loaded.put(name, project);
			project.save();
			return project;
		} catch (CoreException | IOException | InvalidOperationException e) {
			status.addError(e.getMessage());
			return null;
		}
	}

	public static synchronized ConfigurationProject getConfigurationProject(String name) {
		ConfigurationProject project = loaded.get(name);
		return project != null && eclipseProject(name).isOpen() ? project : null;
	}

	public static synchronized List<ConfigurationProject> getConfigurationProjects() {
		return loaded.values().stream().filter(p -> eclipseProject(p.getName()).isOpen()).collect(Collectors.toList());
	}

	/** The loaded project, or a not yet loaded one for an open workspace project; else null. */
	public static synchronized TresosProject getTresosProject(String name) {
		ConfigurationProject project = getConfigurationProject(name);
		if (project != null) {
			return project;
		}
		return eclipseProject(name).isOpen() ? new TresosProject(name) : null;
	}

	/** Reads the project's saved files. */
	public static synchronized TresosProject loadProject(TresosProject project, IProgressMonitor monitor,
			OperationStatus status) {
		try {
			ConfigurationProject configurationProject = ConfigurationProject.load(project);
			loaded.put(project.getName(), configurationProject);
			return configurationProject;
		} catch (IOException e) {
			status.addError(String.format("cannot load project %s: %s", project.getName(), e));
			return null;
		}
	}

	public static synchronized void saveProject(TresosProject project, OperationStatus status) {
		try {
			if (!(project instanceof ConfigurationProject)) {
				throw new IOException("the project is not loaded");
			}
			((ConfigurationProject) project).save();
		} catch (IOException e) {
			status.addError(String.format("cannot save project %s: %s", project.getName(), e.getMessage()));
		}
	}

	/** Unloads the project and removes it from the workspace; its folder is deleted only when asked. */
	public static synchronized void deleteProject(TresosProject project, boolean deleteContent, OperationStatus status) {
		loaded.remove(project.getName());
		try {
			eclipseProject(project.getName()).delete(deleteContent, null);
		} catch (CoreException e) {
			status.addError(e.getMessage());
		}
	}
}
