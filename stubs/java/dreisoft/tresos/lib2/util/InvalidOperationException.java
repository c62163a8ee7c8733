/* Stand-in for EB tresos Studio's InvalidOperationException (see README: stubs/). */
package dreisoft.tresos.lib2.util;

public class InvalidOperationException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidOperationException(String message) {
		super(message);
	}
}
