/*
 * Runtime exception thrown by Project when no tresos, configuration or generator project exists
 * under its name.
 */
package eb.tresos.oemapilib.project;

import eb.tresos.oemapilib.OemApiLibRuntimeException;

public class ProjectNotFoundException extends OemApiLibRuntimeException {

	private static final long serialVersionUID = 4252328779893958441L;

	public ProjectNotFoundException(String message) {
		super(message);
	}
}
