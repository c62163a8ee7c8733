/* Stand-in for EB tresos Studio's OperationStatus (see README: stubs/). */
package dreisoft.tresos.lib2.util;

import java.util.ArrayList;
import java.util.List;

public class OperationStatus {

	private final List<String> errors = new ArrayList<>();
	private final List<String> warnings = new ArrayList<>();

	public static OperationStatus getOkStatus() {
		return new OperationStatus();
	}

	public void addError(String message) {
		errors.add(message);
	}

	public void addWarning(String message) {
		warnings.add(message);
	}

	public boolean isOk() {
		return errors.isEmpty();
	}

	public boolean isAbsolutelyOk() {
		return errors.isEmpty() && warnings.isEmpty();
	}

	public String getErrorMessage(boolean includeWarnings) {
		List<String> messages = new ArrayList<>(errors);
		if (includeWarnings) {
			messages.addAll(warnings);
		}
		return String.join("; ", messages);
	}
}
