/*
 * Holds target and derivate names as public static final String constants, with no methods and no
 * state. Each value is a compile-time constant, so the Java compiler copies it into every class
 * that references it, and a changed value takes effect there only after those classes are
 * recompiled. The link between a derivate and its target exists only in the order of declaration;
 * nothing in the class ties them together.
 */
package eb.tresos.oemapilib.project;

/**
 * This class contains constants representing ECU types like {@code TMS570LS1114}. More types might be supported.
 *
 */
public class EcuType {

	/**
	 * Each TARGET_ constant opens a group that runs until the next TARGET_ constant. Targets are
	 * in alphabetical order, and so are the derivates inside each group, so a new constant belongs
	 * in its group at its sorted place.
	 */
	public static final String TARGET_ARM         = "ARM";
	/**
	 * Every value equals its constant name without the TARGET_ or DERIVATE_ prefix; here
	 * DERIVATE_RCARM3CR7 holds RCARM3CR7. Keep that pattern when adding a constant.
	 */
	public static final String DERIVATE_RCARM3CR7 = "RCARM3CR7";
	public static final String DERIVATE_RCARM3NCR7 = "RCARM3NCR7";
	public static final String DERIVATE_RCARV3MCR7 = "RCARV3MCR7";
	public static final String DERIVATE_S6J3200   = "S6J3200";
	public static final String DERIVATE_S6J3300   = "S6J3300";
	public static final String DERIVATE_TMS570LS1114 = "TMS570LS1114";
	public static final String DERIVATE_ZUXEVCR5  = "ZUXEVCR5";
	public static final String TARGET_ARM64       = "ARM64";
	/**
	 * The value is wrapped onto the next line but follows the same name-equals-value pattern as
	 * the other constants.
	 */
	public static final String DERIVATE_RCARM3N   =
			"RCARM3N";
	public static final String DERIVATE_S32V234BE = "S32V234BE";
	public static final String TARGET_CORTEXM     = "CORTEXM";
	public static final String DERIVATE_MWCT101XS = "MWCT101XS";
	public static final String DERIVATE_S32G275M7 = "S32G275M7";
	public static final String DERIVATE_S32K14X   = "S32K14X";
	public static final String DERIVATE_STA1385M3 = "STA1385M3";
	public static final String TARGET_DSPIC33     = "DSPIC33";
	public static final String DERIVATE_DSPIC33EP = "DSPIC33EP";
	public static final String TARGET_PA          = "PA";
	public static final String DERIVATE_MPC574XB  = "MPC574XB";
	public static final String DERIVATE_MPC574XG  = "MPC574XG";
	public static final String DERIVATE_MPC574XP  = "MPC574XP";
	public static final String DERIVATE_MPC5775KN = "MPC5775KN";
	public static final String DERIVATE_QUASAR3   = "QUASAR3";
	public static final String DERIVATE_S32R274   = "S32R274";
	public static final String DERIVATE_SPC582B   = "SPC582B";
	public static final String DERIVATE_SPC584B   = "SPC584B";
	public static final String DERIVATE_SPC584C   = "SPC584C";
	public static final String DERIVATE_SPC58XC   = "SPC58XC";
	public static final String DERIVATE_SPC58XG   = "SPC58XG";
	public static final String DERIVATE_SPC58XH   = "SPC58XH";
	public static final String DERIVATE_XPC564XC  = "XPC564XC";
	public static final String DERIVATE_XPC56XXL  = "XPC56XXL";
	public static final String TARGET_RH850       = "RH850";
	public static final String DERIVATE_RH850D1X  = "RH850D1X";
	public static final String DERIVATE_RH850F1H  = "RH850F1H";
	public static final String DERIVATE_RH850F1K  = "RH850F1K";
	public static final String DERIVATE_RH850F1L  = "RH850F1L";
	public static final String TARGET_S12X        = "S12X";
	public static final String DERIVATE_S12XS256  = "S12XS256";
	public static final String TARGET_S12Z        = "S12Z";
	public static final String DERIVATE_S12ZVC    = "S12ZVC";
	public static final String TARGET_TMS320      = "TMS320";
	/**
	 * Unlike the other values this one contains a lowercase letter, the trailing x. String.equals
	 * and switch on strings are case-sensitive, so TMS320F2803X would not match it.
	 */
	public static final String DERIVATE_TMS320F2803x = "TMS320F2803x";
	public static final String TARGET_TRICORE     = "TRICORE";
	public static final String DERIVATE_TC1791    = "TC1791";
	public static final String DERIVATE_TC1798    = "TC1798";
	public static final String DERIVATE_TC23XL    = "TC23XL";
	public static final String DERIVATE_TC275     = "TC275";
	public static final String DERIVATE_TC277     = "TC277";
	public static final String DERIVATE_TC29XT    = "TC29XT";
	public static final String DERIVATE_TC38XQ    = "TC38XQ";
	public static final String DERIVATE_TC38XT    = "TC38XT";
	public static final String DERIVATE_TC39XX    = "TC39XX";
	public static final String TARGET_WINDOWS     = "WINDOWS";
	public static final String DERIVATE_WIN32X86  = "WIN32X86";
	public static final String TARGET_XC2000      = "XC2000";
	public static final String DERIVATE_XC2268    = "XC2268";
}
