/* Stand-in for the Eclipse workspace (see README: stubs/): a folder whose projects are recorded in its file
 * .projects, each with its location (default <workspace>/<name>), whether it is open, and a .project file
 * holding its name. */
package org.eclipse.core.resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Workspace state is kept in the .projects file here, not under Eclipse's .metadata folder.
 */
class Workspace implements IWorkspace, IWorkspaceRoot {

	private final File folder;
	/** project name -> project folder; present while the project exists */
	private final Map<String, File> locations = new HashMap<>();
	private final Map<String, Boolean> open = new HashMap<>();

	private final File record;

	Workspace(File folder) {
		this.folder = folder;
		this.record = new File(folder, ".projects");
		try {
			for (String line : record.isFile() ? FileUtils.readLines(record, StandardCharsets.UTF_8)
					: List.<String>of()) {
				String[] fields = line.split("\t");
				open.put(fields[0], Boolean.valueOf(fields[1]));
				locations.put(fields[0], new File(fields[2]));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Writes one line per project: name, open, location. */
	private void store() throws CoreException {
		StringBuilder lines = new StringBuilder();
		locations.forEach((name, location) -> lines.append(name).append('\t').append(open.get(name)).append('\t')
				.append(location).append('\n'));
		try {
			FileUtils.writeStringToFile(record, lines.toString(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new CoreException(e.toString());
		}
	}

	@Override
	public IWorkspaceRoot getRoot() {
		return this;
	}

	@Override
	public IProject getProject(String name) {
		return new Project(name);
	}

	@Override
	public IProjectDescription newProjectDescription(String projectName) {
		return new Description(projectName, null);
	}

	@Override
	public IProjectDescription loadProjectDescription(InputStream projectDescriptionFile) throws CoreException {
		try {
			// Only the name is read here, while Eclipse's project description also holds natures,
			// builders and referenced projects.
			String name = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(projectDescriptionFile)
					.getElementsByTagName("name").item(0).getTextContent();
			return new Description(name.trim(), null);
		} catch (Exception e) {
			throw new CoreException("cannot read project description: " + e);
		}
	}

	@Override
	public IStatus validateProjectLocationURI(IProject project, URI location) {
		if (location != null) {
			for (Map.Entry<String, File> other : locations.entrySet()) {
				// Only an equal location is rejected here; Eclipse also rejects a location nested
				// inside, or containing, another project's location.
				if (!other.getKey().equals(project.getName()) && other.getValue().equals(new File(location))) {
					return new Status(IStatus.ERROR,
							String.format("%s overlaps the location of project %s", location, other.getKey()));
				}
			}
		}
		return Status.OK_STATUS;
	}

	private static void writeDescription(File location, String name) throws CoreException {
		try {
			FileUtils.writeStringToFile(new File(location, ".project"),
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectDescription>\n\t<name>" + name
							+ "</name>\n</projectDescription>\n", StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new CoreException(e.toString());
		}
	}

	private static class Description implements IProjectDescription {
		private String name;
		private URI location;

		Description(String name, URI location) {
			this.name = name;
			this.location = location;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void setName(String name) {
			this.name = name;
		}

		@Override
		public URI getLocationURI() {
			return location;
		}

		@Override
		public void setLocationURI(URI location) {
			this.location = location;
		}
	}

	/** A handle: it names a project that may or may not exist. */
	private class Project implements IProject {
		private final String name;

		Project(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public boolean exists() {
			return locations.containsKey(name);
		}

		@Override
		public boolean isOpen() {
			return exists() && open.get(name);
		}

		private File location() throws CoreException {
			if (!exists()) {
				throw new CoreException(String.format("project %s does not exist", name));
			}
			return locations.get(name);
		}

		@Override
		public void create(IProjectDescription description, IProgressMonitor monitor) throws CoreException {
			if (exists()) {
				throw new CoreException(String.format("project %s already exists", name));
			}
			URI uri = description.getLocationURI();
			File location = uri == null ? new File(folder, name) : new File(uri);
			IStatus status = validateProjectLocationURI(this, location.toURI());
			if (status.matches(IStatus.ERROR)) {
				throw new CoreException(status.getMessage());
			}
			location.mkdirs();
			writeDescription(location, name);
			locations.put(name, location);
			// Unlike Eclipse, where a newly created project stays closed until open is called,
			// create here marks it open.
			open.put(name, true);
			store();
		}

		@Override
		public void open(IProgressMonitor monitor) throws CoreException {
			location();
			open.put(name, true);
			store();
		}

		@Override
		public void close(IProgressMonitor monitor) throws CoreException {
			location();
			open.put(name, false);
			store();
		}

		@Override
		public URI getLocationURI() {
			return exists() ? locations.get(name).toURI() : null;
		}

		@Override
		public IProjectDescription getDescription() throws CoreException {
			try (InputStream in = new java.io.FileInputStream(new File(location(), ".project"))) {
				return loadProjectDescription(in);
			} catch (IOException e) {
				throw new CoreException(e.toString());
			}
		}

		@Override
		public void move(IProjectDescription description, boolean force, IProgressMonitor monitor) throws CoreException {
			File location = location();
			// The description's location and the force flag are ignored here, while Eclipse's move
			// can also relocate the project to the description's location.
			String newName = description.getName();
			if (!newName.equals(name)) {
				if (locations.containsKey(newName)) {
					throw new CoreException(String.format("project %s already exists", newName));
				}
				if (location.equals(new File(folder, name))) {
					File moved = new File(folder, newName);
					if (!location.renameTo(moved)) {
						throw new CoreException(String.format("cannot move %s to %s", location, moved));
					}
					location = moved;
				}
				locations.remove(name);
				locations.put(newName, location);
				open.put(newName, open.remove(name));
				store();
			}
			writeDescription(location, newName);
		}

		@Override
		public void delete(boolean deleteContent, IProgressMonitor monitor) throws CoreException {
			File location = location();
			locations.remove(name);
			open.remove(name);
			store();
			if (deleteContent) {
				try {
					FileUtils.deleteDirectory(location);
				} catch (IOException e) {
					throw new CoreException(e.toString());
				}
			}
		}
	}
}
