/*
 * Checks the library's module calls on projects made through TestProjects or
 * Projects.createProject. The available modules depend on the project's target: the TriCore
 * project offers one module more than the Windows project, and that extra module includes Mcu.
 * Modules are added by type, by ID, as a stub or non-stub, or as a full ModuleConfiguration, then
 * read back, updated and removed. Additions that clash with an existing module, the target, an
 * ambiguous type, or unknown pre- or recommended configurations are refused, and configurations
 * must survive saving and importing.
 */
package eb.tresos.oemapilib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eb.tresos.oemapilib.modules.ModuleConfiguration;
import eb.tresos.oemapilib.modules.ModuleType;
import eb.tresos.oemapilib.project.EcuType;
import eb.tresos.oemapilib.project.Project;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ModulesTest {

	@Test
	void availableModulesFollowTheProjectsTarget() {
		Project windows = TestProjects.create("availableWin");
		// Created directly to get a TriCore target with a TC277 derivative.
		Project tricore = Projects.createProject(TestProjects.uniqueName("availableTc"), EcuType.TARGET_TRICORE,
				EcuType.DERIVATE_TC277, "4.2.1");

		assertTrue(Modules.getAvailableModuleIds(windows).containsAll(List.of("Can_TS_T1", "Dio_TS_T1", "Dio_TS_Stub")));
		assertFalse(Modules.getAvailableModuleTypes(windows).contains(ModuleType.MCU));
		// Dio offers two modules, T1 and Stub, yet its type is listed only once.
		assertEquals(1, Modules.getAvailableModuleTypes(windows).stream().filter(ModuleType.DIO::equals).count());
		assertTrue(Modules.getAvailableModuleIds(tricore).contains("Mcu_TS_TRICORE"));
		// The TriCore project offers exactly one module more than the Windows project.
		assertEquals(Modules.getAvailableModuleIds(windows).size() + 1, Modules.getAvailableModules(tricore).size());
	}

	@Test
	void addModulesByTypeAndId() {
		Project project = TestProjects.create("addModules");

		Modules.addModuleByType(project, ModuleType.CAN);
		Modules.addModuleById(project, "Com_TS_T0");
		// The stub and non-stub calls choose between several modules of one type; here Dio_TS_Stub
		// is chosen.
		Modules.addStubModuleByType(project, ModuleType.DIO);
		Modules.addNonStubModuleByType(project, ModuleType.RTE);

		// Types and IDs come back in the order the modules were added.
		assertEquals(List.of("Can", "Com", "Dio", "Rte"), Modules.getModuleTypes(project));
		assertEquals(List.of("Can_TS_T1", "Com_TS_T0", "Dio_TS_Stub", "Rte_TS_T0"), Modules.getModuleIds(project));
		assertEquals("Com_TS_T0", Modules.getModuleTemplateByType(project, ModuleType.COM).getModuleRegistry().getId());
		ModuleConfiguration can = Modules.getModuleConfiguration(project, ModuleType.CAN);
		assertEquals("Can_TS_T1", can.getId());
		assertTrue(can.isEnabled());
		assertTrue(can.isCodeGenerationEnabled());
		// A module added by type has no pre-configuration.
		assertNull(can.getPreConfiguration());
		// The module's data model exists with its defaults, so a parameter can be read right after
		// the module is added.
		assertEquals("false", DCtxts.getValue(XPath.dctxt(project, "Can/CanGeneral/CanDevErrorDetect")));
	}

	@Test
	void addUpdateAndRemoveModuleConfiguration() {
		Project project = TestProjects.create("moduleConfig");
		ModuleConfiguration module = new ModuleConfiguration(ModuleType.CANIF, "CanIf_TS_T0");
		module.setCodeGenerationEnabled(false);
		module.setCodeGenerationPath("output/canif");
		module.setConfigurationFile("config/CanIf.xdm");
		module.setPreConfiguration("CanIf_Pre_Basic");
		module.setRecommendedConfiguration("CanIf_Rec_Ecu");

		Modules.addModule(project, module);

		ModuleConfiguration added = Modules.getModuleConfiguration(project, ModuleType.CANIF);
		assertEquals("CanIf_TS_T0", added.getId());
		assertTrue(added.isEnabled());
		// Every field set on the object before adding is read back from the project, and enabled
		// keeps its initial true.
		assertFalse(added.isCodeGenerationEnabled());
		assertEquals("output/canif", added.getCodeGenerationPath());
		assertEquals("config/CanIf.xdm", added.getConfigurationFile());
		assertEquals("CanIf_Pre_Basic", added.getPreConfiguration());
		assertEquals("CanIf_Rec_Ecu", added.getRecommendedConfiguration());

		module.setEnabled(false);
		module.setPreConfiguration("none");
		module.setRecommendedConfiguration("default_recconfig");
		Modules.updateModule(project, module);
		ModuleConfiguration updated = Modules.getModuleConfiguration(project, ModuleType.CANIF);
		assertFalse(updated.isEnabled());
		// The names none and default_recconfig both come back as null, meaning no
		// pre-configuration and no recommended configuration.
		assertNull(updated.getPreConfiguration());
		assertNull(updated.getRecommendedConfiguration());
		module.setPreConfiguration("NoSuchPreConfig");
		// An unknown pre-configuration name is refused on update, and the previous update stays in
		// force.
		assertThrows(IllegalArgumentException.class, () -> Modules.updateModule(project, module));
		assertFalse(Modules.getModuleConfiguration(project, ModuleType.CANIF).isEnabled());

		Modules.addModuleByType(project, ModuleType.CAN);
		// Both ways of removing work; afterwards neither the configuration nor the module's root
		// node can be reached.
		Modules.removeModuleById(project, "CanIf_TS_T0");
		Modules.removeModuleByType(project, ModuleType.CAN);
		assertTrue(Modules.getModules(project).isEmpty());
		assertThrows(OemApiLibRuntimeException.class, () -> Modules.getModuleConfiguration(project, ModuleType.CAN));
		assertThrows(OemApiLibRuntimeException.class, () -> XPath.dctxt(project, "Can"));
	}

	@Test
	void addingIsRefusedWhereTheModuleDoesNotFit() {
		Project project = TestProjects.create("refused");
		Modules.addModuleByType(project, ModuleType.CAN);

		IllegalArgumentException twice = assertThrows(IllegalArgumentException.class,
				() -> Modules.addModuleByType(project, ModuleType.CAN));
		assertTrue(twice.getMessage().contains("already exists"));
		assertThrows(IllegalArgumentException.class, () -> Modules.addModuleById(project, "Can_TS_T1"));
		assertThrows(IllegalArgumentException.class,
				() -> Modules.addModule(project, new ModuleConfiguration(ModuleType.CAN, "Can_TS_T1")));

		OemApiLibRuntimeException notAvailable = assertThrows(OemApiLibRuntimeException.class,
				() -> Modules.addModuleByType(project, ModuleType.MCU));
		// Mcu is not offered for this project's target.
		assertTrue(notAvailable.getMessage().contains("target ECU type mismatch"));

		OemApiLibRuntimeException notUnique = assertThrows(OemApiLibRuntimeException.class,
				() -> Modules.addModuleByType(project, ModuleType.DIO));
		// Dio has two candidate modules, so adding by type cannot pick one.
		assertTrue(notUnique.getMessage().contains("does not uniquely identify"));

		ModuleConfiguration badPreConfig = new ModuleConfiguration(ModuleType.COM, "Com_TS_T0");
		badPreConfig.setPreConfiguration("NoSuchPreConfig");
		// Unknown pre- or recommended configuration names are refused when the module is added.
		assertThrows(IllegalArgumentException.class, () -> Modules.addModule(project, badPreConfig));
		ModuleConfiguration badRecConfig = new ModuleConfiguration(ModuleType.COM, "Com_TS_T0");
		badRecConfig.setRecommendedConfiguration("NoSuchRecConfig");
		assertThrows(IllegalArgumentException.class, () -> Modules.addModule(project, badRecConfig));

		// Removing a module that is not in the project is refused, and the project still holds
		// only Can.
		assertThrows(IllegalArgumentException.class, () -> Modules.removeModuleByType(project, ModuleType.COM));
		assertThrows(IllegalArgumentException.class, () -> Modules.removeModuleById(project, "Com_TS_T0"));
		assertEquals(List.of("Can"), Modules.getModuleTypes(project));
	}

	@Test
	void moduleTemplateByTypeNeedsExactlyOneConfiguration() {
		Project project = TestProjects.create("templateByType");
		// Adding both Dio modules by ID is allowed, so two configurations now share one type.
		Modules.addModuleById(project, "Dio_TS_T1");
		Modules.addModuleById(project, "Dio_TS_Stub");

		OemApiLibRuntimeException twoOfType = assertThrows(OemApiLibRuntimeException.class,
				() -> Modules.getModuleTemplateByType(project, ModuleType.DIO));
		assertTrue(twoOfType.getMessage().contains("does not uniquely identify"));
		// This project has no Can module, so asking for its template also fails.
		assertThrows(OemApiLibRuntimeException.class, () -> Modules.getModuleTemplateByType(project, ModuleType.CAN));
	}

	@Test
	void moduleConfigurationsSurviveSaveAndImport() {
		Project project = TestProjects.create("modulesSaved");
		ModuleConfiguration module = new ModuleConfiguration(ModuleType.CAN, "Can_TS_T1");
		module.setPreConfiguration("Can_Pre_500k");
		Modules.addModule(project, module);
		Modules.addModuleById(project, "Com_TS_T0");

		Project imported = TestProjects.saveAndImport(project);

		// The IDs are compared as sets, so the order of modules after import does not matter.
		assertEquals(Set.copyOf(Modules.getModuleIds(project)), Set.copyOf(Modules.getModuleIds(imported)));
		// The pre-configuration set before saving is still present after import.
		assertEquals("Can_Pre_500k", Modules.getModuleConfiguration(imported, ModuleType.CAN).getPreConfiguration());
	}
}
