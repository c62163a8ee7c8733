/* Stand-in for EB tresos Studio's AbstractPushOperation (see README: stubs/). */
package dreisoft.tresos.guidedconfig.api.pushservice;

public abstract class AbstractPushOperation {

	private final String id;

	protected AbstractPushOperation(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
