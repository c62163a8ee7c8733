/*
 * Describes an AUTOSAR import job (a name, an input file path, a content type, a merge or replace
 * strategy and three flags) and turns it into a project ImporterExporterTemplate on demand.
 * toTemplate creates the template and stamps it with the fixed importer id and the import mode
 * inherited from Importer. It then fetches the AUTOSAR template addition and copies the file, the
 * content type, the mapped strategy and the validation flag into it. The constructor and setters
 * reject null for name, path, content type and strategy, so those fields are never null when a
 * template is built. equals, hashCode and toString cover all seven fields.
 */
package eb.tresos.oemapilib.imexport;

import dreisoft.tresos.autosarimexporter.imandexport.AutosarImporterExporterTemplateAddition;
import dreisoft.tresos.datamodel2.resource.ContentType;
import dreisoft.tresos.launcher2.importexport.template.ImporterExporterTemplate;
import dreisoft.tresos.launcher2.project.ConfigurationProjectTemplate;
import dreisoft.tresos.lib2.util.OperationStatus;

import eb.tresos.oemapilib.internal.OperationStatusUtil;

import java.util.Objects;

public class AutosarImporter implements Importer {

  /**
   * Caller-side strategy choice. toTemplate maps each constant one-to-one onto the template
   * addition's own Strategy values, so a constant added here also needs a case there, or
   * toTemplate throws.
   */
  public enum ImportStrategy {
    MERGE,
    MERGE_SPECIFIC_CONFIG_CLASSES,
    REPLACE,
    REPLACE_SPECIFIC_CONFIG_CLASSES
  }

  /**
   * Holds content-type strings for the contentType argument; toTemplate wraps whatever string is
   * given in a ContentType without checking it against these constants.
   */
  public class Content {
    public static final String AUTOSAR_4_0_3 = "asc:4.0.3";
  }

  /**
   * Key under which the template is asked for its AUTOSAR addition.
   */
  private static final String TEMPLATE_ADDITION_ID_AUTOSAR_IMPORTER_EXPORTER =
      "AutosarImporterExporterTemplateAdditionId";
  /**
   * Fixed importer id. It is written into every template and returned by getId, whatever the
   * user-visible name is.
   */
  private static final String IMEXPORTER_ID = "AutosarImporterExporter";
  private String filePath;
  private String contentType;
  private boolean validateAgainstAutosarSchema;
  private ImportStrategy importStrategy;
  private boolean enablePathMapping;
  private boolean useAutomaticallyCalculatedPathMappings;
  private String name;

  /**
   * All four arguments must be non-null, or Objects.requireNonNull throws NullPointerException.
   * All three flags end up false, so path mapping, schema validation and automatic path mappings
   * stay off until a setter turns them on.
   */
  public AutosarImporter(
      String name, String inputFilePath, String contentType, ImportStrategy strategy) {
    this.validateAgainstAutosarSchema = false;
    this.enablePathMapping = false;
    this.useAutomaticallyCalculatedPathMappings = true;
    this.name = Objects.requireNonNull(name);
    this.filePath = Objects.requireNonNull(inputFilePath);
    this.contentType = Objects.requireNonNull(contentType);
    this.importStrategy = Objects.requireNonNull(strategy);
    this.enablePathMapping = false;
    this.validateAgainstAutosarSchema = false;
    this.useAutomaticallyCalculatedPathMappings = false;
  }

  public AutosarImporter(ImporterExporterTemplate tp) {
    throw new UnsupportedOperationException("not implemented");
  }

  @Override
  public ImporterExporterTemplate toTemplate(ConfigurationProjectTemplate projectTemplate) {
    // A new template is built on every call, so it reflects the fields as they are at call time.
    ImporterExporterTemplate tp = new ImporterExporterTemplate(projectTemplate);
    tp.setName(name);
    OperationStatus st = OperationStatus.getOkStatus();
    // The id is set through a status object. checkStatus logs the status and then throws if it is
    // not OK, so a rejected id stops the build before any addition is fetched.
    tp.setImporterExporterId(IMEXPORTER_ID, st);
    this.checkStatus(st);
    // getMode comes from Importer, so the template is marked with mode 2.
    tp.setSelectedMode(getMode());

    AutosarImporterExporterTemplateAddition templateAddition =
        (AutosarImporterExporterTemplateAddition)
            tp.getTemplateAdditionInstance(TEMPLATE_ADDITION_ID_AUTOSAR_IMPORTER_EXPORTER, st);
    // The addition lookup is only checked for failure here, not logged; on failure the exception
    // is thrown before the cast result is used.
    OperationStatusUtil.throwIfNotOk(st);
    templateAddition.setFileName(this.filePath);
    templateAddition.setContentType(new ContentType(this.contentType));
    AutosarImporterExporterTemplateAddition.Strategy templStrategy;
    // For example, REPLACE_SPECIFIC_CONFIG_CLASSES becomes Strategy.replaceConfigClass.
    // importStrategy cannot be null here because the constructor and setter reject null, so the
    // default branch is reached only by a constant without a case.
    switch (this.importStrategy) {
      case MERGE:
        templStrategy = AutosarImporterExporterTemplateAddition.Strategy.merge;
        break;
      case MERGE_SPECIFIC_CONFIG_CLASSES:
        templStrategy = AutosarImporterExporterTemplateAddition.Strategy.mergeConfigClass;
        break;
      case REPLACE:
        templStrategy = AutosarImporterExporterTemplateAddition.Strategy.replace;
        break;
      case REPLACE_SPECIFIC_CONFIG_CLASSES:
        templStrategy = AutosarImporterExporterTemplateAddition.Strategy.replaceConfigClass;
        break;
      default:
        throw new UnsupportedOperationException(
            String.format("unsupported strategy: %s", this.importStrategy.toString()));
    }
    templateAddition.setSelectedStrategy(templStrategy);

    // Requesting path mapping makes toTemplate throw UnsupportedOperationException, so the next
    // line always writes path mapping as disabled.
    if (this.enablePathMapping) {
      throw new UnsupportedOperationException("path mapping setting is not implemented");
    }
    templateAddition.enablePathMapping(false);
    templateAddition.activateValidation(this.validateAgainstAutosarSchema);
    return tp;
  }

  /**
   * Logs first and throws second, so a failing status is recorded before its exception leaves.
   */
  private void checkStatus(final OperationStatus status) {
    OperationStatusUtil.logIfNotAbsolutelyOk(status);
    OperationStatusUtil.throwIfNotOk(status);
  }

  /**
   * @return name of the importer
   */
  @Override
  public String getName() {
    return this.name;
  }

  /**
   * @return internal name of the importer
   */
  @Override
  public String getId() {
    return IMEXPORTER_ID;
  }

  public String getFilePath() {
    return this.filePath;
  }

  public void setFilePath(String inputFilePath) {
    this.filePath = Objects.requireNonNull(inputFilePath);
  }

  public String getContentType() {
    return this.contentType;
  }

  public void setContentType(String contentType) {
    this.contentType = Objects.requireNonNull(contentType);
  }

  public boolean isValidateAgainstAutosarSchema() {
    return validateAgainstAutosarSchema;
  }

  public void setValidateAgainstAutosarSchema(boolean validateAgainstAutosarSchema) {
    this.validateAgainstAutosarSchema = validateAgainstAutosarSchema;
  }

  public ImportStrategy getImportStrategy() {
    return importStrategy;
  }

  public void setImportStrategy(ImportStrategy importStrategy) {
    this.importStrategy = Objects.requireNonNull(importStrategy);
  }

  public boolean isEnablePathMapping() {
    return enablePathMapping;
  }

  public void setEnablePathMapping(boolean enablePathMapping) {
    this.enablePathMapping = enablePathMapping;
  }

  public boolean isUseAutomaticallyCalculatedPathMappings() {
    return useAutomaticallyCalculatedPathMappings;
  }

  public void setUseAutomaticallyCalculatedPathMappings(
      boolean useAutomaticallyCalculatedPathMappings) {
    this.useAutomaticallyCalculatedPathMappings = useAutomaticallyCalculatedPathMappings;
  }

  public void setName(String name) {
    this.name = Objects.requireNonNull(name);
  }

  /**
   * Folds all seven fields in a fixed order with multiplier 31, using 1231 for true and 1237 for
   * false as Boolean.hashCode does. Two objects differing only in enablePathMapping differ by
   * 6·31^5, because five more steps follow that field. The enum contributes its identity hash, so
   * the result can change between JVM runs.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.contentType == null) ? 0 : this.contentType.hashCode());
    result = prime * result + (this.enablePathMapping ? 1231 : 1237);
    result = prime * result + ((this.filePath == null) ? 0 : this.filePath.hashCode());
    result = prime * result + ((this.importStrategy == null) ? 0 : this.importStrategy.hashCode());
    result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
    result =
        prime * result + (this.useAutomaticallyCalculatedPathMappings ? 1231 : 1237);
    result = prime * result + (this.validateAgainstAutosarSchema ? 1231 : 1237);
    return result;
  }

  /**
   * The classes must match exactly, so a subclass instance is never equal to this class. A null
   * string field equals only null, and the strategy enum is compared by identity.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (this.getClass() != obj.getClass()) return false;
    AutosarImporter other = (AutosarImporter) obj;
    if (this.contentType == null) {
      if (other.contentType != null) return false;
    } else if (!this.contentType.equals(other.contentType)) return false;
    if (this.enablePathMapping != other.enablePathMapping) return false;
    if (this.filePath == null) {
      if (other.filePath != null) return false;
    } else if (!this.filePath.equals(other.filePath)) return false;
    if (this.importStrategy != other.importStrategy) return false;
    if (this.name == null) {
      if (other.name != null) return false;
    } else if (!this.name.equals(other.name)) return false;
    if (this.useAutomaticallyCalculatedPathMappings
        != other.useAutomaticallyCalculatedPathMappings) return false;
    if (this.validateAgainstAutosarSchema != other.validateAgainstAutosarSchema) return false;
    return true;
  }

  @Override
  public String toString() {
    return "AutosarImporter [filePath="
        + this.filePath
        + ", contentType="
        + this.contentType
        + ", validateAgainstAutosarSchema="
        + this.validateAgainstAutosarSchema
        + ", importStrategy="
        + this.importStrategy
        + ", enablePathMapping="
        + this.enablePathMapping
        + ", useAutomaticallyCalculatedPathMappings="
        + this.useAutomaticallyCalculatedPathMappings
        + ", name="
        + this.name
        + "]";
  }

}
