/* Stand-in for Eclipse's IWorkspace (see README: stubs/). */
package org.eclipse.core.resources;

import java.io.InputStream;
import java.net.URI;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

/**
 * Declares four of Eclipse's many IWorkspace methods.
 */
public interface IWorkspace {

	IWorkspaceRoot getRoot();

	IProjectDescription newProjectDescription(String projectName);

	IProjectDescription loadProjectDescription(InputStream projectDescriptionFile) throws CoreException;

	IStatus validateProjectLocationURI(IProject project, URI location);
}
