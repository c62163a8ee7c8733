/*
 * Exercises DCtxts on a project holding one Can module, which is built anew before each test so
 * that no test sees another test's changes. Nodes are located through XPath relative to the Can
 * root by node(), then read or changed. Results are checked both through DCtxts and through the
 * node's own facets such as any, chc and attr. Failures reported by the library are expected as
 * OemApiLibRuntimeException with a given message part, while misused arguments surface as
 * IllegalArgumentException.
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

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class DCtxtsTest {

	private Project project;

	@BeforeEach
	void createProjectWithCan() {
		project = TestProjects.create("dctxts");
		Modules.addModuleByType(project, ModuleType.CAN);
	}

	private DCtxt node(String path) {
		return XPath.dctxt(project, "Can/" + path);
	}

	/**
	 * The full message is also passed as the failure text, so a mismatch shows what the library
	 * actually reported.
	 */
	private static void assertFails(String messagePart, Executable executable) {
		OemApiLibRuntimeException e = assertThrows(OemApiLibRuntimeException.class, executable);
		assertTrue(e.getMessage().contains(messagePart), e.getMessage());
	}

	@Test
	void setAndGetValuesOfEveryKind() {
		DCtxts.setValue(node("CanGeneral/CanIndex"), "3");
		DCtxts.setValue(node("CanGeneral/CanDevErrorDetect"), true);
		DCtxts.setValue(node("CanGeneral/CanCpuClockRef"), "/Mcu/McuClockSetting2");
		DCtxts.setValue(node("CanGeneral/CanBusoffProcessing"), "INTERRUPT");
		DCtxts.setValue(node("CanWakeupSource"), "CanWakeupPin");
		// Setting a value on a container renames it: the string becomes its SHORT-NAME, as the
		// attr check further down shows.
		DCtxts.setValue(node("CanGeneral"), "General");
		DCtxt entry = DCtxts.addContainer(node("CanController"), "Ctrl0");
		// The same holds for a list entry, so Ctrl0 becomes Ctrl1 and its path changes to match.
		DCtxts.setValue(entry, "Ctrl1");
		// Calling setValueIfDiffers with the value the node already holds must neither fail nor
		// change anything.
		DCtxts.setValueIfDiffers(node("CanGeneral/CanIndex"), "3");

		assertEquals("3", DCtxts.getValue(node("CanGeneral/CanIndex")));
		assertEquals("true", DCtxts.getValue(node("CanGeneral/CanDevErrorDetect")));
		assertEquals("/Mcu/McuClockSetting2", DCtxts.getValue(node("CanGeneral/CanCpuClockRef")));
		assertEquals("INTERRUPT", DCtxts.getValue(node("CanGeneral/CanBusoffProcessing")));
		// For a choice node, the value is the selected branch, which is read through chc.
		assertEquals("CanWakeupPin", node("CanWakeupSource").chc.getSelection());
		assertEquals("General", node("CanGeneral").attr.getString("SHORT-NAME", null));
		assertEquals("/Can/CanController/Ctrl1", node("CanController/Ctrl1").getPath());
		// A container has no value to read, so getValue refuses it even though setValue accepted a
		// string for it.
		assertThrows(IllegalArgumentException.class, () -> DCtxts.getValue(node("CanGeneral")));
	}

	@Test
	void valuesThatDoNotFitAreRefused() {
		// An enumeration refuses a literal it does not offer, and the message lists the literals
		// it does offer.
		assertFails("not in list [INTERRUPT, POLLING]", () -> DCtxts.setValue(node("CanGeneral/CanBusoffProcessing"), "NEVER"));
		// Strings that cannot be parsed for the parameter's type are refused: text for an integer,
		// or a word the boolean parameter does not accept.
		assertFails("Failed to set", () -> DCtxts.setValue(node("CanGeneral/CanIndex"), "three"));
		assertFails("Failed to set", () -> DCtxts.setValue(node("CanGeneral/CanDevErrorDetect"), "yes"));
		// A Java boolean is refused for an integer parameter, so the argument's Java type also has
		// to fit.
		assertFails("Failed to set parameter", () -> DCtxts.setValue(node("CanGeneral/CanIndex"), true));
		assertFails("available selections", () -> DCtxts.setValue(node("CanWakeupSource"), "CanWakeupBus"));
		// A list node takes no value, and the message part is matched exactly as the library
		// reports it.
		assertFails("unsupported type 5", () -> DCtxts.setValue(node("CanController"), "x"));
		DCtxts.addContainer(node("CanController"), "Ctrl0");
		DCtxt second = DCtxts.addContainer(node("CanController"), "Ctrl1");
		// Renaming an entry to a name that a sibling entry already uses is refused.
		assertFails("Failed to set", () -> DCtxts.setValue(second, "Ctrl0"));
		// After every refused call, CanIndex still holds its default, so a failed set leaves no
		// partial change.
		assertEquals("0", DCtxts.getValue(node("CanGeneral/CanIndex")));
	}

	@Test
	void setValueWithImporterInfoMarksTheNodeCalculated() {
		DCtxt index = node("CanGeneral/CanIndex");

		// Afterwards the node reports importer info 8, and the importer name is taken from the
		// first element of the array.
		DCtxts.setValue(index, "4", false, new String[] { "CanCalculator" });

		assertEquals(8, index.any.getImporterInfo());
		assertEquals("CanCalculator", DCtxts.getImporterName(index));
	}

	@Test
	void enableAndDisableOptionalNodes() {
		DCtxt versionInfo = node("CanGeneral/CanVersionInfoApi");
		assertTrue(DCtxts.isOptional(versionInfo));
		assertFalse(DCtxts.isOptional(node("CanGeneral")));

		DCtxts.setEnabled(versionInfo);
		// Disabling a container also disables its children, which is checked on CanErrorReport
		// below.
		DCtxts.setDisabled(node("CanErrorHandling"));

		assertTrue(versionInfo.any.isEnabled());
		assertFalse(node("CanErrorHandling/CanErrorReport").any.isEnabled());
		assertFails("is not optional", () -> DCtxts.setEnabled(node("CanGeneral")));
		// A list node cannot be enabled or disabled, and the message carries a hint saying so.
		assertFails("Hint: Lists cannot be enabled/disabled", () -> DCtxts.setDisabled(node("CanFilterMask")));
	}

	@Test
	void addListEntriesOfTheirKindAndDeleteThem() {
		// Each add call returns the new entry: addVar and addRef take the value, addContainer
		// takes the entry's name, and addChoice takes both a name and a selection.
		DCtxt value = DCtxts.addVar(node("CanFilterMask"), "255");
		DCtxt ref = DCtxts.addRef(node("CanWakeupRefs"), "/EcuM/EcuMWakeupSource");
		DCtxt controller = DCtxts.addContainer(node("CanController"), "Ctrl0");
		DCtxt mode = DCtxts.addChoice(node("CanModes"), "Mode0", "CanModeSilent");
		DCtxts.addVar(node("CanFilterMask"), "127");

		assertEquals("255", DCtxts.getValue(value));
		assertEquals("/EcuM/EcuMWakeupSource", DCtxts.getValue(ref));
		// A new container entry is filled with its defaults, so CanControllerId reads 0.
		assertEquals("0", XPath.value(controller, "CanControllerId"));
		assertEquals("CanModeSilent", mode.chc.getSelection());
		// The two addVar calls on the same list leave two entries in it.
		assertEquals(2, XPath.dctxts(project, "Can/CanFilterMask/*").size());

		DCtxts.delete(controller);
		DCtxts.delete(mode);
		DCtxts.delete(value);
		assertTrue(XPath.dctxts(project, "Can/CanController/*").isEmpty());
		assertTrue(XPath.dctxts(project, "Can/CanModes/*").isEmpty());
		// Deleting the entry with 255 leaves 127 as the only match of the wildcard.
		assertEquals("127", XPath.value(node("CanFilterMask"), "*"));
		// A plain parameter cannot be deleted; only list entries can.
		assertFails("Failed to delete", () -> DCtxts.delete(node("CanGeneral/CanIndex")));
	}

	@Test
	void listEntriesThatDoNotFitAreRefused() {
		DCtxts.addContainer(node("CanController"), "Ctrl0");

		// The list kind must match the add method: a node that is not a list is refused, and so is
		// a list of a different kind.
		assertFails("can only be inserted into a list", () -> DCtxts.addVar(node("CanGeneral"), "1"));
		assertFails("not of type 'variable'", () -> DCtxts.addVar(node("CanController"), "1"));
		assertFails("not of type 'reference'", () -> DCtxts.addRef(node("CanFilterMask"), "/x"));
		assertFails("not of type 'container'", () -> DCtxts.addContainer(node("CanModes"), "Mode0"));
		assertFails("not of type 'choice'", () -> DCtxts.addChoice(node("CanController"), "Ctrl1", "x"));
		// A duplicate container name, a value the list refuses and a selection the choice does not
		// offer are each refused, and the message names the rejected input.
		assertFails("insertion of container 'Ctrl0'", () -> DCtxts.addContainer(node("CanController"), "Ctrl0"));
		assertFails("insertion of value 'x'", () -> DCtxts.addVar(node("CanFilterMask"), "x"));
		assertFails("with selection 'CanModeLoud'", () -> DCtxts.addChoice(node("CanModes"), "Mode0", "CanModeLoud"));
	}

	@Test
	void importerInfoInItsThreeForms() {
		DCtxt index = node("CanGeneral/CanIndex");
		DCtxt vendor = node("CanGeneral/CanVendorName");
		DCtxt detect = node("CanGeneral/CanDevErrorDetect");

		// Three overloads are used: a number plus a name, a name alone, and a number alone; the
		// name-only form leaves importer info 64, as checked below.
		DCtxts.setImporterInfo(index, 8, "IndexCalculator");
		DCtxts.setImporterInfo(vendor, "ArxmlImporter");
		DCtxts.setImporterInfo(detect, 64);

		assertEquals("IndexCalculator", DCtxts.getImporterName(index));
		assertEquals(64, vendor.any.getImporterInfo());
		assertEquals("ArxmlImporter", DCtxts.getImporterName(vendor));
		assertEquals(64, detect.any.getImporterInfo());
		// A node without an importer name gives the empty string, not an exception.
		assertEquals("", DCtxts.getImporterName(node("CanGeneral/CanBusoffProcessing")));
		// Setting only a number later keeps the name that was stored before.
		DCtxts.setImporterInfo(index, 64);
		assertEquals("IndexCalculator", DCtxts.getImporterName(index));
		// The number 16 together with a name is refused as an argument error, while 16 on its own
		// reaches the model and fails there.
		assertThrows(IllegalArgumentException.class, () -> DCtxts.setImporterInfo(index, 16, "x"));
		assertFails("Failed to set importer info 16", () -> DCtxts.setImporterInfo(index, 16));
	}

	@Test
	void customAttributesOfRegisteredIds() {
		DCtxt index = node("CanGeneral/CanIndex");

		// Only attribute IDs the model knows can be used: OEM_TAG and OEM_ORIGIN are accepted,
		// UNKNOWN is refused.
		DCtxts.setCustomAttributeData(index, "OEM_TAG", "reviewed");
		assertEquals(List.of("reviewed"), DCtxts.getCustomAttributeValues(index, "OEM_TAG"));
		DCtxts.removeCustomAttributeData(index, "OEM_TAG");
		// After removal the attribute yields an empty list instead of an error.
		assertEquals(List.of(), DCtxts.getCustomAttributeValues(index, "OEM_TAG"));

		assertFails("Failed to set custom attribute", () -> DCtxts.setCustomAttributeData(index, "UNKNOWN", "x"));
		assertFails("Failed to remove custom attribute", () -> DCtxts.removeCustomAttributeData(index, "UNKNOWN"));
		assertFails("Failed to obtain custom attribute data", () -> DCtxts.getCustomAttributeValues(index, "UNKNOWN"));
	}

	@Test
	void commentsAreReadFromTheDataModel() {
		assertEquals("Vendor", DCtxts.getCommentSummary(node("CanGeneral/CanVendorName")));
		assertEquals("The name of the CAN driver's vendor.", DCtxts.getCommentDescription(node("CanGeneral/CanVendorName")));
		// A node with no summary or description in the model fails instead of returning empty
		// text.
		assertFails("Could not obtain summary", () -> DCtxts.getCommentSummary(node("CanGeneral/CanIndex")));
		assertFails("Could not obtain description", () -> DCtxts.getCommentDescription(node("CanGeneral/CanIndex")));
	}

	@Test
	void moduleTypeAndProjectOfANode() {
		Project other = TestProjects.create("dctxtsOther");
		Modules.addModuleByType(other, ModuleType.CAN);

		// The module type is found even from a node three levels below the module root.
		assertEquals("Can", DCtxts.getModuleType(node("CanGeneral/CanTimeout/CanTimeoutDuration")));
		assertEquals(project, Projects.getProjectFromDctxt(node("CanGeneral/CanIndex")));
		// Two projects with identical node paths each map back to their own project.
		assertEquals(other, Projects.getProjectFromDctxt(XPath.dctxt(other, "Can/CanGeneral")));
	}

	@Test
	void valuesSurviveSaveAndImport() {
		DCtxts.setValue(node("CanGeneral/CanIndex"), "9");
		DCtxts.setDisabled(node("CanGeneral/CanTimeout"));
		DCtxts.setCustomAttributeData(node("CanGeneral/CanIndex"), "OEM_ORIGIN", "test");
		DCtxts.addContainer(node("CanController"), "Ctrl0");

		// The project is saved and read back, and every check below runs on the reloaded model.
		Project imported = TestProjects.saveAndImport(project);

		assertEquals("9", DCtxts.getValue(XPath.dctxt(imported, "Can/CanGeneral/CanIndex")));
		assertFalse(XPath.dctxt(imported, "Can/CanGeneral/CanTimeout").any.isEnabled());
		assertEquals(List.of("test"),
				DCtxts.getCustomAttributeValues(XPath.dctxt(imported, "Can/CanGeneral/CanIndex"), "OEM_ORIGIN"));
		assertEquals("Vendor", DCtxts.getCommentSummary(XPath.dctxt(imported, "Can/CanGeneral/CanVendorName")));
		assertEquals("/Can/CanController/Ctrl0", XPath.dctxt(imported, "Can/CanController/Ctrl0").getPath());
	}
}
