/*
 * Identifies a tresos project by its name alone and resolves that name anew on each call to a
 * TresosProject, ConfigurationProject, generator Project or Eclipse IProject; the first three
 * throw ProjectNotFoundException when the lookup returns null. The inner ProjectProperties holds a
 * copy of the configuration project's template settings. getProperties reads the template into
 * one, the caller changes the system path, ECU instance path or list flag, and setProperties
 * writes those back through a freshly read template and update. A status that is not OK at any
 * step ends in an OemApiLibRuntimeException.
 */
package eb.tresos.oemapilib.project;

import dreisoft.tresos.launcher2.project.ConfigurationProject;
import dreisoft.tresos.launcher2.project.ConfigurationProjectTemplate;
import dreisoft.tresos.launcher2.project.ProjectManager;
import dreisoft.tresos.launcher2.project.TresosProject;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.util.InvalidOperationException;
import dreisoft.tresos.lib2.util.OperationStatus;
import dreisoft.tresos.tresosdb.api.model.IEntity;
import dreisoft.tresos.tresosdb.api.model.ProjectAccess;
import dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure.IAUTOSAR;

import eb.tresos.oemapilib.OemApiLibRuntimeException;
import eb.tresos.oemapilib.internal.OperationStatusUtil;

import java.util.Collection;
import java.util.Objects;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Provides methods for handling tresos projects.
 *
 */
public class Project {
	/**
	 * Never null after construction, since every constructor ends in setName. equals, hashCode and
	 * every lookup depend on this value alone.
	 */
	private String name;

	/**
	 * Non-static, so each instance is bound to the Project that created it. Edits stay local until
	 * the object is passed to setProperties; target, derivate and ECU id have no setters and are
	 * never written back.
	 */
	public class ProjectProperties {

		private String systemPath;
		private String ecuInstancePath;
		private Project project;
		private String target;
		private String derivate;
		private String ecuId;
		private boolean autoAddMinimumNumberOfListElements;

		/**
		 * Only getProperties calls this. Target, derivate and ECU id must be non-null, while the
		 * two paths are stored unchecked and may be null.
		 */
		private ProjectProperties(Project project, String systemPath, String ecuInstancePath, String target,
		        String derivate, String ecuId, boolean autoAddMinimumNumberOfListElements) {
			super();
			this.project = Objects.requireNonNull(project);
			this.systemPath = systemPath;
			this.ecuInstancePath = ecuInstancePath;
			this.target = Objects.requireNonNull(target);
			this.derivate = Objects.requireNonNull(derivate);
			this.ecuId = Objects.requireNonNull(ecuId);
			this.autoAddMinimumNumberOfListElements = autoAddMinimumNumberOfListElements;
		}

		public boolean isAutoAddMinimumNumberOfListElements() {
			return autoAddMinimumNumberOfListElements;
		}

		public void setAutoAddMinimumNumberOfListElements(boolean autoAddMinimumNumberOfListElements) {
			this.autoAddMinimumNumberOfListElements = autoAddMinimumNumberOfListElements;
		}

		public String getSystemPath() {
			return systemPath;
		}

		/**
		 * The value must appear in getAvailableSystemPaths, which reads the project model on each
		 * call. On a mismatch the IllegalArgumentException lists all available paths joined by
		 * commas. The ECU instance path is not rechecked, so it can stay one that was chosen under
		 * the previous system path.
		 */
		public void setSystemPath(String systemPath) {
			Objects.requireNonNull(systemPath);
			final Collection<String> availablePaths = getAvailableSystemPaths();
			if (!availablePaths.contains(systemPath)) {
				String message = String.format("System path %s is not contained in list of available System paths [%s]",
				        systemPath, String.join(",", availablePaths));
				throw new IllegalArgumentException(message);
			}
			this.systemPath = Objects.requireNonNull(systemPath);
		}

		public String getEcuInstancePath() {
			return ecuInstancePath;
		}

		/**
		 * Call setSystemPath first: the check goes through getAvailableEcuInstancePaths, which
		 * throws NullPointerException while the system path is null.
		 */
		public void setEcuInstancePath(String ecuInstancePath) {
			Objects.requireNonNull(ecuInstancePath);
			final Collection<String> availablePaths = getAvailableEcuInstancePaths();
			if (!availablePaths.contains(ecuInstancePath)) {
				final String message = String.format(
				        "EcuInstance path %s is not contained in list of available EcuInstance paths [%s]",
				        ecuInstancePath, String.join(",", availablePaths));
				throw new IllegalArgumentException(message);
			}
			this.ecuInstancePath = ecuInstancePath;
		}

		/**
		 * Loads the project's AUTOSAR root entity by name and throws through checkStatus when
		 * loading fails. It then lists the ECU instance paths under the current system path.
		 */
		public Collection<String> getAvailableEcuInstancePaths() {
			APIOperationStatus status = APIOperationStatus.getOkStatus();
			IEntity rootEntity = ProjectAccess.getRootEntity(project.getName(), IAUTOSAR.class, status);
			checkStatus(status);
			Objects.requireNonNull(rootEntity);
			Objects.requireNonNull(systemPath,
			        "System path must be set before available EcuInstance paths can be queried");
			return ProjectAccess.getAvailableEcuInstancePaths(rootEntity, systemPath);
		}

		public Collection<String> getAvailableSystemPaths() {
			APIOperationStatus status = APIOperationStatus.getOkStatus();
			IEntity rootEntity = ProjectAccess.getRootEntity(project.getName(), IAUTOSAR.class, status);
			checkStatus(status);
			Objects.requireNonNull(rootEntity);
			return ProjectAccess.getAvailableSystemPaths(rootEntity);
		}

		/**
		 * The stored flag means "add minimum list elements", while the template flag means
		 * "disable that", hence the negation. getProperties negates it back, so a round trip keeps
		 * the value.
		 */
		void applyToTemplate(ConfigurationProjectTemplate template) {
			Objects.requireNonNull(template);
			template.setEcuInstancePath(ecuInstancePath);
			template.setSystemPath(systemPath);
			template.setDisableMinListChildCreation(!autoAddMinimumNumberOfListElements);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Both the enclosing Project and the project field enter the hash. For objects from
			// getProperties they are the same Project, so the project name counts twice.
			result = prime * result + getEnclosingInstance().hashCode();
			// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
			result = prime * result + (autoAddMinimumNumberOfListElements ? 1231 : 1237);
			result = prime * result + ((derivate == null) ? 0 : derivate.hashCode());
			result = prime * result + ((ecuId == null) ? 0 : ecuId.hashCode());
			result = prime * result + ((ecuInstancePath == null) ? 0 : ecuInstancePath.hashCode());
			result = prime * result + ((project == null) ? 0 : project.hashCode());
			result = prime * result + ((systemPath == null) ? 0 : systemPath.hashCode());
			result = prime * result + ((target == null) ? 0 : target.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ProjectProperties other = (ProjectProperties) obj;
			// Enclosing Projects compare by name only, so properties of two distinct Project
			// objects with the same name can be equal.
			if (!getEnclosingInstance().equals(other.getEnclosingInstance()))
				return false;
			if (autoAddMinimumNumberOfListElements != other.autoAddMinimumNumberOfListElements)
				return false;
			if (derivate == null) {
				if (other.derivate != null)
					return false;
			} else if (!derivate.equals(other.derivate))
				return false;
			if (ecuId == null) {
				if (other.ecuId != null)
					return false;
			} else if (!ecuId.equals(other.ecuId))
				return false;
			if (ecuInstancePath == null) {
				if (other.ecuInstancePath != null)
					return false;
			} else if (!ecuInstancePath.equals(other.ecuInstancePath))
				return false;
			if (project == null) {
				if (other.project != null)
					return false;
			} else if (!project.equals(other.project))
				return false;
			if (systemPath == null) {
				if (other.systemPath != null)
					return false;
			} else if (!systemPath.equals(other.systemPath))
				return false;
			if (target == null) {
				if (other.target != null)
					return false;
			} else if (!target.equals(other.target))
				return false;
			return true;
		}

		@Override
		public String toString() {
			// The list flag is left out of this text, so two unequal objects can print the same.
			return "ProjectProperties [systemPath=" + systemPath + ", ecuInstancePath=" + ecuInstancePath
			        + ", project=" + project + ", target=" + target + ", derivate=" + derivate + ", ecuId=" + ecuId
			        + "]";
		}

		public String getTarget() {
			return target;
		}

		public String getDerivate() {
			return derivate;
		}

		public String getEcuId() {
			return ecuId;
		}

		private Project getEnclosingInstance() {
			return Project.this;
		}
	}

	/**
	 * Full constructor specifying the name of a tresos project.
	 *
	 * @param name the name of the project
	 */
	public Project(String name) {
		// A null name fails here with NullPointerException. The other three constructors copy the
		// name of the given project object.
		setName(name);
	}

	/**
	 * Constructor using a {@link TresosProject}.
	 *
	 * @param tresosProject the project instance
	 */
	public Project(TresosProject tresosProject) {
		this(tresosProject.getName());
	}

	/**
	 * Constructor using a {@link IProject}.
	 *
	 * @param eclipseProject the project instance
	 */
	public Project(IProject eclipseProject) {
		this(eclipseProject.getName());
	}

	/**
	 * Constructor using a {@link dreisoft.tresos.launcher2.api.project.Project}.
	 *
	 * @param generatorProject the project instance
	 */
	public Project(dreisoft.tresos.launcher2.api.project.Project generatorProject) {
		this(generatorProject.getName());
	}

	/**
	 * Looked up afresh on each call, so a project that is gone is reported here and not when the
	 * Project was created.
	 */
	public TresosProject toTresosProject() {
		TresosProject tresosProject = ProjectManager.getTresosProject(name);
		if (tresosProject == null) {
			final String message = String.format("Failed to obtain TresosProject for project name '%s'", name);
			throw new ProjectNotFoundException(message);
		}
		return tresosProject;
	}

	public ConfigurationProject toConfigurationProject() throws ProjectNotFoundException {
		ConfigurationProject configProject = ProjectManager.getConfigurationProject(name);
		if (configProject == null) {
			String message = String.format("Failed to obtain ConfigurationProject for project name '%s'", name);
			throw new ProjectNotFoundException(message);
		}
		return configProject;
	}

	public dreisoft.tresos.launcher2.api.project.Project toGeneratorProject() {
		dreisoft.tresos.launcher2.api.project.Project generatorProject = dreisoft.tresos.launcher2.api.project.Project
		        .get(name);
		if (generatorProject == null) {
			final String message = String.format("Failed to obtain Project for project name '%s'", name);
			throw new ProjectNotFoundException(message);
		}
		return generatorProject;
	}

	/**
	 * Unlike the other conversions this never throws: the Eclipse workspace root returns a handle
	 * for any name, whether or not such a project exists.
	 */
	public IProject toEclipseProject() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	public String getName() {
		return name;
	}

	/**
	 * equals and hashCode follow the name, so renaming a Project kept in a hash-based collection
	 * leaves it filed under its old hash.
	 */
	public void setName(String name) {
		this.name = Objects.requireNonNull(name);
	}

	/**
	 * Reads a fresh template on each call. The returned object holds copied values, so later
	 * changes to the project do not show in it.
	 */
	public ProjectProperties getProperties() {
		final ConfigurationProject configProject = toConfigurationProject();
		final OperationStatus status = OperationStatus.getOkStatus();
		final ConfigurationProjectTemplate template = configProject.getTemplate(status);
		checkStatus(status);
		return new ProjectProperties(this, template.getSystemPath(), template.getEcuInstancePath(),
		        template.getTarget(), template.getDerivate(), template.getEcuId(),
		        !template.isDisableMinListChildCreation());
	}

	/**
	 * Only the fields that applyToTemplate writes change in a freshly read template, so other
	 * template settings keep their current values. An InvalidOperationException from update is
	 * wrapped in OemApiLibRuntimeException. A failed status after update is thrown without being
	 * logged first.
	 */
	public void setProperties(ProjectProperties properties) {
		final ConfigurationProject configProject = toConfigurationProject();
		final OperationStatus status = OperationStatus.getOkStatus();
		final ConfigurationProjectTemplate template = configProject.getTemplate(status);
		checkStatus(status);
		properties.applyToTemplate(template);
		try {
			configProject.update(template, null, status);
		} catch (InvalidOperationException e) {
			throw new OemApiLibRuntimeException(e);
		}
		OperationStatusUtil.throwIfNotOk(status);
	}

	/**
	 * Logging comes first, so a failing status is recorded before the exception. A status that is
	 * OK but not absolutely OK is only logged, and the caller continues.
	 */
	private void checkStatus(OperationStatus status) {
		OperationStatusUtil.logIfNotAbsolutelyOk(status);
		OperationStatusUtil.throwIfNotOk(status);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Project other = (Project) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Project [name=" + name + "]";
	}
}
