/*
 * Tests the XPath helpers that select data model nodes (DCtxt) in a project to which a CAN module
 * is added before each test. dctxt must find exactly one node, dctxts returns a list and value
 * returns the expression's string result. Each can start from a project, from a DCtxt, or from the
 * expression alone. An optional boolean keeps only existing nodes. The expected names and values
 * are those of the freshly added CAN module.
 */
package eb.tresos.oemapilib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.oemapilib.modules.ModuleType;
import eb.tresos.oemapilib.project.Project;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class XPathTest {

	private Project project;

	@BeforeEach
	void createProjectWithCan() {
		project = TestProjects.create("xpath");
		Modules.addModuleByType(project, ModuleType.CAN);
	}

	/**
	 * Keeps the selection order so lists can be compared exactly.
	 */
	private static List<String> names(List<DCtxt> dctxts) {
		return dctxts.stream().map(DCtxt::getShortName).collect(Collectors.toList());
	}

	@Test
	void fromProjectBaseAndCurrentEcuConfiguration() {
		DCtxt general = XPath.dctxt(project, "Can/CanGeneral");

		// A path relative to a context comes back as an absolute path starting at the module.
		assertEquals("/Can/CanGeneral/CanIndex", XPath.dctxt(general, "CanIndex").getPath());
		assertEquals("POLLING", XPath.value(general, "CanBusoffProcessing"));
		// Predicates on @type pick children by parameter type, in model order.
		assertEquals(List.of("CanDevErrorDetect", "CanVersionInfoApi"),
				names(XPath.dctxts(project, "Can/CanGeneral/*[@type='BOOLEAN']")));
		assertEquals(List.of("CanIndex", "CanTimeoutDuration"), names(XPath.dctxts(general, ".//*[@type='INTEGER']")));

		assertEquals("/Can/CanGeneral", XPath.dctxt("Can/CanGeneral").getPath());
		assertEquals("EB", XPath.value("Can/CanGeneral/CanVendorName"));
		assertEquals(2, XPath.dctxts("Can/CanWakeupSource/*").size());
		// The true flag keeps only existing nodes; "//" searches every descendant.
		assertEquals(1, XPath.dctxts("//CanCpuClockRef", true).size());
	}

	@Test
	void existingNodesOnlyLeavesOutDisabledNodes() {
		// CanVersionInfoApi is selected without the flag but dropped with it, so it is not an
		// existing node in a fresh CAN configuration.
		assertTrue(names(XPath.dctxts(project, "Can/CanGeneral/*", false)).contains("CanVersionInfoApi"));
		assertFalse(names(XPath.dctxts(project, "Can/CanGeneral/*", true)).contains("CanVersionInfoApi"));
		assertEquals("CanTimeout", XPath.dctxt(XPath.dctxt(project, "Can"), "CanGeneral/CanTimeout", true).getShortName());
	}

	@Test
	void listEntryTemplatesAreNotSelected() {
		DCtxt can = XPath.dctxt(project, "Can");
		// A new list has only its entry template, which "*" does not select, so the count is "0".
		assertTrue(XPath.dctxts(project, "Can/CanController/*").isEmpty());
		assertEquals("0", XPath.value(can, "count(CanController/*)"));
		assertThrows(OemApiLibRuntimeException.class, () -> XPath.value(can, "CanModes/*/@selection"));
		DCtxts.addContainer(XPath.dctxt(project, "Can/CanController"), "Ctrl0");
		// An entry named like the list itself is still selected. Leaving out the template
		// therefore does not go by name, and entries keep their order of addition.
		DCtxts.addContainer(XPath.dctxt(project, "Can/CanController"), "CanController");
		assertEquals(List.of("Ctrl0", "CanController"), names(XPath.dctxts(project, "Can/CanController/*")));
		assertEquals("2", XPath.value(can, "count(CanController/*)"));
	}

	@Test
	void selectionsThatDoNotFitFail() {
		DCtxt can = XPath.dctxt(project, "Can");

		OemApiLibRuntimeException notOne = assertThrows(OemApiLibRuntimeException.class,
				() -> XPath.dctxt(can, "CanGeneral/*", true));
		assertTrue(notOne.getMessage().contains("did not return expected number of 1"));
		assertThrows(OemApiLibRuntimeException.class, () -> XPath.dctxt(can, "NoSuchNode", false));
		assertThrows(OemApiLibRuntimeException.class, () -> XPath.dctxt(project, "Can/NoSuchNode"));
		assertThrows(OemApiLibRuntimeException.class, () -> XPath.value(can, "NoSuchNode"));
		// A malformed expression fails as OemApiLibRuntimeException in every overload.
		assertThrows(OemApiLibRuntimeException.class, () -> XPath.dctxt(can, "CanGeneral["));
		assertThrows(OemApiLibRuntimeException.class, () -> XPath.dctxts(can, "CanGeneral["));
		assertThrows(OemApiLibRuntimeException.class, () -> XPath.dctxts(project, "CanGeneral[", true));
		assertThrows(OemApiLibRuntimeException.class, () -> XPath.value(can, "CanGeneral["));
	}
}
