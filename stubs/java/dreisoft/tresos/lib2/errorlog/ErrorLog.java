/* Stand-in for EB tresos Studio's ErrorLog (see README: stubs/). */
package dreisoft.tresos.lib2.errorlog;

import dreisoft.tresos.lib2.util.OperationStatus;

public class ErrorLog {

	public static final ErrorLog INSTANCE = new ErrorLog();

	public void log(OperationStatus status) {
		System.err.println("ERRORLOG: " + status.getErrorMessage(true));
	}
}
