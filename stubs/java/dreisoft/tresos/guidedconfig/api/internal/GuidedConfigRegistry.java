/* Stand-in for EB tresos Studio's GuidedConfigRegistry (see README: stubs/): the installation has the HandleId
 * backend. */
package dreisoft.tresos.guidedconfig.api.internal;

import dreisoft.tresos.guidedconfig.api.backend.internal.AutoconfigureBackendRunner;
import dreisoft.tresos.guidedconfig.api.internal.autoconfig.handleid.HandleIdBackend;
import dreisoft.tresos.lib2.util.OperationStatus;

public class GuidedConfigRegistry {

	@SuppressWarnings("unchecked")
	public static <T> T createBackend(String wizardId, AutoconfigureBackendRunner runner, OperationStatus status) {
		if ("HandleId".equals(wizardId)) {
			return (T) new HandleIdBackend(runner);
		}
		status.addError(String.format("no backend for wizard %s", wizardId));
		return null;
	}
}
