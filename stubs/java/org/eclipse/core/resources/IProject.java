/* Stand-in for Eclipse's IProject (see README: stubs/). */
package org.eclipse.core.resources;

import java.net.URI;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IProject {

	String getName();

	boolean exists();

	boolean isOpen();

	void create(IProjectDescription description, IProgressMonitor monitor) throws CoreException;

	void open(IProgressMonitor monitor) throws CoreException;

	void close(IProgressMonitor monitor) throws CoreException;

	URI getLocationURI();

	IProjectDescription getDescription() throws CoreException;

	void move(IProjectDescription description, boolean force, IProgressMonitor monitor) throws CoreException;

	/**
	 * In Eclipse, the two-argument delete takes force, not deleteContent, as its boolean.
	 */
	void delete(boolean deleteContent, IProgressMonitor monitor) throws CoreException;
}
