/* Stand-in for EB tresos Studio's ReleaseVersion (see README: stubs/). */
package dreisoft.tresos.launcher2.module;

import java.io.Serializable;

public class ReleaseVersion implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String version;

	public ReleaseVersion(String version) {
		this.version = version;
	}

	/** Whether a registration for the given version ("*": all) serves this one. */
	public boolean matches(String registeredVersion) {
		return "*".equals(registeredVersion) || version.equals(registeredVersion);
	}

	@Override
	public String toString() {
		return version;
	}
}
