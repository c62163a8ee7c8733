/*
 * Holds the settings of a system description import and converts them to and from a project
 * ImporterExporterTemplate. The settings are a name, the input files, overwrite and merge choices,
 * per-file meta-model detection, XML schema validation with its variant, and variant resolving.
 * toTemplate writes them into two template additions, one keyed for the COM importer and one for
 * the system description importer. The template constructor first checks the template's importer
 * id and mode, then reads the same additions back. Constructors, setInputFiles and getInputFiles
 * copy the list, so a caller's list and the internal one stay separate. equals, hashCode and
 * toString cover all eight settings.
 */
package eb.tresos.oemapilib.imexport;

import dreisoft.tresos.comimporter.importer.ComImporterTemplateAddition;
import dreisoft.tresos.launcher2.importexport.template.ImporterExporterTemplate;
import dreisoft.tresos.launcher2.project.ConfigurationProjectTemplate;
import dreisoft.tresos.lib2.util.OperationStatus;
import dreisoft.tresos.sysdimporter.ui.SysDescriptionImporterConfigTemplateAddition;

import eb.tresos.oemapilib.internal.OperationStatusUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Class to represent the System Description Importer.
 */
public class SystemDescriptionImporter implements Importer {
  /**
   * Key of the COM importer addition, which carries the overwrite and ATP-splitable merge flags.
   */
  private static final String IMPORTER_TEMPLATE_ADDITION_ID_COM_IMPORTER =
      "dreisoft.tresos.comimporter.ComImporterTemplateAdditionId";

  /**
   * Named values for validationVariant. The public list constructor picks standard, but
   * setValidationVariant accepts any non-null string.
   */
  public static final String VALIDATION_VARIANT_STANDARD = "standard";
  public static final String VALIDATION_VARIANT_STRICT = "strict";

  /**
   * Id that toTemplate writes and that the template constructor requires; getId returns it too.
   */
  public static final String IMEXPORTER_ID = "SysdImporter";

  /**
   * Key of the addition that holds input files, auto-detection, schema validation, the variant and
   * the variant-resolving flag.
   */
  private final String SYSDIMPORTER_TEMPLATE_ADDITION_REGISTRY_ID = "dreisoft.tresos.sysdimporter.TemplateAdditionIdPage1";

  private String name;
  private boolean overwriteSystemModelWithContentFromSelectedFiles;
  private boolean useAtpSplitableSystemModelMerge;

  //cfg. SysdImporter
  private List<String> inputFiles;
  private boolean autoDetectMetaModelVersionForEachFile;
  private boolean validateAgainstXmlSchema;
  /**
   * "standard" or "strict"
   */
  private String validationVariant;
  private boolean enableVariantsResolvingDuringImport;

  /**
   * Starts with an empty file list and overwrite off; the remaining defaults come from the
   * three-argument constructor.
   */
  public SystemDescriptionImporter(String name){
    this(name,new ArrayList<String>(),false);
  }

  /**
   * Defaults are ATP-splitable merge on, per-file auto-detection on, schema validation on, variant
   * standard and variant resolving off. The list is copied by new ArrayList, so a null list throws
   * NullPointerException.
   */
  public SystemDescriptionImporter(String name, List<String> inputFiles, boolean overwriteSystemModel) {
    this(name, inputFiles, overwriteSystemModel, true, true, true, VALIDATION_VARIANT_STANDARD, false);
  }

  /**
   * Single place where fields are assigned from arguments; name and validationVariant must be
   * non-null.
   */
  private SystemDescriptionImporter(String name, List<String> inputFiles, boolean overwriteSystemModel,
                                    boolean useAtpSplitableSystemModelMerge, boolean autoDetectMetaModelVersionForEachFile,
                                    boolean validateAgainstXmlSchema, String validationVariant, boolean enableVariantsResolvingDuringImport) {
    this.name = Objects.requireNonNull(name);
    this.inputFiles = new ArrayList<>(inputFiles);
    this.overwriteSystemModelWithContentFromSelectedFiles = overwriteSystemModel;
    this.useAtpSplitableSystemModelMerge = useAtpSplitableSystemModelMerge;
    this.autoDetectMetaModelVersionForEachFile = autoDetectMetaModelVersionForEachFile;
    this.validateAgainstXmlSchema = validateAgainstXmlSchema;
    this.validationVariant = Objects.requireNonNull(validationVariant);
    this.enableVariantsResolvingDuringImport = enableVariantsResolvingDuringImport;
  }

  /**
   * Rebuilds the settings from a stored template. The name is read first, so a template with a
   * null name fails with NullPointerException before the id and mode checks run. A wrong id, or a
   * mode other than 2, gives IllegalArgumentException.
   */
  public SystemDescriptionImporter(ImporterExporterTemplate imExporterTemplate){
    Objects.requireNonNull(imExporterTemplate);
    this.setName(imExporterTemplate.getName());

    String imexporterId = imExporterTemplate.getImporterExporterId();
    // For example, a template carrying the id AutosarImporterExporter fails with "imexporter ID
    // mismatch: expected SysdImporter, but importer template has AutosarImporterExporter".
    if(!IMEXPORTER_ID.equals(imexporterId)) throw new IllegalArgumentException(error("imexporter ID",IMEXPORTER_ID,imexporterId));

    int selectedMode = imExporterTemplate.getSelectedMode();
    if(this.getMode()!=selectedMode) throw new IllegalArgumentException(error("mode",this.getMode(),selectedMode));

    OperationStatus st = OperationStatus.getOkStatus();
    ComImporterTemplateAddition comImporterTemplateAddition =
      (ComImporterTemplateAddition)imExporterTemplate.getTemplateAdditionInstance(
        IMPORTER_TEMPLATE_ADDITION_ID_COM_IMPORTER, st);
    // Each lookup is checked before its result is cast and read, so a failed lookup ends in the
    // exception from checkStatus.
    checkStatus(st);
    this.setOverwriteSystemModelWithContentFromSelectedFiles(comImporterTemplateAddition.isOverwriteSystemModel());
    this.setUseAtpSplitableSystemModelMerge(comImporterTemplateAddition.isUseAtpSplitableSystemModelMerge());

    // A status is fetched again before the second lookup, and the check that follows concerns that
    // lookup.
    st = OperationStatus.getOkStatus();
    SysDescriptionImporterConfigTemplateAddition sysdImporterTemplateAddition = (SysDescriptionImporterConfigTemplateAddition)imExporterTemplate.getTemplateAdditionInstance(SYSDIMPORTER_TEMPLATE_ADDITION_REGISTRY_ID,st);
    checkStatus(st);
    this.setInputFiles(new ArrayList<String>(sysdImporterTemplateAddition.getInputFileEntries()));
    this.setAutoDetectMetaModelVersionForEachFile(sysdImporterTemplateAddition.isAutoDetect());
    this.setValidateAgainstXmlSchema(sysdImporterTemplateAddition.isSchemaValidation());
    // The variant is read even when schema validation is off; a null variant in the template makes
    // setValidationVariant throw NullPointerException.
    this.setValidationVariant(sysdImporterTemplateAddition.getValidationVariant());
    this.setEnableVariantsResolvingDuringImport(sysdImporterTemplateAddition.isEnableVariants());
  }

  /**
   * Builds the mismatch message for the template constructor. Expected and found values go through
   * %s, so ints and null print as text.
   */
  private String error(String fieldname, Object expected, Object found) {
    return String.format("%s mismatch: expected %s, but importer template has %s", fieldname,expected, found);
  }

  /**
   * Builds a new template in a fixed order: id and mode first, then the COM addition, then the
   * system description addition. The status is checked after each step, so the first failure stops
   * the build.
   */
  @Override
  public ImporterExporterTemplate toTemplate(ConfigurationProjectTemplate projectTemplate) {
    ImporterExporterTemplate imExporterTemplate = new ImporterExporterTemplate(projectTemplate);
    imExporterTemplate.setName(name);
    OperationStatus st = OperationStatus.getOkStatus();
    imExporterTemplate.setImporterExporterId(IMEXPORTER_ID, st);
    checkStatus(st);
    imExporterTemplate.setSelectedMode(this.getMode());

    st = OperationStatus.getOkStatus();
    ComImporterTemplateAddition comImporterTemplateAddition =
      (ComImporterTemplateAddition)imExporterTemplate.getTemplateAdditionInstance(
        IMPORTER_TEMPLATE_ADDITION_ID_COM_IMPORTER,st);
    checkStatus(st);
    comImporterTemplateAddition.setOverwriteSystemModel(overwriteSystemModelWithContentFromSelectedFiles);
    comImporterTemplateAddition.setUseAtpSplitableSystemModelMerge(useAtpSplitableSystemModelMerge);

    st = OperationStatus.getOkStatus();
    SysDescriptionImporterConfigTemplateAddition sysdImporterTemplateAddition = (SysDescriptionImporterConfigTemplateAddition)imExporterTemplate.getTemplateAdditionInstance(SYSDIMPORTER_TEMPLATE_ADDITION_REGISTRY_ID,st);
    checkStatus(st);
    sysdImporterTemplateAddition.setInputFileEntries(this.inputFiles);
    sysdImporterTemplateAddition.setAutoDetect(this.autoDetectMetaModelVersionForEachFile);
    sysdImporterTemplateAddition.setSchemaValidation(this.validateAgainstXmlSchema);
    // The variant is written only while validation is on. With validation off, this object's
    // variant does not reach the template, so reading that template back may yield a different
    // variant.
    if(this.validateAgainstXmlSchema)
      sysdImporterTemplateAddition.setValidationVariant(this.validationVariant);
    sysdImporterTemplateAddition.setEnableVariants(this.enableVariantsResolvingDuringImport);
    return imExporterTemplate;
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

  public boolean isOverwriteSystemModelWithContentFromSelectedFiles() {
    return overwriteSystemModelWithContentFromSelectedFiles;
  }

  public void setOverwriteSystemModelWithContentFromSelectedFiles(boolean overwriteSystemModelWithContentFromSelectedFiles) {
    this.overwriteSystemModelWithContentFromSelectedFiles = overwriteSystemModelWithContentFromSelectedFiles;
  }

  public boolean isUseAtpSplitableSystemModelMerge() {
    return useAtpSplitableSystemModelMerge;
  }

  public void setUseAtpSplitableSystemModelMerge(boolean useAtpSplitableSystemModelMerge) {
    this.useAtpSplitableSystemModelMerge = useAtpSplitableSystemModelMerge;
  }

  /**
   * Returns a copy; changing it leaves this importer unchanged.
   */
  public List<String> getInputFiles() {
    return new ArrayList<>(inputFiles);
  }

  /**
   * Stores a copy, so later changes to the caller's list have no effect; a null list throws
   * NullPointerException.
   */
  public void setInputFiles(List<String> inputFiles) {
    this.inputFiles = new ArrayList<>(inputFiles);
  }

  public boolean isAutoDetectMetaModelVersionForEachFile() {
    return autoDetectMetaModelVersionForEachFile;
  }

  public void setAutoDetectMetaModelVersionForEachFile(boolean autoDetectMetaModelVersionForEachFile) {
    this.autoDetectMetaModelVersionForEachFile = autoDetectMetaModelVersionForEachFile;
  }

  public boolean isValidateAgainstXmlSchema() {
    return validateAgainstXmlSchema;
  }

  public void setValidateAgainstXmlSchema(boolean validateAgainstXmlSchema) {
    this.validateAgainstXmlSchema = validateAgainstXmlSchema;
  }

  public boolean isEnableVariantsResolvingDuringImport() {
    return enableVariantsResolvingDuringImport;
  }

  public void setEnableVariantsResolvingDuringImport(boolean enableVariantsResolvingDuringImport) {
    this.enableVariantsResolvingDuringImport = enableVariantsResolvingDuringImport;
  }

  public void setName(String name) {
    this.name = Objects.requireNonNull(name);
  }

  public String getValidationVariant() {
    return validationVariant;
  }

  /**
   * Rejects only null; strings other than the two constants are stored as given.
   */
  public void setValidationVariant(String variant) {
    this.validationVariant = Objects.requireNonNull(variant);
  }

  @Override
  public String toString() {
    return "SystemDescriptionImporter ["
        + "name=" + name
        + ", overwriteSystemModelWithContentFromSelectedFiles="
        + overwriteSystemModelWithContentFromSelectedFiles
        + ", useAtpSplitableSystemModelMerge=" + useAtpSplitableSystemModelMerge
        + ", inputFiles=" + inputFiles
        + ", autoDetectMetaModelVersionForEachFile=" + autoDetectMetaModelVersionForEachFile
        + ", validateAgainstXmlSchema=" + validateAgainstXmlSchema
        + ", validationVariant=" + validationVariant
        + ", enableVariantsResolvingDuringImport=" + enableVariantsResolvingDuringImport
        + "]";
  }

  /**
   * Uses the 31-multiplier scheme with 1231 and 1237 for booleans. inputFiles contributes
   * List.hashCode, which depends on element order.
   */
  @Override
  public int hashCode() {

    final int prime = 31;
    int result = 1;
    result = prime * result + (autoDetectMetaModelVersionForEachFile ? 1231 : 1237);
    result = prime * result + (enableVariantsResolvingDuringImport ? 1231 : 1237);
    result = prime * result + ((inputFiles == null) ? 0 : inputFiles.hashCode());
    result = prime * result + ((name == null) ? 0 : name.hashCode());
    result = prime * result + (overwriteSystemModelWithContentFromSelectedFiles ? 1231 : 1237);
    result = prime * result + (useAtpSplitableSystemModelMerge ? 1231 : 1237);
    result = prime * result + (validateAgainstXmlSchema ? 1231 : 1237);
    result = prime * result + ((validationVariant == null) ? 0 : validationVariant.hashCode());
    return result;
  }

  /**
   * The classes must match exactly. inputFiles is compared with List.equals, so the same files in
   * another order make two importers unequal.
   */
  @Override
  public boolean equals(Object obj) {

    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    SystemDescriptionImporter other = (SystemDescriptionImporter) obj;
    if (autoDetectMetaModelVersionForEachFile
        != other.autoDetectMetaModelVersionForEachFile) return false;
    if (enableVariantsResolvingDuringImport
        != other.enableVariantsResolvingDuringImport) return false;
    if (inputFiles == null) {
      if (other.inputFiles != null) return false;
    } else if (!inputFiles.equals(other.inputFiles)) return false;
    if (name == null) {
      if (other.name != null) return false;
    } else if (!name.equals(other.name)) return false;
    if (overwriteSystemModelWithContentFromSelectedFiles
        != other.overwriteSystemModelWithContentFromSelectedFiles) return false;
    if (useAtpSplitableSystemModelMerge != other.useAtpSplitableSystemModelMerge) return false;
    if (validateAgainstXmlSchema != other.validateAgainstXmlSchema) return false;
    if (validationVariant == null) {
      if (other.validationVariant != null) return false;
    } else if (!validationVariant.equals(other.validationVariant)) return false;
    return true;
  }

}
