/*
 * Covers registering, updating, removing and running importers and exporters on a project. Before
 * each test, a project is created and two small AUTOSAR XML files are written into a JUnit
 * temporary folder: one package with two systems that reference ECU instances, and one package
 * defining two ECU instances. Running a system description importer fills the project properties
 * with the system and ECU instance paths that can then be chosen. An AUTOSAR importer and a local
 * exporter carry the module configuration through a file, once by merging and once by replacing.
 * Library failures are expected as OemApiLibRuntimeException with a given message part.
 */
package eb.tresos.oemapilib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dreisoft.tresos.autosarimexporter.imandexport.AutosarImporterExporterTemplateAddition;
import dreisoft.tresos.launcher2.importexport.template.ImporterExporterTemplate;
import dreisoft.tresos.launcher2.project.ConfigurationProjectTemplate;
import dreisoft.tresos.lib2.util.OperationStatus;

import eb.tresos.oemapilib.imexport.AutosarImporter;
import eb.tresos.oemapilib.imexport.Exporter;
import eb.tresos.oemapilib.imexport.SystemDescriptionImporter;
import eb.tresos.oemapilib.modules.ModuleType;
import eb.tresos.oemapilib.project.Project;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class ImExportersTest {

	@TempDir
	Path temp;

	private Project project;
	private String systems;
	private String ecus;

	@BeforeEach
	void createProjectAndSystemDescription() throws Exception {
		project = TestProjects.create("imexport");
		// Vehicle references Gateway, Body and a third path that no file defines, while Bench
		// references only Body; only the defined instances are offered later.
		systems = write("systems.arxml", "<AUTOSAR xmlns=\"http://autosar.org/schema/r4.0\"><AR-PACKAGES><AR-PACKAGE>"
				+ "<SHORT-NAME>Systems</SHORT-NAME><ELEMENTS>"
				+ system("Vehicle", "/Ecus/Gateway", "/Ecus/Body", "/Clusters/Can1") + system("Bench", "/Ecus/Body")
				+ "</ELEMENTS></AR-PACKAGE></AR-PACKAGES></AUTOSAR>");
		ecus = write("ecus.arxml", "<AUTOSAR xmlns=\"http://autosar.org/schema/r4.0\"><AR-PACKAGES><AR-PACKAGE>"
				+ "<SHORT-NAME>Ecus</SHORT-NAME><ELEMENTS>"
				+ "<ECU-INSTANCE><SHORT-NAME>Gateway</SHORT-NAME></ECU-INSTANCE>"
				+ "<ECU-INSTANCE><SHORT-NAME>Body</SHORT-NAME></ECU-INSTANCE>"
				+ "</ELEMENTS></AR-PACKAGE></AR-PACKAGES></AUTOSAR>");
	}

	private String write(String name, String content) throws Exception {
		// Returns the written file's path as a string, which is the form the importers take as
		// input.
		return Files.writeString(temp.resolve(name), content).toString();
	}

	/**
	 * Builds one SYSTEM element with one reference per path, each marked as an ECU instance; for
	 * example, system("Bench", "/Ecus/Body") gives a single reference.
	 */
	private static String system(String name, String... refs) {
		StringBuilder system = new StringBuilder("<SYSTEM><SHORT-NAME>" + name + "</SHORT-NAME><FIBEX-ELEMENTS>");
		for (String ref : refs) {
			system.append("<FIBEX-ELEMENT-REF-CONDITIONAL><FIBEX-ELEMENT-REF DEST=\"ECU-INSTANCE\">").append(ref)
					.append("</FIBEX-ELEMENT-REF></FIBEX-ELEMENT-REF-CONDITIONAL>");
		}
		return system.append("</FIBEX-ELEMENTS></SYSTEM>").toString();
	}

	private static void assertFails(String messagePart, Executable executable) {
		OemApiLibRuntimeException e = assertThrows(OemApiLibRuntimeException.class, executable);
		assertTrue(e.getMessage().contains(messagePart), e.getMessage());
	}

	@Test
	void addGetUpdateAndRemoveImExporters() {
		SystemDescriptionImporter importer = new SystemDescriptionImporter("SysD", List.of(systems, ecus), true);
		importer.setEnableVariantsResolvingDuringImport(true);
		importer.setValidationVariant(SystemDescriptionImporter.VALIDATION_VARIANT_STRICT);
		SystemDescriptionImporter unvalidated = new SystemDescriptionImporter("SysDNoSchema");
		unvalidated.setValidateAgainstXmlSchema(false);

		ImExporters.addImExporter(project, importer);
		ImExporters.addImExporter(project, unvalidated);
		// Adds one AUTOSAR importer per import strategy, each named from its strategy, for example
		// ArxmlMERGE.
		for (AutosarImporter.ImportStrategy strategy : AutosarImporter.ImportStrategy.values()) {
			ImExporters.addImExporter(project, new AutosarImporter("Arxml" + strategy, "in.arxml",
					AutosarImporter.Content.AUTOSAR_4_0_3, strategy));
		}

		// Reading an importer back gives an object equal to the one added, so its settings survive
		// being stored in the project.
		assertEquals(importer, ImExporters.getImExporter(project, "SysD"));
		assertEquals(unvalidated, ImExporters.getImExporter(project, "SysDNoSchema"));
		// An AUTOSAR importer can be added, but reading it back is not supported.
		assertThrows(UnsupportedOperationException.class, () -> ImExporters.getImExporter(project, "ArxmlMERGE"));

		importer.setInputFiles(List.of(systems));
		// The changed input list is written back by updateImExporter and then read back from the
		// project.
		ImExporters.updateImExporter(project, importer);
		assertEquals(List.of(systems), ((SystemDescriptionImporter) ImExporters.getImExporter(project, "SysD")).getInputFiles());

		ImExporters.removeImExporter(project, "SysD");
		// After removal, looking the importer up by name throws NoSuchElementException.
		assertThrows(NoSuchElementException.class, () -> ImExporters.getImExporter(project, "SysD"));
	}

	@Test
	void runSystemDescriptionImporterAndPickSystemAndEcuInstance() {
		SystemDescriptionImporter importer = new SystemDescriptionImporter("SysD", List.of(systems, ecus), false);
		ImExporters.addImExporter(project, importer);

		ImExporters.runImporter(project, importer);

		Project.ProjectProperties properties = project.getProperties();
		// Both systems of the first file are listed, in the order checked here.
		assertEquals(List.of("/Systems/Vehicle", "/Systems/Bench"), List.copyOf(properties.getAvailableSystemPaths()));
		properties.setSystemPath("/Systems/Vehicle");
		// After Vehicle is chosen, only its two defined ECU instances are offered; the undefined
		// third reference is not.
		assertEquals(List.of("/Ecus/Gateway", "/Ecus/Body"), List.copyOf(properties.getAvailableEcuInstancePaths()));
		properties.setEcuInstancePath("/Ecus/Gateway");
		properties.setAutoAddMinimumNumberOfListElements(false);
		project.setProperties(properties);

		assertEquals(properties, project.getProperties());
		assertEquals("/Ecus/Gateway", project.getProperties().getEcuInstancePath());
		// A path that is not offered is refused, and the message lists the offered paths, joined
		// by commas inside brackets.
		IllegalArgumentException notOffered = assertThrows(IllegalArgumentException.class,
				() -> properties.setEcuInstancePath("/Ecus/Engine"));
		assertTrue(notOffered.getMessage().contains("[/Ecus/Gateway,/Ecus/Body]"), notOffered.getMessage());
		assertThrows(IllegalArgumentException.class, () -> properties.setSystemPath("/Systems/Plane"));
	}

	@Test
	void importerMergesOrReplacesTheSystemModel() throws Exception {
		// This file defines its own ECU instance, so the Lab system is complete on its own.
		String other = write("other.arxml", "<AUTOSAR><AR-PACKAGES><AR-PACKAGE><SHORT-NAME>More</SHORT-NAME><ELEMENTS>"
				+ system("Lab", "/More/Tester") + "<ECU-INSTANCE><SHORT-NAME>Tester</SHORT-NAME></ECU-INSTANCE>"
				+ "</ELEMENTS></AR-PACKAGE></AR-PACKAGES></AUTOSAR>");
		ImExporters.addImExporter(project, new SystemDescriptionImporter("First", List.of(systems, ecus), false));
		// Merge and Replace read the same file and differ only in the boolean, which decides
		// whether the system model is added to or replaced.
		ImExporters.addImExporter(project, new SystemDescriptionImporter("Merge", List.of(other), false));
		ImExporters.addImExporter(project, new SystemDescriptionImporter("Replace", List.of(other), true));

		ImExporters.runImporter(project, "First");
		ImExporters.runImporter(project, "Merge");
		// Merge keeps Vehicle and Bench and adds Lab, giving 2 + 1 = 3 systems.
		assertEquals(3, project.getProperties().getAvailableSystemPaths().size());

		ImExporters.runImporter(project, "Replace");
		// Replace drops both earlier systems and leaves only Lab.
		assertEquals(List.of("/More/Lab"), List.copyOf(project.getProperties().getAvailableSystemPaths()));
	}

	@Test
	void runningFailsWhereTheImporterCannotRun() {
		String missing = temp.resolve("missing.arxml").toString();
		ImExporters.addImExporter(project, new SystemDescriptionImporter("SysD", List.of(systems, missing), false));

		assertFails("Running importer SysD failed", () -> ImExporters.runImporter(project, "SysD"));
		// The failure message includes the missing file's path.
		assertFails(missing, () -> ImExporters.runImporter(project, "SysD"));
		// A registered importer run as an exporter is refused because its mode differs from the
		// requested one.
		assertFails("requested mode 1 differs", () -> ImExporters.runExporter(project, "SysD"));
		// Running a name that was never registered fails when its template is looked up.
		assertFails("Failed to obtain ImporterExporterTemplate for NoSuchImporter",
				() -> ImExporters.runImporter(project, "NoSuchImporter"));
	}

	/** A caller's own exporter: the AUTOSAR im-/exporter in export mode. */
	private static class ArxmlExporter implements Exporter {
		private final String file;

		ArxmlExporter(String file) {
			this.file = file;
		}

		@Override
		public String getName() {
			return "ArxmlExport";
		}

		@Override
		public String getId() {
			return "AutosarImporterExporter";
		}

		@Override
		public ImporterExporterTemplate toTemplate(ConfigurationProjectTemplate projectTemplate) {
			// Fills in the name, the im-/exporter ID and the mode, then sets the file name on the
			// AUTOSAR template addition; the shared status collects failures from these steps and
			// must still be ok at the end.
			ImporterExporterTemplate template = new ImporterExporterTemplate(projectTemplate);
			template.setName(getName());
			OperationStatus status = OperationStatus.getOkStatus();
			template.setImporterExporterId(getId(), status);
			template.setSelectedMode(getMode());
			((AutosarImporterExporterTemplateAddition) template
					.getTemplateAdditionInstance("AutosarImporterExporterTemplateAdditionId", status)).setFileName(file);
			assertTrue(status.isOk());
			return template;
		}
	}

	@Test
	void exportAndImportTheConfiguration() throws Exception {
		Modules.addModuleByType(project, ModuleType.CAN);
		DCtxts.setValue(XPath.dctxt(project, "Can/CanGeneral/CanIndex"), "5");
		DCtxts.addContainer(XPath.dctxt(project, "Can/CanController"), "Ctrl0");
		String file = temp.resolve("export.arxml").toString();
		ArxmlExporter exporter = new ArxmlExporter(file);
		ImExporters.addImExporter(project, exporter);

		ImExporters.runExporter(project, exporter);
		// The export holds the value set above, in the XML form checked here.
		assertTrue(Files.readString(Path.of(file)).contains("<CanIndex kind=\"var\" type=\"INTEGER\">5</CanIndex>"));
		// Deleting the file and then running the exporter by name shows that the registered
		// exporter writes the file again.
		Files.delete(Path.of(file));
		ImExporters.runExporter(project, "ArxmlExport");
		assertTrue(Files.exists(Path.of(file)));

		Project merged = TestProjects.create("imported");
		Modules.addModuleByType(merged, ModuleType.CAN);
		DCtxts.setValue(XPath.dctxt(merged, "Can/CanGeneral/CanDevErrorDetect"), true);
		ImExporters.addImExporter(merged, new AutosarImporter("Merge", file, AutosarImporter.Content.AUTOSAR_4_0_3,
				AutosarImporter.ImportStrategy.MERGE));
		ImExporters.runImporter(merged, "Merge");
		// The merge brings in both the changed parameter and the new container together with its
		// defaults.
		assertEquals("5", DCtxts.getValue(XPath.dctxt(merged, "Can/CanGeneral/CanIndex")));
		assertEquals("0", XPath.value(XPath.dctxt(merged, "Can/CanController/Ctrl0"), "CanControllerId"));

		// The source now differs from the file, so the export is rewritten before the replace
		// import reads it.
		DCtxts.setValue(XPath.dctxt(project, "Can/CanGeneral/CanDevErrorDetect"), false);
		ImExporters.runExporter(project, exporter);
		ImExporters.addImExporter(merged, new AutosarImporter("Replace", file, AutosarImporter.Content.AUTOSAR_4_0_3,
				AutosarImporter.ImportStrategy.REPLACE));
		// Ctrl9 exists only in the target project, so the check below shows that Replace removes
		// it.
		DCtxts.addContainer(XPath.dctxt(merged, "Can/CanController"), "Ctrl9");
		ImExporters.runImporter(merged, "Replace");
		// Replace takes the exported false over the true that was set earlier in the merged
		// project.
		assertEquals("false", DCtxts.getValue(XPath.dctxt(merged, "Can/CanGeneral/CanDevErrorDetect")));
		assertFalse(XPath.dctxts(merged, "Can/CanController/*").stream().anyMatch(c -> c.getShortName().equals("Ctrl9")));
	}

	@Test
	void imExportersAndSystemModelSurviveSaveAndImport() {
		SystemDescriptionImporter importer = new SystemDescriptionImporter("SysD", List.of(systems, ecus), false);
		ImExporters.addImExporter(project, importer);
		ImExporters.runImporter(project, "SysD");

		// The checks run on the reloaded project: the importer compares equal, and the system
		// paths keep their order.
		Project imported = TestProjects.saveAndImport(project);

		assertEquals(importer, ImExporters.getImExporter(imported, "SysD"));
		assertEquals(List.of("/Systems/Vehicle", "/Systems/Bench"),
				List.copyOf(imported.getProperties().getAvailableSystemPaths()));
	}
}
