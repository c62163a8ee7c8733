package eb.tresos.oemapilib;

import eb.tresos.oemapilib.project.EcuType;
import eb.tresos.oemapilib.project.Project;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/** Creates projects with unique names in the test workspace. */
final class TestProjects {

	/**
	 * The start time in base 36 keeps names apart from projects left by earlier runs.
	 */
	private static final String RUN = Long.toString(System.currentTimeMillis(), 36);
	/**
	 * Atomic, so names stay unique within a run even when tests run in parallel.
	 */
	private static final AtomicInteger counter = new AtomicInteger();

	static String uniqueName(String prefix) {
		return prefix + "_" + RUN + "_" + counter.incrementAndGet();
	}

	static Project create(String prefix) {
		return Projects.createProject(uniqueName(prefix), EcuType.TARGET_WINDOWS, EcuType.DERIVATE_WIN32X86, "4.2.1");
	}

	static File folder(Project project) {
		return project.toTresosProject().getLocation();
	}

	/** Saves the project and imports its folder as a new, loaded project. */
	static Project saveAndImport(Project project) {
		Projects.saveProject(project);
		// The new name is derived from the source name.
		return Projects.importAndLoadProject(folder(project).getPath(), null, uniqueName(project.getName()));
	}
}
