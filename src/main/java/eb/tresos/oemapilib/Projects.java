package eb.tresos.oemapilib;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.internal.ContextHelper;
import dreisoft.tresos.datamodel2.data.node.INode;
import dreisoft.tresos.guidedconfig.api.context.ECUConfigContext;
import dreisoft.tresos.launcher2.module.ReleaseVersion;
import dreisoft.tresos.launcher2.project.ConfigurationProject;
import dreisoft.tresos.launcher2.project.ConfigurationProjectTemplate;
import dreisoft.tresos.launcher2.project.ProjectManager;
import dreisoft.tresos.launcher2.project.TresosProject;
import dreisoft.tresos.lib2.util.OperationStatus;

import eb.tresos.oemapilib.internal.OperationStatusUtil;
import eb.tresos.oemapilib.project.Project;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;

/**
 * Utility class which provides methods to create load and save projects.
 * 
 * 
 */
public class Projects {

  /**
   * Finds the configuration project owning a data node by walking to the node's root and matching
   * it against each project's data model root. Throws RuntimeException when the node has no INode
   * or no project owns that root.
   */
  private static ConfigurationProject getConfigurationProject(DCtxt contextDataNode) {
    INode rootNode = ContextHelper.getNode(contextDataNode);

    if (rootNode == null) {
      String message = String.format("Failed to obtain INode for data node %s", contextDataNode.getPath());
      throw new RuntimeException(message);
    }

    // Projects are matched by their data model root, so a node from any depth must be walked up
    // first.
    while (rootNode.getParent() != null) {
      rootNode = rootNode.getParent();
    }

    for (ConfigurationProject configProject : ProjectManager.getConfigurationProjects()) {
      // Compares references, so only the exact root instance held by a project's data model
      // matches; an equal but distinct tree does not.
      if (configProject.getDataModel().getRootNode() == rootNode) {
        return configProject;
      }
    }

    String message = String.format("Failed to obtain ConfigurationProject for data node %s", contextDataNode.getPath());
    throw new RuntimeException(message);
  }

  /**
   * Obtains the project that contains the given data node.
   * 
   */
  public static Project getProjectFromDctxt(DCtxt dctxt) {
    // searches all configuration projects for the node's root
    Objects.requireNonNull(dctxt);
    ConfigurationProject configurationProject = getConfigurationProject(dctxt);
    return new Project(configurationProject);
  }

  /**
   * Creates a project inside the tresos workspace.
   * <p>
   * Example: <br>
   * {@code Project project = Projects.createProject("hello_world_tc3xx", URI.create("T:\\out\\aurix_ws"),
   * "tc3xx_tc37x", "ACTC3XXSTARTERIT020300", "10-5-0");}
   * 
   */
  public static Project createProject(String name, URI location, String target, String derivate, String releaseVersion) {
    Objects.requireNonNull(name);
    Objects.requireNonNull(location);
    Objects.requireNonNull(target);
    Objects.requireNonNull(derivate);
    Objects.requireNonNull(releaseVersion);

    // the ECU name is the project name
    String ecuName = name;
    ConfigurationProjectTemplate projectTemplate = new ConfigurationProjectTemplate(name, ecuName, target, derivate,
        "output/generated", new ReleaseVersion(releaseVersion), false, false, true, true, true);

    // Only the path component of the URI is used; scheme and authority are dropped.
    projectTemplate.setPath(new File(location.getPath()));

    ConfigurationProject project = ProjectManager.getConfigurationProject(projectTemplate.getName());

    OperationStatus status = OperationStatus.getOkStatus();
    project = (ConfigurationProject) ProjectManager.createProject(projectTemplate, null, status);

    // Logging runs before the throw check, so statuses that do not throw are still recorded.
    OperationStatusUtil.logIfNotAbsolutelyOk(status);
    OperationStatusUtil.throwIfNotOk(String.format("error when creating project %s", name), status);

    // refresh the ECU configuration context for the new project
    ECUConfigContext.getInstance().updateContext(true, project);

    return new Project(project);
  }

  /**
   * Creates a project inside the tresos workspace.
   * <p>
   * Example: <br>
   * {@code Project project = Projects.createProject("hello_world_tc3xx", "tc3xx_tc37x", "ACTC3XXSTARTERIT020300",
   * "10-5-0");}
   * 
   */
  public static Project createProject(String name, String target, String derivate, String releaseVersion) {
    Objects.requireNonNull(name);
    Objects.requireNonNull(target);
    Objects.requireNonNull(derivate);
    Objects.requireNonNull(releaseVersion);

    // the ECU name is the project name
    String ecuName = name;
    ConfigurationProjectTemplate projectTemplate = new ConfigurationProjectTemplate(name, ecuName, target, derivate,
        "output/generated", new ReleaseVersion(releaseVersion), false, false, true, true, true);

    // No path is set on the template here, unlike the URI overload.
    ConfigurationProject project = ProjectManager.getConfigurationProject(projectTemplate.getName());

    OperationStatus status = OperationStatus.getOkStatus();
    project = (ConfigurationProject) ProjectManager.createProject(projectTemplate, null, status);

    OperationStatusUtil.logIfNotAbsolutelyOk(status);
    OperationStatusUtil.throwIfNotOk(String.format("error when creating project %s", name), status);

    // refresh the ECU configuration context for the new project
    ECUConfigContext.getInstance().updateContext(true, project);

    return new Project(project);
  }

  /**
   * Deletes the project including its content.
   * Same as {@link #deleteProject(Project, boolean)} with
   * deleteContent = true.
   * 
   */
  public static void deleteProject(Project project) {
    deleteProject(project, true);
  }

  /**
   * Deletes the project.
   * 
   * @param project
   *          the project to be deleted.
   * @param deleteContent
   *          `true` the content contained inside of the
   *          project is deleted.
   * 
   */
  public static void deleteProject(Project project, boolean deleteContent) {
    Objects.requireNonNull(project);

    OperationStatus status = OperationStatus.getOkStatus();
    // TODO double check deleteContent
    ProjectManager.deleteProject(project.toTresosProject(), deleteContent, status);

    OperationStatusUtil.logIfNotAbsolutelyOk(status);
    OperationStatusUtil.throwIfNotOk(String.format("error when deleting project %s", project.getName()), status);
  }

  /**
   * Imports external project (uncompressed / file based) into current workspace
   * and also loads the project.
   * 
   * @param sourcePath
   *          the source path to the project
   * @param targetPath
   *          the target path where the project should be
   *          imported (if left null default workspace will be chosen).
   * 
   */
  public static Project importAndLoadProject(String sourcePath, String targetPath, String projectName) {
    Objects.requireNonNull(sourcePath);
    Objects.requireNonNull(projectName);

    // Path.toUri() yields an absolute file URI, so a relative path resolves against the working
    // directory.
    URI sourceUri = Paths.get(sourcePath).toUri();
    // Null is passed through so the import uses the workspace default location.
    URI targetUri = (targetPath == null) ? null : Paths.get(targetPath).toUri();
    return importAndLoadProject(sourceUri, targetUri, projectName);
  }

  /**
   * Imports external project (uncompressed / file based) into current workspace
   * and also loads the project.
   * 
   * @param sourceLocationUri
   *          the source URI to the project
   * @param targetLocationUri
   *          the target URI where the project should be
   *          imported (if left null default workspace will be chosen).
   * @param projectName
   *          the name of the project
   * 
   */
  public static Project importAndLoadProject(URI sourceLocationUri, URI targetLocationUri, String projectName) {
    Objects.requireNonNull(sourceLocationUri);
    Objects.requireNonNull(projectName);

    Project project = importProject(sourceLocationUri, targetLocationUri, projectName);

    // Runs only after the import returned; a failed import throws before anything is loaded.
    loadProject(project);

    return project;
  }

  /**
   * Imports external project (uncompressed / file based) into current workspace.
   * 
   * @param sourceLocationUri
   *          the source URI to the project
   * @param targetLocationUri
   *          the target URI where the project should be
   *          imported (if left null default workspace will be chosen).
   * @param projectName
   *          the name of the project
   * 
   */
  // TODO rename version with String to importProjectFromLocation
  public static Project importProject(URI sourceLocationUri, URI targetLocationUri, String projectName) {
    Objects.requireNonNull(sourceLocationUri);
    Objects.requireNonNull(projectName);
    try {
      IWorkspace workspace = ResourcesPlugin.getWorkspace();

      // load project description from project structure
      String projectDescFileUri = sourceLocationUri + "/.project";

      IProjectDescription projectDescription;
      try (InputStream descriptionStream = new URL(projectDescFileUri).openStream()) {
        projectDescription = workspace.loadProjectDescription(descriptionStream);
      }
      // A null target location leaves the project at the workspace default location.
      projectDescription.setLocationURI(targetLocationUri);

      IProject eclipseProject = workspace.getRoot().getProject(projectName);
      // make sure we cannot overwrite an existing project
      if (eclipseProject.exists()) {
        throw new IllegalStateException(String.format("project '%s' already exists in workspace", projectName));
      }

      projectDescription.setName(projectName);
      eclipseProject.create(projectDescription, null);

      IStatus status = ResourcesPlugin.getWorkspace().validateProjectLocationURI(eclipseProject, targetLocationUri);
      // matches() tests a severity mask, so a warning aborts the import just like an error.
      if (status.matches(IStatus.WARNING | IStatus.ERROR)) {
        throw new RuntimeException(status.getMessage());
      }

      // close the project while its files are copied
      eclipseProject.close(null);
      // The whole source folder is copied, including its own .project, which can carry a different
      // name than the one set above.
      FileUtils.copyDirectory(new File(FileLocator.resolve(new URL(sourceLocationUri.toString())).toURI()),
          new File(eclipseProject.getLocationURI()));
      eclipseProject.open(null);

      // make sure the name matches
      projectDescription = eclipseProject.getDescription();
      projectDescription.setName(projectName);
      // Moving with an unchanged location and force=true writes projectName back into the copied
      // description. Without this step, the name from the source .project could remain.
      eclipseProject.move(projectDescription, true, null);

      return new Project(eclipseProject);
    } catch (IOException e) {
      throw new OemApiLibRuntimeException(e);
    } catch (CoreException e) {
      throw new OemApiLibRuntimeException(e);
    } catch (URISyntaxException e) {
      throw new OemApiLibRuntimeException(e);
    }
  }

  /**
   * Loads the project.
   * 
   */
  public static void loadProject(Project project) {
    Objects.requireNonNull(project);

    OperationStatus status = OperationStatus.getOkStatus();
    TresosProject tresosProject = ProjectManager.loadProject(project.toTresosProject(), null, status);

    // A non-OK status throws first; an OK status with a null project still fails on the next line.
    OperationStatusUtil.throwIfNotOk(status);
    Objects.requireNonNull(tresosProject);
  }

  /**
   * Save the project.
   * <p>
   * This method waits 500 ms after saving.
   * 
   */
  public static void saveProject(Project project) {
    Objects.requireNonNull(project);

    OperationStatus status = OperationStatus.getOkStatus();
    ProjectManager.saveProject(project.toTresosProject(), status);

    OperationStatusUtil.logIfNotAbsolutelyOk(status);

    String messagePrefix = String.format("error when saving project %s", project.getName());
    OperationStatusUtil.throwIfNotOk(messagePrefix, status);
    
    try {
      // The fixed 500 ms wait happens only after a save that did not throw. An interrupt surfaces
      // as OemApiLibRuntimeException.
      TimeUnit.MILLISECONDS.sleep(500);
    } catch (InterruptedException e) {
      throw new OemApiLibRuntimeException(e);
    }
  }

  /**
   * Opens the project.
   * 
   */
  public static void openProject(Project project) {
    Objects.requireNonNull(project);
    try {
      project.toEclipseProject().open(null);
    } catch (CoreException e) {
      throw new OemApiLibRuntimeException(e);
    }
  }

  /**
   * Closes the project.
   * 
   * <p>
   * This method waits 500 ms after closing.
   * 
   */
  public static void closeProject(Project project) {
    Objects.requireNonNull(project);
    try {
      project.toEclipseProject().close(null);
      
      // The wait follows only a close that succeeded; a CoreException skips it.
      TimeUnit.MILLISECONDS.sleep(500);
    } catch (CoreException | InterruptedException e) {
      throw new OemApiLibRuntimeException(e);
    }
  }
}
