/*
 * Checks code generation through the files it leaves on disk: each run writes one text file per
 * module and mode under the project's output/generated folder. The tests cover generating chosen
 * modules, and generating all modules while skipping those with code generation switched off. They
 * also cover refusing an unsupported mode or a module that is not in the project, in each case
 * before any output folder is created.
 */
package eb.tresos.oemapilib;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eb.tresos.oemapilib.modules.ModuleConfiguration;
import eb.tresos.oemapilib.modules.ModuleType;
import eb.tresos.oemapilib.project.Project;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class CodeGeneratorsTest {

	/**
	 * The expected name is the type, an underscore, the mode and .txt; for example, type Can gives
	 * output/generated/Can_ followed by the mode string and .txt.
	 */
	private static File generated(Project project, String type, String mode) {
		return new File(TestProjects.folder(project), "output/generated/" + type + "_" + mode + ".txt");
	}

	@Test
	void generateWritesTheConfiguredValuesOfEachModule() throws Exception {
		Project project = TestProjects.create("generate");
		Modules.addModuleByType(project, ModuleType.CAN);
		Modules.addModuleByType(project, ModuleType.COM);
		Modules.addModuleByType(project, ModuleType.RTE);
		// A value changed before generation must appear in the output, which shows that the file
		// reflects the current model and not only its defaults.
		DCtxts.setValue(XPath.dctxt(project, "Can/CanGeneral/CanIndex"), "7");

		CodeGenerators.generate(project, CodeGenerators.MODE_GENERATE, ModuleType.CAN);
		CodeGenerators.generate(project, CodeGenerators.MODE_GENERATE_SWCD, List.of(ModuleType.COM, ModuleType.RTE));

		String can = Files.readString(generated(project, ModuleType.CAN, CodeGenerators.MODE_GENERATE).toPath());
		assertTrue(can.contains("/Can/CanGeneral/CanIndex = 7"), can);
		assertFalse(can.contains("CanVersionInfoApi"), "a disabled node is not generated");
		assertTrue(Files.readString(generated(project, ModuleType.COM, CodeGenerators.MODE_GENERATE_SWCD).toPath())
				.contains("/Com/ComGeneral/ComSupportedIPduGroups = 8"));
		assertTrue(generated(project, ModuleType.RTE, CodeGenerators.MODE_GENERATE_SWCD).isFile());
		// Com was generated only in the SWCD mode, so no file exists for the plain mode.
		assertFalse(generated(project, ModuleType.COM, CodeGenerators.MODE_GENERATE).exists());
	}

	@Test
	void generateAllModulesLeavesOutModulesWithCodeGenerationOff() {
		Project project = TestProjects.create("generateAll");
		Modules.addModuleByType(project, ModuleType.CAN);
		ModuleConfiguration com = new ModuleConfiguration(ModuleType.COM, "Com_TS_T0");
		com.setCodeGenerationEnabled(false);
		// The module is added as a full configuration so that code generation is already off when
		// it enters the project.
		Modules.addModule(project, com);

		CodeGenerators.generateAllModules(project, CodeGenerators.MODE_GENERATE);

		assertTrue(generated(project, ModuleType.CAN, CodeGenerators.MODE_GENERATE).isFile());
		assertFalse(generated(project, ModuleType.COM, CodeGenerators.MODE_GENERATE).exists());
	}

	@Test
	void unsupportedModeOrMissingModuleIsRefused() {
		Project project = TestProjects.create("generateRefused");
		Modules.addModuleByType(project, ModuleType.CAN);

		IllegalArgumentException mode = assertThrows(IllegalArgumentException.class,
				() -> CodeGenerators.generate(project, CodeGenerators.MODE_GENERATE_SWCD, ModuleType.CAN));
		assertTrue(mode.getMessage().contains("not supported"));
		assertThrows(IllegalArgumentException.class,
				() -> CodeGenerators.generate(project, CodeGenerators.MODE_GENERATE, ModuleType.COM));
		assertThrows(IllegalArgumentException.class,
				() -> CodeGenerators.generateAllModules(project, CodeGenerators.MODE_GENERATE_SWCD));
		// None of the refused calls created the output folder, which shows that the checks run
		// before anything is written.
		assertFalse(new File(TestProjects.folder(project), "output").exists());
	}
}
