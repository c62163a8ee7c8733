/* Stand-in for EB tresos Studio's generator view of a project (see README: stubs/): generating writes, per module
 * configuration, one file <TYPE>_<mode>.txt under the generation path holding the module's configured values. */
package dreisoft.tresos.launcher2.api.project;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.launcher2.module.template.ModuleConfigurationTemplate;
import dreisoft.tresos.launcher2.project.ConfigurationProject;
import dreisoft.tresos.launcher2.project.ConfigurationProjectTemplate;
import dreisoft.tresos.launcher2.project.ProjectManager;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;

public class Project {

	public enum GenerateOption {
		GENERATE_CONFIGS, VERIFY
	}

	private final ConfigurationProject project;

	private Project(ConfigurationProject project) {
		this.project = project;
	}

	/** The loaded project's generator view; null where it is not loaded. */
	public static Project get(String name) {
		ConfigurationProject project = ProjectManager.getConfigurationProject(name);
		return project == null ? null : new Project(project);
	}

	public String getName() {
		return project.getName();
	}

	/** Generates the module configurations named in GENERATE_CONFIGS (all when absent) that are enabled, have
	 * code generation on and support the mode. */
	public void generate(String mode, Map<GenerateOption, String> options, APIOperationStatus status) {
		ConfigurationProjectTemplate template = project.getTemplate(status);
		List<ModuleConfigurationTemplate> configs = Arrays.asList(template.getModuleConfigurations());
		List<String> types = options.containsKey(GenerateOption.GENERATE_CONFIGS)
				? Arrays.asList(options.get(GenerateOption.GENERATE_CONFIGS).split(" "))
				: configs.stream().map(ModuleConfigurationTemplate::getType).collect(Collectors.toList());
		for (String type : types) {
			ModuleConfigurationTemplate config = configs.stream().filter(c -> c.getType().equals(type)).findFirst()
					.orElse(null);
			if (config == null) {
				status.addError(1, String.format("project %s has no module configuration %s", getName(), type));
			} else if (config.isEnabled() && config.isGenerate()
					&& config.getModuleRegistry().getGeneratorModes().contains(mode)) {
				DCtxt root = new DCtxt(project.getDataModel());
				root.opt.setExistingNodesOnly(true);
				StringBuilder values = new StringBuilder();
				for (DCtxt node : root.xpath.getAll(type + "//*")) {
					if (node.getKind() == 3 || node.getKind() == 4) {
						values.append(node.getPath()).append(" = ").append(node.getElement().getTextContent()).append('\n');
					}
				}
				String path = config.getGenerationPath() != null ? config.getGenerationPath() : template.getGenerationPath();
				try {
					FileUtils.writeStringToFile(new File(project.getFile(path), type + "_" + mode + ".txt"), values.toString(),
							StandardCharsets.UTF_8);
				} catch (IOException e) {
					status.addError(1, String.format("cannot write the code of %s: %s", type, e.getMessage()));
				}
			}
		}
	}
}
