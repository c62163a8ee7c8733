/*
 * Tests UnattendedWizards by adding, reading back, updating, removing and running unattended
 * wizard configurations on a new project made before each test. Configurations go in either as
 * typed config objects or as a wizard id, config id and Memento. They come back either as a typed
 * object through getWizardConfig or as the raw Memento through getWizardConfigMemento. Most tests
 * check the memento keys each config class writes. mementoFile finds where a configuration is
 * stored on disk, and the captured System.out shows what runWizard reports.
 */
package eb.tresos.oemapilib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dreisoft.tresos.guidedconfig.api.memento.Memento;
import dreisoft.tresos.guidedconfig.api.memento.internal.RootMementoRegistry;
import dreisoft.tresos.lib2.util.OperationStatus;

import eb.tresos.oemapilib.guidedconfig.CalcDerivableValuesWizardConfig;
import eb.tresos.oemapilib.guidedconfig.CalcHandleIdsWizardConfig;
import eb.tresos.oemapilib.guidedconfig.CalcServiceNeedsWizardConfig;
import eb.tresos.oemapilib.guidedconfig.CanBufferAssignmentWizardConfig;
import eb.tresos.oemapilib.guidedconfig.CreateEcuConfigWizardConfig;
import eb.tresos.oemapilib.guidedconfig.CreateEcuExtractWizardConfig;
import eb.tresos.oemapilib.guidedconfig.GenerateCodeWizardConfig;
import eb.tresos.oemapilib.guidedconfig.MemoryStackAutomationWizardConfig;
import eb.tresos.oemapilib.guidedconfig.MultiTaskWizardConfig;
import eb.tresos.oemapilib.guidedconfig.MultiTaskWizardConfig.Task;
import eb.tresos.oemapilib.guidedconfig.SplitConfigExporterWizardConfig;
import eb.tresos.oemapilib.guidedconfig.SplitConfigImporterWizardConfig;
import eb.tresos.oemapilib.guidedconfig.Tools4OemAutoconfigureWizardConfig;
import eb.tresos.oemapilib.guidedconfig.UnattendedWizardConfiguration;
import eb.tresos.oemapilib.guidedconfig.XslTransformerWizardConfig;
import eb.tresos.oemapilib.guidedconfig.svcas.ComSignalGroupsService;
import eb.tresos.oemapilib.guidedconfig.svcas.ComSignalsService;
import eb.tresos.oemapilib.guidedconfig.svcas.Service;
import eb.tresos.oemapilib.modules.ModuleType;
import eb.tresos.oemapilib.project.Project;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UnattendedWizardsTest {

	/**
	 * Replaced before every test, so no configurations carry over between tests.
	 */
	private Project project;

	@BeforeEach
	void createProject() {
		project = TestProjects.create("wizards");
	}

	/**
	 * Locates the stored memento file of a configuration id in this project, so tests can check
	 * that it appears on add and is gone after remove.
	 */
	private File mementoFile(String configId) {
		return RootMementoRegistry.getMementoFile(configId, project.toTresosProject(), OperationStatus.getOkStatus());
	}

	/**
	 * Builds a configuration of three tasks, each with a different action and flag pair. Two calls
	 * with the same id are compared as equal, so a fresh instance can stand for one read back.
	 */
	private static MultiTaskWizardConfig multiTask(String configId) {
		return new MultiTaskWizardConfig(configId,
				List.of(new Task(true, false, Task.Action.IMPORTER, "SysD"),
						new Task(false, true, Task.Action.CODE_GENERATION, CodeGenerators.MODE_GENERATE),
						new Task(true, true, Task.Action.UNATTENDED_WIZARD, "MyXsl")));
	}

	/**
	 * Adds the configuration and returns the raw memento found under its own wizard id and config
	 * id.
	 */
	private Memento addAndReadBack(UnattendedWizardConfiguration config) {
		UnattendedWizards.addWizard(project, config);
		return UnattendedWizards.getWizardConfigMemento(project, config.getWizardId(), config.getConfigId());
	}

	@Test
	void addWizardSavesTheConfiguration() {
		// Only this object's memento is used. Its config id "unused" is not among the ids expected
		// afterwards, because the three-argument addWizard below supplies "MyXsl".
		Memento memento = new XslTransformerWizardConfig("unused", "style.xsl", "in.xml", "out.xml").toMemento();

		UnattendedWizards.addWizard(project, multiTask("MyTasks"));
		UnattendedWizards.addWizard(project, "XSLTransformer", "MyXsl", memento);

		assertEquals(Set.of("MyTasks", "MyXsl"), project.toTresosProject().getWizardConfigurations());
		assertTrue(mementoFile("MyTasks").isFile());
		// A configuration added as a raw memento still reads back as a typed
		// XslTransformerWizardConfig.
		assertEquals("style.xsl", ((XslTransformerWizardConfig) UnattendedWizards.getWizardConfig(project, "MyXsl")).getXslFile());
		// The multi-task default config id is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class,
				() -> UnattendedWizards.addWizard(project, multiTask(MultiTaskWizardConfig.DEFAULT_CONFIG_ID)));
	}

	@Test
	void getWizardConfigGivesBackWhatWasAdded() {
		SplitConfigExporterWizardConfig exporter = new SplitConfigExporterWizardConfig("MyExp", "out", "4.2.1");
		exporter.setExportFilterImported(true);
		exporter.setStoreImporterInfo(true);
		SplitConfigImporterWizardConfig importer = new SplitConfigImporterWizardConfig("MyImp", "in", "*.arxml",
				SplitConfigImporterWizardConfig.SELECT_FILE_ACTION_EXCLUDE, SplitConfigImporterWizardConfig.IMPORT_STRATEGY_MERGE);
		XslTransformerWizardConfig xsl = new XslTransformerWizardConfig("MyXsl", "style.xsl", "in.xml", "out.xml");
		List<UnattendedWizardConfiguration> configs = List.of(multiTask("MyTasks"), exporter, importer, xsl);

		for (UnattendedWizardConfiguration config : configs) {
			UnattendedWizards.addWizard(project, config);
			// Each round trip depends on the config classes' equals covering every field set
			// above.
			assertEquals(config, UnattendedWizards.getWizardConfig(project, config.getConfigId()));
		}
		assertEquals(3, ((MultiTaskWizardConfig) UnattendedWizards.getWizardConfig(project, "MyTasks")).getTasks().size());

		UnattendedWizards.addWizard(project, new CalcDerivableValuesWizardConfig("MyCalc"));
		// CalcDerivableValuesWizardConfig can be added but not read back as a typed object. Its
		// settings are checked through the raw memento elsewhere.
		assertThrows(UnsupportedOperationException.class, () -> UnattendedWizards.getWizardConfig(project, "MyCalc"));
	}

	@Test
	void getWizardConfigMementoOfSavedAndUnsavedConfigurations() {
		Memento memento = addAndReadBack(new XslTransformerWizardConfig("MyXsl", "style.xsl", "in.xml", "out.xml"));

		// The memento id is the wizard id, not the config id, and the output file is stored under
		// its own key.
		assertEquals("XSLTransformer", memento.getId());
		assertEquals("out.xml", memento.getString("TextFieldOutputMementoId"));
		// An id that was never saved gives null instead of throwing.
		assertNull(UnattendedWizards.getWizardConfigMemento(project, "XSLTransformer", "NeverSaved"));
	}

	@Test
	void updateWizardInBothForms() {
		XslTransformerWizardConfig xsl = new XslTransformerWizardConfig("MyXsl", "style.xsl", "in.xml", "out.xml");
		UnattendedWizards.addWizard(project, xsl);

		xsl.setOutputFile("changed.xml");
		// Updating by object and updating by config id plus memento both replace the stored
		// settings. The memento form takes no wizard id.
		UnattendedWizards.updateWizard(project, xsl);
		assertEquals(xsl, UnattendedWizards.getWizardConfig(project, "MyXsl"));

		xsl.setInputFile("other.xml");
		UnattendedWizards.updateWizard(project, "MyXsl", xsl.toMemento());
		assertEquals("other.xml", ((XslTransformerWizardConfig) UnattendedWizards.getWizardConfig(project, "MyXsl")).getInputFile());
	}

	@Test
	void removeWizardInBothForms() {
		XslTransformerWizardConfig xsl = new XslTransformerWizardConfig("MyXsl");
		UnattendedWizards.addWizard(project, xsl);
		UnattendedWizards.addWizard(project, multiTask("MyTasks"));

		// Removes by object and by config id. Both the registration and the memento file go, and
		// removing or running the id again throws.
		UnattendedWizards.removeWizard(project, xsl);
		UnattendedWizards.removeWizard(project, "MyTasks");

		assertTrue(project.toTresosProject().getWizardConfigurations().isEmpty());
		assertFalse(mementoFile("MyXsl").exists());
		assertFalse(mementoFile("MyTasks").exists());
		assertNull(UnattendedWizards.getWizardConfigMemento(project, "XSLTransformer", "MyXsl"));
		assertThrows(OemApiLibRuntimeException.class, () -> UnattendedWizards.removeWizard(project, "MyTasks"));
		assertThrows(OemApiLibRuntimeException.class, () -> UnattendedWizards.runWizard(project, "MyTasks"));
	}

	@Test
	void runWizardOnTheSavedConfiguration() {
		XslTransformerWizardConfig xsl = new XslTransformerWizardConfig("MyXsl", "style.xsl", "in.xml", "out.xml");
		UnattendedWizards.addWizard(project, xsl);
		// System.out is swapped so the run log can be read. It is restored in finally so a failing
		// run does not leave later tests writing into this buffer.
		PrintStream original = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			UnattendedWizards.runWizard(project, "MyXsl");
			// This configuration object was never added to the project, yet it still runs. The log
			// names it by its default config id, "AutoCalc".
			UnattendedWizards.runWizard(project, new CalcDerivableValuesWizardConfig(CalcDerivableValuesWizardConfig.DEFAULT_CONFIG_ID));
		} finally {
			System.setOut(original);
		}

		// A log line gives the wizard id, config id and project name, then the memento as
		// id{key=value,...}. The input file is stored under TextFieldXSLTInputMementoId.
		assertTrue(log.toString().contains("wizard XSLTransformer ran configuration MyXsl in project " + project.getName()
				+ ": XSLTransformer{TextFieldXSLTInputMementoId=style.xsl"), log.toString());
		assertTrue(log.toString().contains("wizard AutoCalc ran configuration AutoCalc"), log.toString());
		OemApiLibRuntimeException unknown = assertThrows(OemApiLibRuntimeException.class,
				() -> UnattendedWizards.runWizard(project, "NoSuchConfig"));
		// An unknown config id fails with a message naming the id.
		assertTrue(unknown.getMessage().contains("No Trigger found for configuration ID NoSuchConfig"));
	}

	@Test
	void handleIdConfigurationOverThePushOperationsOfTheProjectsModules() {
		// Push operation ids come from the project's modules: CanIf adds the Tx and Rx ids and Com
		// adds one, giving three.
		Modules.addModuleByType(project, ModuleType.CANIF);
		Modules.addModuleByType(project, ModuleType.COM);
		CalcHandleIdsWizardConfig config = new CalcHandleIdsWizardConfig("MyHandleIds");

		assertEquals(Set.of("CanIf_TxPduHandleIds", "CanIf_RxPduHandleIds", "Com_IPduHandleIds"),
				config.getAvailablePushOperationIds());
		// enableAll then disable(Com) stores CHECK_CanIf_TxPduHandleIds true and
		// CHECK_Com_IPduHandleIds false. The memento key is "CHECK_" plus the operation id.
		config.enableAll();
		config.disable("Com_IPduHandleIds");
		Memento enabled = addAndReadBack(config);
		// disableAll then enable(Rx), followed by an update, turns Tx false and Rx true in the
		// stored memento.
		config.disableAll();
		config.enable("CanIf_RxPduHandleIds");
		UnattendedWizards.updateWizard(project, config);
		Memento changed = UnattendedWizards.getWizardConfigMemento(project, "HandleId", "MyHandleIds");

		assertTrue(enabled.getBoolean("CHECK_CanIf_TxPduHandleIds"));
		assertFalse(enabled.getBoolean("CHECK_Com_IPduHandleIds"));
		assertFalse(changed.getBoolean("CHECK_CanIf_TxPduHandleIds"));
		assertTrue(changed.getBoolean("CHECK_CanIf_RxPduHandleIds"));
	}

	@Test
	void serviceNeedsConfiguration() {
		CalcServiceNeedsWizardConfig config = new CalcServiceNeedsWizardConfig("MyServices");
		// Trace: adding signals and groups, updating signals to 4.3.0 disabled, removing groups
		// and adding Dcm leaves two children. The update replaced the com.signals:1 entry instead
		// of adding one.
		config.addService(new ComSignalsService("4.2.1", true));
		config.addService(new ComSignalGroupsService("4.2.1", true));
		config.updateService(new ComSignalsService("4.3.0", false));
		config.removeService(new ComSignalGroupsService("4.2.1", true));
		config.addService(new Service("dcm.routines:1", "Dcm routines", "4.2.1", true));

		// Services are stored as children of the "service_config" memento, each keyed by its
		// service id.
		Memento services = addAndReadBack(config).getMemento("service_config");

		assertEquals(2, services.getChildren().size());
		assertFalse(services.getMemento("com.signals:1").getBoolean("enabled"));
		assertEquals("4.3.0", services.getMemento("com.signals:1").getString("asVersion"));
		assertEquals("Dcm routines", services.getMemento("dcm.routines:1").getString("description"));
		assertNull(services.getMemento("com.signalGroups:1"));
	}

	@Test
	void createEcuConfigConfiguration() {
		CreateEcuConfigWizardConfig config = new CreateEcuConfigWizardConfig("MyEcuConfig");
		// Modules are taken from those available to the project, filtered to CAN. None are added
		// to the project.
		config.setModulesToImport(Modules.getAvailableModules(project).stream()
				.filter(m -> m.getType().equals(ModuleType.CAN)).toList());
		config.setCanBufferAssignment(CreateEcuConfigWizardConfig.CAN_BUFFER_ASSIGNMENT_NONE);
		config.setPrefix("Ecu1_");

		Memento memento = addAndReadBack(config);

		// The combo text is the module name, its description in parentheses and a trailing space.
		assertEquals("Can (CAN driver) ", memento.getString("ecuConfiguration_comboText_Can"));
		assertEquals(CreateEcuConfigWizardConfig.CAN_BUFFER_ASSIGNMENT_NONE, memento.getString("bufferAssignmentCheckbox"));
		assertEquals("Ecu1_", memento.getString("prefixText"));
		// Only the defined buffer assignment constants are accepted; any other string throws.
		assertThrows(IllegalArgumentException.class, () -> config.setCanBufferAssignment("Every buffer"));
	}

	@Test
	void generateCodeConfigurationWithTableRows() {
		GenerateCodeWizardConfig config = new GenerateCodeWizardConfig("MyCodeGen");
		config.setGenerateAllModuleConfigurations(false);
		// Row order is kept in the CODE_GEN_TABLE children. The Com row's third argument, false,
		// becomes its TABLE_COL_MODULE_CONFIG_GENERATE value.
		config.setSelectedModuleConfigurations(List.of(
				new GenerateCodeWizardConfig.GenerateCodeModuleConfiguration("Can", "Can_TS_T1", true, true),
				new GenerateCodeWizardConfig.GenerateCodeModuleConfiguration("Com", "Com_TS_T0", false, true)));

		Memento memento = addAndReadBack(config);

		assertFalse(memento.getBoolean("CHECK_GENERATE_ALL"));
		List<Memento> rows = memento.getMemento("CODE_GEN_TABLE").getChildren();
		assertEquals(List.of("Can_TS_T1", "Com_TS_T0"), rows.stream().map(r -> r.getString("TABLE_COL_MODULE_ID")).toList());
		assertFalse(rows.get(1).getBoolean("TABLE_COL_MODULE_CONFIG_GENERATE"));
	}

	@Test
	void mementosOfTheOtherConfigurations() {
		CalcDerivableValuesWizardConfig derivable = new CalcDerivableValuesWizardConfig("MyCalc");
		derivable.setChangeImportedValues(true);
		CanBufferAssignmentWizardConfig canBuffers = new CanBufferAssignmentWizardConfig("MyCanAs");
		canBuffers.setNumberOfReservedHths(3);
		canBuffers.setAllowMixedHths(true);
		MemoryStackAutomationWizardConfig memoryStack = new MemoryStackAutomationWizardConfig("MyMemStack");
		memoryStack.setRunMemoryStackConfigurator(true);
		Tools4OemAutoconfigureWizardConfig tools4Oem = new Tools4OemAutoconfigureWizardConfig("MyCanAuto", ModuleType.CAN);
		tools4Oem.setEnableRecommended(false);
		CreateEcuExtractWizardConfig extract = new CreateEcuExtractWizardConfig("MyExtract");
		extract.setAutoDelegateUnconnectedPorts(true);

		assertTrue(addAndReadBack(derivable).getBoolean("CHECK_IMP"));
		Memento canBuffersMemento = addAndReadBack(canBuffers);
		// No controller was set, so it is stored as "<all>". The reserved HTH count 3 is stored as
		// the string "3".
		assertEquals("<all>", canBuffersMemento.getString("MEMENTO_CanAs_COMBOBOX_CONTROLLER_ID"));
		assertEquals("3", canBuffersMemento.getString("MEMENTO_CanAs_NUMBER_TEXTFIELD_ID"));
		assertTrue(canBuffersMemento.getBoolean("MEMENTO_CanAS_MIXED_HTHS_CEHCKBOX_ID"));
		assertTrue(addAndReadBack(memoryStack).getBoolean("CheckboxMemoryStackConfiguratorMemento"));
		Memento tools4OemMemento = addAndReadBack(tools4Oem);
		// The memento id comes from the module type, here "Can_Autoconfiguration". Turning off
		// only the recommended checkbox leaves the required one true.
		assertEquals("Can_Autoconfiguration", tools4OemMemento.getId());
		assertFalse(tools4OemMemento.getBoolean("CheckboxRecommendedMemento"));
		assertTrue(tools4OemMemento.getBoolean("CheckboxRequiredMemento"));
		Memento extractMemento = addAndReadBack(extract);
		assertTrue(extractMemento.getBoolean("autoDelegate"));
		// autoExport was never set and is stored as false.
		assertFalse(extractMemento.getBoolean("autoExport"));
	}

	@Test
	void wizardConfigurationsSurviveSaveAndImport() {
		UnattendedWizards.addWizard(project, multiTask("MyTasks"));
		CalcDerivableValuesWizardConfig derivable = new CalcDerivableValuesWizardConfig("MyCalc");
		derivable.setChangeDefaultValues(true);
		UnattendedWizards.addWizard(project, derivable);

		// Saves the project and imports its folder under a new name. The wizard configurations
		// must come along with it, and running one on the import must not throw.
		Project imported = TestProjects.saveAndImport(project);

		assertEquals(multiTask("MyTasks"), UnattendedWizards.getWizardConfig(imported, "MyTasks"));
		assertTrue(UnattendedWizards.getWizardConfigMemento(imported, "AutoCalc", "MyCalc").getBoolean("CHECK_DEF"));
		UnattendedWizards.runWizard(imported, "MyCalc");
	}
}
