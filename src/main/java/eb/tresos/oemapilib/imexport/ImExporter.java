package eb.tresos.oemapilib.imexport;

import dreisoft.tresos.launcher2.importexport.template.ImporterExporterTemplate;
import dreisoft.tresos.launcher2.project.ConfigurationProjectTemplate;

public interface ImExporter {
  /**
   * name the importer
   * @return name of the importer
   */
  String getName();

  /**
   * Internal identifier for this importer.
   */
  String getId();

  /**
   * Builds a new template for the given project from this object's settings.
   */
  ImporterExporterTemplate toTemplate(ConfigurationProjectTemplate project);

  /**
   * This value is stored as the template's selected mode.
   */
  int getMode();
}
