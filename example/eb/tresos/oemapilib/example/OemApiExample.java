/*
 * Walks one project through the library's cycle in the order the calls need. The project must
 * exist before modules are added, and a module must be added before XPath can reach its nodes.
 * Values are set before code generation, and saving comes last. The Project returned by
 * createProject is the handle passed to every later call, and the nodes that XPath finds are
 * handed to DCtxts to read or change.
 */
package eb.tresos.oemapilib.example;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.oemapilib.CodeGenerators;
import eb.tresos.oemapilib.DCtxts;
import eb.tresos.oemapilib.Modules;
import eb.tresos.oemapilib.Projects;
import eb.tresos.oemapilib.XPath;
import eb.tresos.oemapilib.modules.ModuleType;
import eb.tresos.oemapilib.project.EcuType;
import eb.tresos.oemapilib.project.Project;

import java.nio.file.Paths;

/**
 * A short example of the library, as a script inside EB tresos Studio would call it: creates a project in the
 * workspace, adds modules, sets and reads configuration values, generates code and saves the project.
 */
public class OemApiExample {

	public static void main(String[] args) {
		Project project = Projects.createProject("HelloOemApi", EcuType.TARGET_WINDOWS, EcuType.DERIVATE_WIN32X86,
				"4.2.1");
		System.out.println("created project " + project.getName() + " for target " + project.getProperties().getTarget());

		Modules.addModuleByType(project, ModuleType.CAN);
		Modules.addModuleByType(project, ModuleType.COM);
		System.out.println("modules: " + Modules.getModuleIds(project));

		DCtxts.setValue(XPath.dctxt(project, "Can/CanGeneral/CanDevErrorDetect"), true);
		DCtxts.setValue(XPath.dctxt(project, "Can/CanGeneral/CanBusoffProcessing"), "INTERRUPT");
		// addContainer returns the new list entry, so its child parameters can be addressed
		// relative to that entry instead of from the project root.
		DCtxt controller = DCtxts.addContainer(XPath.dctxt(project, "Can/CanController"), "CanController_0");
		DCtxts.setValue(XPath.dctxt(controller, "CanControllerBaudrate"), "250");
		// The union lists the general parameters of kind var together with every child of each
		// controller entry, so the values of the new CanController_0 are printed too.
		for (DCtxt parameter : XPath.dctxts(project, "Can/CanGeneral/*[@kind='var'] | Can/CanController/*/*")) {
			System.out.println(parameter.getPath() + " = " + DCtxts.getValue(parameter));
		}

		CodeGenerators.generateAllModules(project, CodeGenerators.MODE_GENERATE);
		// The generated files are placed in output/generated inside the project's folder, which is
		// resolved here from the Eclipse project's location URI.
		System.out.println("generated code into " + Paths.get(project.toEclipseProject().getLocationURI()).resolve("output/generated"));

		Projects.saveProject(project);
		System.out.println("saved project " + project.getName());
	}
}
