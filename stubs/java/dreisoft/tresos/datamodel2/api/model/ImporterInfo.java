/* Stand-in for EB tresos Studio's ImporterInfo (see README: stubs/). */
package dreisoft.tresos.datamodel2.api.model;

public class ImporterInfo {

	private final String[] data;

	ImporterInfo(String[] data) {
		this.data = data;
	}

	public String[] getData() {
		return data.clone();
	}
}
