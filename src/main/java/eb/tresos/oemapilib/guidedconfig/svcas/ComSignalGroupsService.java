package eb.tresos.oemapilib.guidedconfig.svcas;

/***
 * All signal groups gateways.
 * It can be added to CanBusNode/LinBusnode/FlexRayBusnode.
 */
public class ComSignalGroupsService extends Service {
  public ComSignalGroupsService(String autosarVersion, boolean enabled) {
    // The service id and display name are fixed. Callers choose only the AUTOSAR version and
    // whether it is enabled.
    super("com.signalGroups:1", "Com Signal Groups", autosarVersion, enabled);
  }
}
