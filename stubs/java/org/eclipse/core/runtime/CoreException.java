/* Stand-in for Eclipse's CoreException (see README: stubs/). */
package org.eclipse.core.runtime;

public class CoreException extends Exception {

	private static final long serialVersionUID = 1L;

	public CoreException(String message) {
		// Eclipse's CoreException takes an IStatus instead.
		super(message);
	}
}
