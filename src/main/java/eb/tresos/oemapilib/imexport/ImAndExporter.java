/*
 * Marks an ImExporter as both importer and exporter, with mode 3.
 */
package eb.tresos.oemapilib.imexport;

public interface ImAndExporter extends ImExporter {
  @Override
  default int getMode() {
    return 3;
  }
}
