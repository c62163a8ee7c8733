package eb.tresos.oemapilib.guidedconfig.svcas;

/**
 * All signal gateways.
 * It can be added to CanBusNode/LinBusnode/FlexRayBusnode
 */
public class ComSignalsService extends Service {
  public ComSignalsService(String autosarVersion, boolean enabled) {
    // The service id and display name are fixed. Callers choose only the AUTOSAR version and
    // whether it is enabled.
    super("com.signals:1", "Com Signals", autosarVersion, enabled);
  }
}
