/* Stand-in for EB tresos Studio's Log (see README: stubs/). */
package dreisoft.tresos.lib2.api.log;

public class Log {

	public static void info(String text) {
		System.out.println("INFO: " + text);
	}
}
