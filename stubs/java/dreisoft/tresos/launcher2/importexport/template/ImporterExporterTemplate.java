/* Stand-in for EB tresos Studio's ImporterExporterTemplate (see README: stubs/): an im-/exporter of a project with
 * its template additions; the installation has the SysD importer and the AUTOSAR im-/exporter. */
package dreisoft.tresos.launcher2.importexport.template;

import dreisoft.tresos.autosarimexporter.imandexport.AutosarImporterExporterTemplateAddition;
import dreisoft.tresos.comimporter.importer.ComImporterTemplateAddition;
import dreisoft.tresos.launcher2.project.ConfigurationProject;
import dreisoft.tresos.launcher2.project.ConfigurationProjectTemplate;
import dreisoft.tresos.lib2.util.OperationStatus;
import dreisoft.tresos.sysdimporter.ui.SysDescriptionImporterConfigTemplateAddition;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class ImporterExporterTemplate implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String SYSD_IMPORTER = "SysdImporter";
	private static final String AUTOSAR_IMPORTER_EXPORTER = "AutosarImporterExporter";
	private static final String COM_ADDITION = "dreisoft.tresos.comimporter.ComImporterTemplateAdditionId";
	private static final String SYSD_ADDITION = "dreisoft.tresos.sysdimporter.TemplateAdditionIdPage1";
	private static final String AUTOSAR_ADDITION = "AutosarImporterExporterTemplateAdditionId";

	/** im-/exporter id -> its template additions by id */
	private static final Map<String, Map<String, Supplier<Serializable>>> ADDITIONS = Map.of(
			SYSD_IMPORTER, Map.of(COM_ADDITION, ComImporterTemplateAddition::new,
					SYSD_ADDITION, SysDescriptionImporterConfigTemplateAddition::new),
			AUTOSAR_IMPORTER_EXPORTER, Map.of(AUTOSAR_ADDITION, AutosarImporterExporterTemplateAddition::new));

	private String name;
	private String importerExporterId;
	private int selectedMode;
	private final Map<String, Serializable> additions = new HashMap<>();

	public ImporterExporterTemplate(ConfigurationProjectTemplate projectTemplate) {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImporterExporterId() {
		return importerExporterId;
	}

	public void setImporterExporterId(String id, OperationStatus status) {
		if (!ADDITIONS.containsKey(id)) {
			status.addError(String.format("no im-/exporter with ID %s is installed", id));
			return;
		}
		importerExporterId = id;
	}

	public int getSelectedMode() {
		return selectedMode;
	}

	public void setSelectedMode(int selectedMode) {
		this.selectedMode = selectedMode;
	}

	/** Mode bits: 1 export, 2 import. */
	public boolean isModeSelected(int mode) {
		return (selectedMode & mode) != 0;
	}

	/** The template addition of the given id, created on first request and kept. */
	public Object getTemplateAdditionInstance(String additionId, OperationStatus status) {
		Supplier<Serializable> factory = ADDITIONS.getOrDefault(importerExporterId, Map.of()).get(additionId);
		if (factory == null) {
			status.addError(String.format("im-/exporter %s has no template addition %s", importerExporterId, additionId));
			return null;
		}
		return additions.computeIfAbsent(additionId, id -> factory.get());
	}

	public void run(ConfigurationProject project, int mode, OperationStatus status) {
		if (SYSD_IMPORTER.equals(importerExporterId)) {
			((SysDescriptionImporterConfigTemplateAddition) getTemplateAdditionInstance(SYSD_ADDITION, status)).run(project,
					(ComImporterTemplateAddition) getTemplateAdditionInstance(COM_ADDITION, status), status);
		} else if (AUTOSAR_IMPORTER_EXPORTER.equals(importerExporterId)) {
			((AutosarImporterExporterTemplateAddition) getTemplateAdditionInstance(AUTOSAR_ADDITION, status)).run(project,
					mode, status);
		} else {
			status.addError(String.format("im-/exporter %s has no ID", name));
		}
	}
}
