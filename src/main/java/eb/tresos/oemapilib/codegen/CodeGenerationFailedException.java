package eb.tresos.oemapilib.codegen;

import eb.tresos.oemapilib.OemApiLibRuntimeException;

/**
 * Use when a generator operation could not complete successfully.
 */
public class CodeGenerationFailedException extends OemApiLibRuntimeException {
	private static final long serialVersionUID = 1281056659315945842L;

	/**
	 * Unchecked like its parent, so callers need not declare or catch it.
	 */
	public CodeGenerationFailedException(String message) {
		super(message);
	}
}
