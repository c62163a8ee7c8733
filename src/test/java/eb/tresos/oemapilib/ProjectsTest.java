/*
 * Exercises the project life cycle offered by Projects: creating, importing and loading, saving
 * and loading, closing and opening, and deleting projects, plus looking up a project that does not
 * exist. Every test makes its projects under names from TestProjects.uniqueName, so tests in the
 * same run don't clash over names. Results are checked in two ways. One is through files on disk,
 * such as .project and .tresos/project.ser in the project folder. The other is whether the
 * conversions toTresosProject, toConfigurationProject and toEclipseProject find the project or
 * throw ProjectNotFoundException.
 */
package eb.tresos.oemapilib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eb.tresos.oemapilib.project.EcuType;
import eb.tresos.oemapilib.project.Project;
import eb.tresos.oemapilib.project.ProjectNotFoundException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectsTest {

	/**
	 * JUnit gives each test a fresh empty folder here, used as an explicit project location that
	 * lies outside the default one.
	 */
	@TempDir
	Path temp;

	@Test
	void createProjectWritesItsFilesAtOnce() {
		// No saveProject call is made, so both files checked below must be written by
		// createProject itself.
		Project project = TestProjects.create("create");

		File folder = TestProjects.folder(project);
		assertTrue(new File(folder, ".project").isFile());
		assertTrue(new File(folder, ".tresos/project.ser").isFile());
		assertEquals(EcuType.TARGET_WINDOWS, project.getProperties().getTarget());
		// Without an explicit ECU id, the project's own name becomes its ECU id.
		assertEquals(project.getName(), project.getProperties().getEcuId());
	}

	@Test
	void createProjectWithLocationPutsTheFolderThere() {
		String name = TestProjects.uniqueName("located");
		Path location = temp.resolve("located");

		// The URI overload places the project folder exactly at the given location, not at a
		// subfolder named after the project.
		Project project = Projects.createProject(name, location.toUri(), EcuType.TARGET_WINDOWS,
				EcuType.DERIVATE_WIN32X86, "4.2.1");

		assertEquals(location.toFile(), TestProjects.folder(project));
		assertTrue(Files.isRegularFile(location.resolve(".project")));
	}

	@Test
	void createProjectTwiceFails() {
		Project project = TestProjects.create("twice");

		// A second create with the same name is wrapped in OemApiLibRuntimeException, and its
		// message starts with the project name.
		OemApiLibRuntimeException e = assertThrows(OemApiLibRuntimeException.class, () -> Projects
				.createProject(project.getName(), EcuType.TARGET_WINDOWS, EcuType.DERIVATE_WIN32X86, "4.2.1"));
		assertTrue(e.getMessage().startsWith("error when creating project " + project.getName()), e.getMessage());
	}

	@Test
	void importAndLoadProjectBringsTheSavedProjectBack() {
		// TRICORE and TC277 differ from the TestProjects defaults, so matching values after import
		// prove the properties came from the saved files.
		Project project = Projects.createProject(TestProjects.uniqueName("source"), EcuType.TARGET_TRICORE,
				EcuType.DERIVATE_TC277, "4.2.1");
		// The import reads the folder on disk, so the current state is saved first.
		Projects.saveProject(project);
		File source = TestProjects.folder(project);

		// Three overload forms are covered: a string source with a null destination, a URI source
		// with a URI destination, and a string source with a string destination. Only the last two
		// folders are compared afterwards.
		Project byString = Projects.importAndLoadProject(source.getPath(), null, TestProjects.uniqueName("byString"));
		Project byUri = Projects.importAndLoadProject(source.toURI(), temp.resolve("byUri").toUri(),
				TestProjects.uniqueName("byUri"));
		Project byStringToFolder = Projects.importAndLoadProject(source.getPath(), temp.resolve("byStringTo").toString(),
				TestProjects.uniqueName("byStringTo"));

		for (Project imported : new Project[] { byString, byUri, byStringToFolder }) {
			Project.ProjectProperties properties = imported.getProperties();
			assertEquals(EcuType.TARGET_TRICORE, properties.getTarget());
			assertEquals(EcuType.DERIVATE_TC277, properties.getDerivate());
			// The ECU id stays the source project's name; only the project name changes on import.
			assertEquals(project.getName(), properties.getEcuId());
			assertTrue(imported.toEclipseProject().exists());
			// The imported .project carries the new project name, so the name in it is rewritten
			// rather than copied unchanged.
			assertTrue(new String(readProjectFile(imported)).contains("<name>" + imported.getName() + "</name>"));
		}
		assertEquals(temp.resolve("byUri").toFile(), TestProjects.folder(byUri));
		assertEquals(temp.resolve("byStringTo").toFile(), TestProjects.folder(byStringToFolder));
	}

	/**
	 * Wraps IOException in AssertionError so the assertion loop above needs no throws clause.
	 */
	private static byte[] readProjectFile(Project project) {
		try {
			return Files.readAllBytes(new File(TestProjects.folder(project), ".project").toPath());
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	void importUnderATakenNameFails() {
		Project project = TestProjects.create("taken");
		Projects.saveProject(project);

		// Reusing an existing name gives IllegalStateException, not the library's runtime
		// exception.
		IllegalStateException e = assertThrows(IllegalStateException.class, () -> Projects
				.importAndLoadProject(TestProjects.folder(project).getPath(), null, project.getName()));
		assertTrue(e.getMessage().contains("already exists"), e.getMessage());
	}

	@Test
	void importIntoTheFolderOfAnotherProjectFails() throws Exception {
		Project project = TestProjects.create("overlap");
		Projects.saveProject(project);
		File folder = TestProjects.folder(project);

		String refused = TestProjects.uniqueName("overlapping");
		OemApiLibRuntimeException e = assertThrows(OemApiLibRuntimeException.class,
				() -> Projects.importAndLoadProject(folder.toURI(), folder.toURI(), refused));
		assertTrue(e.getMessage().contains("overlaps the location of project " + project.getName()), e.getMessage());
		// The refused name is left unregistered, and the source project's .project still holds its
		// own name and still loads.
		assertThrows(ProjectNotFoundException.class, () -> Projects.loadProject(new Project(refused)));
		assertTrue(Files.readString(folder.toPath().resolve(".project")).contains("<name>" + project.getName() + "<"));
		Projects.loadProject(project);
	}

	@Test
	void loadProjectReadsTheSavedFiles() throws Exception {
		Project project = TestProjects.create("load");
		Project.ProjectProperties properties = project.getProperties();
		// Saves with the flag false, sets it true only in memory, then loads. Loading replaces the
		// in-memory true with the saved false.
		properties.setAutoAddMinimumNumberOfListElements(false);
		project.setProperties(properties);
		Projects.saveProject(project);
		properties.setAutoAddMinimumNumberOfListElements(true);
		project.setProperties(properties);

		Projects.loadProject(project);

		assertFalse(project.getProperties().isAutoAddMinimumNumberOfListElements());
	}

	@Test
	void loadProjectWithoutSavedFilesFails() throws Exception {
		Project project = TestProjects.create("unsaved");
		// Without project.ser the load fails, even though the .project file is still there.
		Files.delete(new File(TestProjects.folder(project), ".tresos/project.ser").toPath());

		assertThrows(OemApiLibRuntimeException.class, () -> Projects.loadProject(project));
	}

	@Test
	void closeAndOpenProject() {
		Project project = TestProjects.create("close");

		// A closed project is still known but has no configuration project until it is opened
		// again.
		Projects.closeProject(project);
		assertThrows(ProjectNotFoundException.class, project::toConfigurationProject);

		Projects.openProject(project);
		assertNotNull(project.toConfigurationProject());
	}

	@Test
	void deleteProjectWithAndWithoutContent() {
		Project withContent = TestProjects.create("deleteAll");
		File withContentFolder = TestProjects.folder(withContent);
		Project withoutContent = TestProjects.create("deleteKeep");
		File keptFolder = TestProjects.folder(withoutContent);

		// The one-argument delete removes the folder. Passing false keeps the folder and its
		// .project but drops the project from the workspace.
		Projects.deleteProject(withContent);
		Projects.deleteProject(withoutContent, false);

		assertFalse(withContentFolder.exists());
		assertTrue(new File(keptFolder, ".project").isFile());
		assertFalse(withoutContent.toEclipseProject().exists());
		assertThrows(ProjectNotFoundException.class, withoutContent::toTresosProject);
	}

	@Test
	void projectNotInTheWorkspaceIsNotFound() {
		// Only a name is given and nothing is created, so all three conversions must throw.
		Project missing = new Project(TestProjects.uniqueName("missing"));

		assertThrows(ProjectNotFoundException.class, missing::toTresosProject);
		assertThrows(ProjectNotFoundException.class, missing::toConfigurationProject);
		assertThrows(ProjectNotFoundException.class, missing::toGeneratorProject);
	}
}
