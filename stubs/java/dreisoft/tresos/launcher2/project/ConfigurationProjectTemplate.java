/* Stand-in for EB tresos Studio's ConfigurationProjectTemplate (see README: stubs/): the settings of a
 * configuration project, its module configurations and its im-/exporters. */
package dreisoft.tresos.launcher2.project;

import dreisoft.tresos.launcher2.importexport.template.ImporterExporterTemplate;
import dreisoft.tresos.launcher2.module.ReleaseVersion;
import dreisoft.tresos.launcher2.module.template.ModuleConfigurationTemplate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConfigurationProjectTemplate implements Serializable {

	private static final long serialVersionUID = 1L;

	String name;
	private final String ecuId;
	private final String target;
	private final String derivate;
	private final String generationPath;
	private final ReleaseVersion releaseVersion;
	private final boolean[] flags;
	File path;
	private String systemPath;
	private String ecuInstancePath;
	private boolean disableMinListChildCreation;
	private final List<ModuleConfigurationTemplate> moduleConfigurations = new ArrayList<>();
	private final List<ImporterExporterTemplate> importerExporters = new ArrayList<>();

	public ConfigurationProjectTemplate(String name, String ecuId, String target, String derivate, String generationPath,
			ReleaseVersion releaseVersion, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5) {
		this.name = name;
		this.ecuId = ecuId;
		this.target = target;
		this.derivate = derivate;
		this.generationPath = generationPath;
		this.releaseVersion = releaseVersion;
		this.flags = new boolean[] { flag1, flag2, flag3, flag4, flag5 };
	}

	/** A deep copy. */
	ConfigurationProjectTemplate copy() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(this);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				return (ConfigurationProjectTemplate) in.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getName() {
		return name;
	}

	public String getEcuId() {
		return ecuId;
	}

	public String getTarget() {
		return target;
	}

	public String getEcuType() {
		return target;
	}

	public String getDerivate() {
		return derivate;
	}

	public String getGenerationPath() {
		return generationPath;
	}

	public ReleaseVersion getReleaseVersion() {
		return releaseVersion;
	}

	public File getPath() {
		return path;
	}

	public void setPath(File path) {
		this.path = path;
	}

	public String getSystemPath() {
		return systemPath;
	}

	public void setSystemPath(String systemPath) {
		this.systemPath = systemPath;
	}

	public String getEcuInstancePath() {
		return ecuInstancePath;
	}

	public void setEcuInstancePath(String ecuInstancePath) {
		this.ecuInstancePath = ecuInstancePath;
	}

	public boolean isDisableMinListChildCreation() {
		return disableMinListChildCreation;
	}

	public void setDisableMinListChildCreation(boolean disableMinListChildCreation) {
		this.disableMinListChildCreation = disableMinListChildCreation;
	}

	public ModuleConfigurationTemplate[] getModuleConfigurations() {
		return moduleConfigurations.toArray(new ModuleConfigurationTemplate[0]);
	}

	public List<ModuleConfigurationTemplate> getModuleConfigurationTemplates() {
		return new ArrayList<>(moduleConfigurations);
	}

	public void addModuleConfiguration(ModuleConfigurationTemplate moduleConfiguration) {
		moduleConfigurations.add(moduleConfiguration);
	}

	public void removeModuleConfigurations(Collection<ModuleConfigurationTemplate> toRemove) {
		moduleConfigurations.removeAll(toRemove);
	}

	public ImporterExporterTemplate getImporterExporterTemplate(String name) {
		return importerExporters.stream().filter(t -> t.getName().equals(name)).findFirst().orElse(null);
	}

	public void addImporterExporterTemplate(ImporterExporterTemplate template) {
		importerExporters.add(template);
	}

	public void removeImporterExporterTemplate(String name) {
		importerExporters.removeIf(t -> t.getName().equals(name));
	}
}
