/* Stand-in for EB tresos Studio's APIOperationStatus (see README: stubs/). */
package dreisoft.tresos.lib2.api.log;

import dreisoft.tresos.lib2.util.OperationStatus;

public class APIOperationStatus extends OperationStatus {

	private int code;

	public static APIOperationStatus getOkStatus() {
		return new APIOperationStatus();
	}

	public void addError(int code, String message) {
		this.code = code;
		addError(message);
	}

	@Override
	public String toString() {
		return String.format("(%d) %s", code, getErrorMessage(true));
	}
}
