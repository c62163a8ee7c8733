package eb.tresos.oemapilib;

import dreisoft.tresos.launcher2.importexport.template.ImporterExporterTemplate;
import dreisoft.tresos.launcher2.project.ConfigurationProject;
import dreisoft.tresos.launcher2.project.ConfigurationProjectTemplate;
import dreisoft.tresos.lib2.util.InvalidOperationException;
import dreisoft.tresos.lib2.util.OperationStatus;

import eb.tresos.oemapilib.imexport.Exporter;
import eb.tresos.oemapilib.imexport.ImExporter;
import eb.tresos.oemapilib.imexport.Importer;
import eb.tresos.oemapilib.imexport.SystemDescriptionImporter;
import eb.tresos.oemapilib.internal.OperationStatusUtil;
import eb.tresos.oemapilib.project.Project;

import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Static helpers that run, add, remove and look up im-/exporters of a project through its
 * ConfigurationProjectTemplate.
 */
public class ImExporters {

	/**
	 * Run the specified {@link Importer} in the given {@link Project}.
	 * 
	 * @param project
	 *            {@link Project} in which the import is to be run.
	 * @param importerName
	 *            Name of the importer to run.
	 * @throws OemApiLibRuntimeException
	 *             if the specified importer does not exist or if the import fails.
	 */
	public static void runImporter(Project project, String importerName) {
		// mode 2: import
		runImExporterThrow(project, importerName, 2);
	}

	/**
	 * Logs the status before checking it, so warnings are logged even when the run succeeds. A run
	 * that is not ok becomes an OemApiLibRuntimeException carrying the status error message.
	 */
	private static void runImExporterThrow(Project project, String importerExporterName, int mode) {

		OperationStatus status = runImExporter(project, importerExporterName, mode);

		OperationStatusUtil.logIfNotAbsolutelyOk(status);

		if (!status.isOk()) {
			String message = String.format("Running importer %s failed: %s", importerExporterName,
					status.getErrorMessage(false));
			throw new OemApiLibRuntimeException(message);
		}
	}

	/**
	 * Errors raised while the template runs are recorded in the returned status, not thrown. An
	 * unknown name, or a template whose selected mode differs from the requested one, throws
	 * before anything runs.
	 */
	private static OperationStatus runImExporter(Project project, String importerName, int mode) {
		Objects.requireNonNull(project);
		Objects.requireNonNull(importerName);

		ConfigurationProject configurationProject = project.toConfigurationProject();
		OperationStatus status = OperationStatus.getOkStatus();
		ImporterExporterTemplate importerExporterTemplate = configurationProject
				.getImporterExporterTemplate(importerName);
		if (importerExporterTemplate == null) {
			throw new OemApiLibRuntimeException(
					String.format("Failed to obtain ImporterExporterTemplate for %s", importerName));
		}

		// The stored template is not switched to the requested mode. A configuration set up for
		// export (mode 1) cannot be run as an import (mode 2).
		if (!importerExporterTemplate.isModeSelected(mode)) {
			throw new OemApiLibRuntimeException(
					String.format("im-/exporter '%s': requested mode %d differs from ImporterExporterTemplate's mode %d",
							importerName, mode, importerExporterTemplate.getSelectedMode()));
		}
		importerExporterTemplate.run(configurationProject, mode, status);
		return status;
	}

	/**
	 * Run the specified {@link Exporter} in the given {@link Project}.
	 * 
	 * @param project
	 *            {@link Project} in which the export is to be run.
	 * @param exporterName
	 *            Name of the exporter to run.
	 * @throws OemApiLibRuntimeException
	 *             if the specified exporter does not exist or if the export fails.
	 */
	public static void runExporter(Project project, String exporterName) {
		// mode 1: export
		runImExporterThrow(project, exporterName, 1);
	}

	/**
	 * Only the exporter's name is used. The configuration stored in the project under that name is
	 * what runs, not the settings held by this object.
	 */
	public static void runExporter(Project project, Exporter exporter) {
		runExporter(project, exporter.getName());
	}

	/**
	 * Add the given {@link ImExporter} to the given {@link Project}.
	 * 
	 * @param project
	 *            {@link Project} to which the specified {@link ImExporter} is to
	 *            be added.
	 * @param imExporter
	 *            {@link ImExporter} to add.
	 * @throws OemApiLibRuntimeException
	 *             If the project template cannot be obtained or updated.
	 */
	public static void addImExporter(Project project, ImExporter imExporter) {
		// The ImExporter builds its template against the project template, and updateProject then
		// applies the modified template to the project.
		Objects.requireNonNull(project);
		Objects.requireNonNull(imExporter);

		ConfigurationProject configurationProject = project.toConfigurationProject();
		OperationStatus status = OperationStatus.getOkStatus();
		ConfigurationProjectTemplate template = configurationProject.getTemplate(status);
		OperationStatusUtil.throwIfNotOk(status);

		template.addImporterExporterTemplate(imExporter.toTemplate(template));
		updateProject(configurationProject, template);
	}

	/**
	 * Removes the {@link ImExporter} identified by the <code>name</code> parameter
	 * from the given {@link Project}.
	 * 
	 * @param project
	 *            {@link Project} from which the specified {@link ImExporter} is to
	 *            be removed.
	 * @param name
	 *            Name of the {@link ImExporter} to remove from the project.
	 */
	public static void removeImExporter(Project project, String name) {
		Objects.requireNonNull(project);
		Objects.requireNonNull(name);

		OperationStatus status = OperationStatus.getOkStatus();
		ConfigurationProjectTemplate template = project.toConfigurationProject().getTemplate(status);
		OperationStatusUtil.logIfNotAbsolutelyOk(status);
		OperationStatusUtil.logIfNotAbsolutelyOk(status);
		OperationStatusUtil.throwIfNotOk(status);
		template.removeImporterExporterTemplate(name);
		updateProject(project.toConfigurationProject(), template);

	}

	/**
	 * The status is checked on both paths. When update throws, any error already recorded in the
	 * status is raised with the project name as a prefix.
	 */
	private static void updateProject(ConfigurationProject project, ConfigurationProjectTemplate template) {

		OperationStatus status = OperationStatus.getOkStatus();
		try {
			project.update(template, null, status);
		} catch (InvalidOperationException e) {
			String messagePrefix = String.format("Failed to update ConfigurationProjectTemplate for project %s",
					project.getName());
			OperationStatusUtil.throwIfNotOk(messagePrefix, status);
		}
		OperationStatusUtil.throwIfNotOk(status);
	}

	/**
	 * Get the {@link ImExporter} named by the parameter <code>name</code> from the
	 * given {@link Project}.
	 * 
	 * @param project
	 *            {@link Project} from which to retrieve the specified
	 *            {@link ImExporter}.
	 * @param name
	 *            Name of the {@link ImExporter} to retrieve.
	 * @return {@link ImExporter} of the given name from the specified
	 *         {@link Project}.
	 * @throws NoSuchElementException
	 *             If no im-/exporter of the given name exists in the project.
	 * @throws UnsupportedOperationException
	 *             If the im-/exporter ID is not supported.
	 */
	public static ImExporter getImExporter(Project project, String name) {
		Objects.requireNonNull(project);
		Objects.requireNonNull(name);

		OperationStatus status = OperationStatus.getOkStatus();
		ConfigurationProjectTemplate template = project.toConfigurationProject().getTemplate(status);
		OperationStatusUtil.throwIfNotOk(status);
		ImporterExporterTemplate imExporterTemplate = template.getImporterExporterTemplate(name);

		if (imExporterTemplate == null) {
			String message = String.format("Failed to obtain im-/exporter configuration %s in project %s", name,
					project.getName());
			throw new NoSuchElementException(message);
		}
		// Only the "SysdImporter" ID maps to a wrapper class. Every other ID ends in
		// UnsupportedOperationException, so a new ImExporter type needs its own case here.
		switch (imExporterTemplate.getImporterExporterId()) {
		case "SysdImporter":
			return new SystemDescriptionImporter(imExporterTemplate);
		}

		throw new UnsupportedOperationException(String.format("im-/exporter ID %s of im-/exporter %s is not supported",
				imExporterTemplate.getImporterExporterId(), name));

	}

	/**
	 * Replaces the {@link ImExporter} of the same name in the given
	 * {@link Project} by the supplied <code>newImExporter</code>: the existing one
	 * is removed and the new one is added.
	 * 
	 * @param project
	 *            {@link Project} to update.
	 * @param newImExporter
	 *            New {@link ImExporter} values.
	 */
	public static void updateImExporter(Project project, ImExporter newImExporter) {
		// Removal is applied to the project before the add. If adding fails, the removed entry is
		// not restored.
		removeImExporter(project, newImExporter.getName());
		addImExporter(project, newImExporter);
	}

	/**
	 * Delegates by name, like the Exporter overload.
	 */
	public static void runImporter(Project project, Importer importer) {

		runImporter(project, importer.getName());
	}
}
