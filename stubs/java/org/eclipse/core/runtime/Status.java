/* Stand-in for Eclipse's Status (see README: stubs/). */
package org.eclipse.core.runtime;

/**
 * Keeps severity and message unchecked, unlike Eclipse's Status, which rejects unknown severities
 * and turns a null message into an empty string.
 */
public class Status implements IStatus {

	public static final IStatus OK_STATUS = new Status(OK, "OK");

	private final int severity;
	private final String message;

	public Status(int severity, String message) {
		this.severity = severity;
		this.message = message;
	}

	@Override
	public boolean matches(int severityMask) {
		return (severity & severityMask) != 0;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
