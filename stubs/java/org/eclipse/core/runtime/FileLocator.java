/* Stand-in for Eclipse's FileLocator (see README: stubs/): there are no bundle URLs here, so file URLs stay as they are. */
package org.eclipse.core.runtime;

import java.io.IOException;
import java.net.URL;

public class FileLocator {

	public static URL resolve(URL url) throws IOException {
		// Unlike Eclipse, non-file URLs throw.
		if (!"file".equals(url.getProtocol())) {
			throw new IOException("cannot resolve " + url);
		}
		return url;
	}
}
