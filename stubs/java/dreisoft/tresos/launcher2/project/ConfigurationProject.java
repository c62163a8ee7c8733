/* Stand-in for EB tresos Studio's ConfigurationProject (see README: stubs/): a loaded project with its template,
 * data model and system model. Its files lie under .tresos/ in the project folder. */
package dreisoft.tresos.launcher2.project;

import dreisoft.tresos.datamodel2.api.model.DataModel;
import dreisoft.tresos.launcher2.importexport.template.ImporterExporterTemplate;
import dreisoft.tresos.launcher2.module.ModuleConfiguration;
import dreisoft.tresos.launcher2.module.template.ModuleConfigurationTemplate;
import dreisoft.tresos.launcher2.preferences.accessors.ECUCNaturePreferencesAccessor;
import dreisoft.tresos.lib2.util.InvalidOperationException;
import dreisoft.tresos.lib2.util.OperationStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConfigurationProject extends TresosProject {

	private ConfigurationProjectTemplate template;
	private final DataModel dataModel;
	/** system path -> its ECU instance paths */
	private final LinkedHashMap<String, List<String>> systemModel = new LinkedHashMap<>();

	ConfigurationProject(String name, ConfigurationProjectTemplate template, DataModel dataModel) {
		super(name);
		this.template = template;
		this.dataModel = dataModel;
	}

	/** A copy of the project's template. */
	public ConfigurationProjectTemplate getTemplate(OperationStatus status) {
		return template.copy();
	}

	/** Applies the template: a module configuration added gets its definition's data, one removed loses its data. */
	public void update(ConfigurationProjectTemplate newTemplate, IProgressMonitor monitor, OperationStatus status)
			throws InvalidOperationException {
		if (!getName().equals(newTemplate.getName())) {
			throw new InvalidOperationException(
					String.format("template %s does not belong to project %s", newTemplate.getName(), getName()));
		}
		Set<String> types = Arrays.stream(newTemplate.getModuleConfigurations()).map(ModuleConfigurationTemplate::getType)
				.collect(Collectors.toSet());
		List<Node> modules = new ArrayList<>();
		for (Node module = dataModel.getRootElement().getFirstChild(); module != null; module = module.getNextSibling()) {
			modules.add(module);
		}
		modules.stream().filter(m -> !types.contains(m.getNodeName())).forEach(m -> dataModel.getRootElement().removeChild(m));
		for (String type : types) {
			try {
				if (dataModel.getModule(type) == null) {
					dataModel.addModule(type);
				}
			} catch (IOException e) {
				status.addError(String.format("cannot read the definition of module %s: %s", type, e.getMessage()));
			}
		}
		template = newTemplate.copy();
	}

	public ImporterExporterTemplate getImporterExporterTemplate(String name) {
		return template.getImporterExporterTemplate(name);
	}

	/** The first module configuration of that type; null where there is none. */
	public ModuleConfiguration getModuleConfig(String type) {
		return Arrays.stream(template.getModuleConfigurations()).filter(m -> m.getType().equals(type)).findFirst()
				.orElse(null);
	}

	public ECUCNaturePreferencesAccessor getECUCNaturePreferencesAccessor() {
		return new ECUCNaturePreferencesAccessor(this);
	}

	public DataModel getDataModel() {
		return dataModel;
	}

	public Map<String, List<String>> getSystemModel() {
		return systemModel;
	}

	/** A file named relative to the project folder, or absolute. */
	public File getFile(String path) {
		File file = new File(path);
		return file.isAbsolute() ? file : new File(getLocation(), path);
	}

	void save() throws IOException {
		File folder = new File(getLocation(), ".tresos");
		folder.mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, "project.ser")))) {
			out.writeObject(template);
			out.writeObject(systemModel);
			out.writeObject(new ArrayList<>(getWizardConfigurations()));
			out.writeObject(new LinkedHashMap<>(getAutoconfigureTriggers()));
		}
		dataModel.save(new File(folder, "datamodel.xml"));
	}

	@SuppressWarnings("unchecked")
	static ConfigurationProject load(TresosProject project) throws IOException {
		File folder = new File(project.getLocation(), ".tresos");
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(folder, "project.ser")))) {
			ConfigurationProjectTemplate template = (ConfigurationProjectTemplate) in.readObject();
			template.name = project.getName();
			ConfigurationProject loaded = new ConfigurationProject(project.getName(), template,
					DataModel.load(new File(folder, "datamodel.xml")));
			loaded.systemModel.putAll((Map<String, List<String>>) in.readObject());
			loaded.getWizardConfigurations().addAll((List<String>) in.readObject());
			loaded.getAutoconfigureTriggers().putAll((Map<String, String>) in.readObject());
			return loaded;
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
	}
}
