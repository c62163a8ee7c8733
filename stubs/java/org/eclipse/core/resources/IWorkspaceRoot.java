/* Stand-in for Eclipse's IWorkspaceRoot (see README: stubs/). */
package org.eclipse.core.resources;

public interface IWorkspaceRoot {

	IProject getProject(String name);
}
