/*
 * Turns an OperationStatus into either an OemApiLibRuntimeException or an ErrorLog entry. Project
 * first logs a status that is not absolutely OK with logIfNotAbsolutelyOk, then throws with
 * throwIfNotOk when it is not OK.
 */
package eb.tresos.oemapilib.internal;

import dreisoft.tresos.lib2.errorlog.ErrorLog;
import dreisoft.tresos.lib2.util.OperationStatus;

import eb.tresos.oemapilib.OemApiLibRuntimeException;

public class OperationStatusUtil {

	public static void throwIfNotOk(OperationStatus status) throws OemApiLibRuntimeException {
		throwIfNotOk(null, status);
	}

	/**
	 * Only the status's error message reaches the exception. With prefix Load the text becomes
	 * "Load: " followed by that message; with a null prefix it is the message alone.
	 */
	public static void throwIfNotOk(String messagePrefix, OperationStatus status) throws OemApiLibRuntimeException {
		if (!status.isOk()) {
			final String message;
			if (messagePrefix == null) {
				message = status.getErrorMessage(false);
			} else {
				message = String.format("%s: %s", messagePrefix, status.getErrorMessage(false));
			}
			throw new OemApiLibRuntimeException(message);
		}
	}

	public static void writeToErrorLog(OperationStatus status) {
		ErrorLog.INSTANCE.log(status);
	}

	public static void logIfNotAbsolutelyOk(OperationStatus status) {
		if (!status.isAbsolutelyOk()) {
			ErrorLog.INSTANCE.log(status);
		}
	}

}
