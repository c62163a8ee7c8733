/* Stand-in for Eclipse's IProjectDescription (see README: stubs/). */
package org.eclipse.core.resources;

import java.net.URI;

public interface IProjectDescription {

	String getName();

	void setName(String name);

	URI getLocationURI();

	void setLocationURI(URI location);
}
