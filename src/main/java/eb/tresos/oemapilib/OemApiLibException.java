/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package eb.tresos.oemapilib;

public class OemApiLibException extends Exception {

	private static final long serialVersionUID = -1968471249567624760L;

	public OemApiLibException(String message) {
		super(message);
	}

}
