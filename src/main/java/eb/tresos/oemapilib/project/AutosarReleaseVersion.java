package eb.tresos.oemapilib.project;

/**
 * This class contains constants representing Autosar release versions like {@code 4.2.1}. More versions might be
 * supported.
 *
 */
public class AutosarReleaseVersion {

	/**
	 * Stands for all releases. Each other constant names a single release as a dotted version
	 * string.
	 */
	public static final String VERSION_ALL = "*";

	public static final String VERSION_2_0 = "2.0";

	public static final String VERSION_4_0_2 = "4.0.2";

	public static final String VERSION_4_0_3 = "4.0.3";

	public static final String VERSION_4_1_3 = "4.1.3";

	public static final String VERSION_4_2_1 = "4.2.1";

	public static final String VERSION_4_2_2 = "4.2.2";

	public static final String VERSION_4_3_0 = "4.3.0";

}
