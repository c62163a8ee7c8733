/* Stand-in for EB tresos Studio's GuidedConfigAPINLS (see README: stubs/): the texts of the CAN buffer assignment
 * choices. */
package dreisoft.tresos.guidedconfig.api.internal.generated.nls;

public class GuidedConfigAPINLS {

	public static String TXT_DEFAULT_BUFFER_ASSIGNMENT_ASC_CONFIGURATOR() {
		return "Default buffer assignment";
	}

	public static String TXT_NO_BUFFER_ASSIGNMENT_ASC_CONFIGURATOR() {
		return "No buffer assignment";
	}
}
