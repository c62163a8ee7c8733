/*
 * Marks an ImExporter as an importer by fixing its mode at 2.
 */
package eb.tresos.oemapilib.imexport;

public interface Importer extends ImExporter {
  @Override
  default int getMode() {
    return 2;
  }
}
