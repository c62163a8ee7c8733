/* Stand-in for EB tresos Studio's ContentType (see README: stubs/). */
package dreisoft.tresos.datamodel2.resource;

import java.io.Serializable;

public class ContentType implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;

	public ContentType(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return id;
	}
}
