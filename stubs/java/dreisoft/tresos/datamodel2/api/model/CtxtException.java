/* Stand-in for EB tresos Studio's CtxtException (see README: stubs/). */
package dreisoft.tresos.datamodel2.api.model;

public class CtxtException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CtxtException(String message) {
		super(message);
	}
}
