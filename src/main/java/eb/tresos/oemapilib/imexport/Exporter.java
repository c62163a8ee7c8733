/*
 * Marks an ImExporter as an exporter by fixing its mode at 1.
 */
package eb.tresos.oemapilib.imexport;

public interface Exporter extends ImExporter {
  @Override
  default int getMode() {
    return 1;
  }
}
