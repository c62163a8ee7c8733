/* Stand-in for Eclipse's ResourcesPlugin (see README: stubs/): the workspace is the folder named by the
 * system property tresos.workspace, else workspace/ in the working directory. */
package org.eclipse.core.resources;

import java.io.File;

public class ResourcesPlugin {

	private static IWorkspace workspace;

	public static synchronized IWorkspace getWorkspace() {
		if (workspace == null) {
			workspace = new Workspace(new File(System.getProperty("tresos.workspace", "workspace")).getAbsoluteFile());
		}
		return workspace;
	}
}
