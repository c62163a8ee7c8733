/*
 * Unchecked exception that the im-/exporter and module helpers throw when a lookup, status check
 * or project update fails.
 */
package eb.tresos.oemapilib;

public class OemApiLibRuntimeException extends RuntimeException {

	private static final long serialVersionUID = -959410615614130477L;

	public OemApiLibRuntimeException(String message) {
		super(message);
	}

	public OemApiLibRuntimeException(Throwable e) {
		super(e);
	}

}
