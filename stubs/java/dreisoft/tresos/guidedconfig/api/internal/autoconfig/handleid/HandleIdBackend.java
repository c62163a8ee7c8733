/* Stand-in for EB tresos Studio's HandleIdBackend (see README: stubs/). */
package dreisoft.tresos.guidedconfig.api.internal.autoconfig.handleid;

import dreisoft.tresos.guidedconfig.api.backend.internal.AutoconfigureBackendRunner;
import dreisoft.tresos.guidedconfig.api.pushservice.PushService;

public class HandleIdBackend {

	private final AutoconfigureBackendRunner runner;

	public HandleIdBackend(AutoconfigureBackendRunner runner) {
		this.runner = runner;
	}

	/** The handle-id push event of the runner's project. */
	public PushService.Event getEvent() {
		return new PushService.Event(runner.getProject().getName());
	}
}
