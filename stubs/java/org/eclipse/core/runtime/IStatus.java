/* Stand-in for Eclipse's IStatus (see README: stubs/). */
package org.eclipse.core.runtime;

public interface IStatus {

	/**
	 * INFO and CANCEL are absent.
	 */
	int OK = 0;
	int WARNING = 2;
	int ERROR = 4;

	boolean matches(int severityMask);

	String getMessage();
}
