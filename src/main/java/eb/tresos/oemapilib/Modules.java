package eb.tresos.oemapilib;

import dreisoft.tresos.launcher2.module.ModuleRegistry;
import dreisoft.tresos.launcher2.module.SchemaRegistry;
import dreisoft.tresos.launcher2.module.template.ModuleConfigurationTemplate;
import dreisoft.tresos.launcher2.preferences.accessors.ECUCNaturePreferencesAccessor;
import dreisoft.tresos.launcher2.project.ConfigurationProject;
import dreisoft.tresos.launcher2.project.ConfigurationProjectTemplate;
import dreisoft.tresos.lib2.util.InvalidOperationException;
import dreisoft.tresos.lib2.util.OperationStatus;

import eb.tresos.oemapilib.internal.OperationStatusUtil;
import eb.tresos.oemapilib.modules.ModuleConfiguration;
import eb.tresos.oemapilib.project.Project;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Static helpers that read and change the module configurations of a project through its
 * ConfigurationProjectTemplate and the module registry.
 */
public class Modules {
	/**
	 * Add the specified {@link ModuleConfiguration} to the given {@link Project}.
	 * 
	 * @param project
	 *            {@link Project} to which the module is to be added.
	 * @param module
	 *            {@link ModuleConfiguration} that contains the
	 *            {@link ModuleConfiguration} values to be applied.
	 * @throws IllegalArgumentException
	 *             If a module configuration of the same type already exists, or if
	 *             the pre-configuration or recommended configuration is not
	 *             registered for the module ID.
	 */
	public static void addModule(Project project, ModuleConfiguration module) {

		// The duplicate check is by type, not ID. A second module whose type is already configured
		// is rejected even if its ID differs.
		Objects.requireNonNull(project);
		Objects.requireNonNull(module);

		Collection<String> presentModuleTypes = getModuleTypes(project);

		String moduleType = module.getType();

		if (presentModuleTypes.contains(moduleType)) {
			String message = String.format("module configuration of type %s already exists in project %s", moduleType,
					project.getName());
			throw new IllegalArgumentException(message);
		}

		// Both validations run before the template is touched, so a rejected pre- or recommended
		// configuration leaves the project unchanged.
		validatePreConfiguration(module);
		validateRecommendedConfiguration(module);

		ConfigurationProject configProject = project.toConfigurationProject();

		ConfigurationProjectTemplate projectTemplate = getTemplate(configProject);
		try {

			// The configuration file, generation path and both enable flags come from the module.
			// The remaining constructor arguments are fixed null or false.
			ModuleConfigurationTemplate moduleConfigTemplate = new ModuleConfigurationTemplate(projectTemplate,
					module.getType(), module.getId(), module.getConfigurationFile(), module.getCodeGenerationPath(),
					null, module.isEnabled(), module.isCodeGenerationEnabled(), null, null, false);
			moduleConfigTemplate.setLoadConfig(module.isLoadExistingConfig());
			// "none" explicitly clears the pre-configuration, and "default_preconfig" keeps
			// whatever the template chose by default. Any other name is set verbatim. A null value
			// also reaches setPreConfig(null), so null behaves like "none".
			if ("none".equals(module.getPreConfiguration())) {
				moduleConfigTemplate.setPreConfig(null);
			} else if (!"default_preconfig".equals(module.getPreConfiguration())) {
				moduleConfigTemplate.setPreConfig(module.getPreConfiguration());
			}
			// Same mapping as for the pre-configuration. "none" or null clears the value,
			// "default_recconfig" keeps the template default, and other names are set as given.
			if ("none".equals(module.getRecommendedConfiguration())) {
				moduleConfigTemplate.setRecConfig(null);
			} else if (!"default_recconfig".equals(module.getRecommendedConfiguration())) {
				moduleConfigTemplate.setRecConfig(module.getRecommendedConfiguration());
			}
			projectTemplate.addModuleConfiguration(moduleConfigTemplate);
		} catch (InvalidOperationException e) {
			throw new OemApiLibRuntimeException(e);
		}
		updateProject(configProject, projectTemplate);
	}

	/**
	 * The two sentinel names are accepted alongside the pre-configurations registered for the
	 * module ID. A null pre-configuration is never rejected.
	 */
	private static void validatePreConfiguration(ModuleConfiguration module) throws IllegalArgumentException {
		Set<String> availablePreConfigs = SchemaRegistry
				.getPreConfigurationNames(module.getId());
		availablePreConfigs.add("default_preconfig");
		availablePreConfigs.add("none");

		if (module.getPreConfiguration() != null && !availablePreConfigs.contains(module.getPreConfiguration())) {
			String message = String.format(
					"module ID %s: %s is not contained in list of registered pre-configurations [%s]", module.getId(),
					module.getPreConfiguration(), String.join(", ", availablePreConfigs));
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * Same rule as validatePreConfiguration, using "default_recconfig" and "none" as the
	 * sentinels.
	 */
	private static void validateRecommendedConfiguration(ModuleConfiguration module) throws IllegalArgumentException {
		Set<String> availableRecConfigs = SchemaRegistry.getRecConfigurationNames(module.getId());
		availableRecConfigs.add("default_recconfig");
		availableRecConfigs.add("none");
		if (module.getRecommendedConfiguration() != null
				&& !availableRecConfigs.contains(module.getRecommendedConfiguration())) {
			String message = String.format(
					"module ID %s: %s is not contained in list of registered recommended configurations [%s]",
					module.getId(), module.getRecommendedConfiguration(), String.join(", ", availableRecConfigs));
			throw new IllegalArgumentException(message);
		}

	}

	/**
	 * Replace the module configuration with the ID of the supplied
	 * {@link ModuleConfiguration} in the given {@link Project}: the existing one
	 * is removed and the supplied one is added.
	 * 
	 * @param project
	 *            {@link Project} to modify.
	 * @param module
	 *            {@link ModuleConfiguration} that contains the
	 *            {@link ModuleConfiguration} values to be applied.
	 * @throws IllegalArgumentException
	 *             If no module configuration with the given ID exists in the
	 *             project, or if the new configuration cannot be added.
	 */
	public static void updateModule(Project project, ModuleConfiguration module) {
		Objects.requireNonNull(project);
		Objects.requireNonNull(module);
		// The template is captured before removal so it can be reapplied if addModule throws.
		// removeModuleById throws IllegalArgumentException for an unknown ID before anything
		// changes. If another configured module shares the new module's type, addModule rejects it
		// and the captured template is restored.
		ConfigurationProjectTemplate before = getTemplate(project.toConfigurationProject());
		removeModuleById(project, module.getId());
		try {
			addModule(project, module);
		} catch (RuntimeException e) {
			updateProject(project.toConfigurationProject(), before);
			throw e;
		}
	}

	/**
	 * Return the distinct, sorted types of all modules available to the given
	 * {@link Project}.
	 * 
	 * @param project
	 *            {@link Project} for which all available module types are to be
	 *            retrieved.
	 * @return {@link Collection} of strings with the module types of all modules
	 *         available in the specified {@link Project}.
	 */
	public static Collection<String> getAvailableModuleTypes(Project project) {

		// Several registrations can share one type, hence distinct() before sorting.
		return getAvailableModules(project).stream().map(module -> module.getType()).distinct().sorted()
				.collect(Collectors.toList());

	}

	/**
	 * Return the IDs of all modules available to the given {@link Project}.
	 * 
	 * @param project
	 *            {@link Project} for which all available module IDs are to be
	 *            retrieved.
	 * @return {@link Collection} of strings with the IDs of all modules available
	 *         in the specified {@link Project}.
	 */
	public static Collection<String> getAvailableModuleIds(Project project) {
		Objects.requireNonNull(project);
		// Unlike the type list, IDs are neither deduplicated nor sorted.
		return getAvailableModules(project).stream().map(module -> module.getId()).collect(Collectors.toList());

	}

	/**
	 * Return the {@link ModuleRegistry} entries available for the ECU type and
	 * release version of the given {@link Project}.
	 * 
	 * @param project
	 *            {@link Project} for which all available modules are to be
	 *            retrieved.
	 * @return {@link Collection} of all modules available in the specified
	 *         {@link Project}.
	 */
	public static Collection<ModuleRegistry> getAvailableModules(Project project) {
		Objects.requireNonNull(project);
		ConfigurationProjectTemplate template = getTemplate(project.toConfigurationProject());
		// Availability depends on the project's ECU type and release version. A mismatch with the
		// installed modules yields an empty collection.
		return Arrays.asList(ModuleRegistry.getModuleRegistrationsForTargetAndVersion(template.getEcuType(),
				template.getReleaseVersion()));

	}

	/**
	 * Any status that is not absolutely ok is logged, and a status that is not ok throws before
	 * the template is returned.
	 */
	private static ConfigurationProjectTemplate getTemplate(ConfigurationProject configProject) {
		OperationStatus status = OperationStatus.getOkStatus();
		ConfigurationProjectTemplate projectTemplate = configProject.getTemplate(status);
		checkStatus(status);
		return projectTemplate;
	}

	/**
	 * Return the types of all modules configured in the given {@link Project}.
	 * 
	 * @param project
	 *            {@link Project} for which all module configuration types are to
	 *            be retrieved.
	 * @return {@link Collection} of strings with the module types of all modules
	 *         configured in the specified {@link Project}.
	 */
	public static Collection<String> getModuleTypes(Project project) {
		Objects.requireNonNull(project);
		// Contains one entry per configuration, so a type configured twice appears twice.
		return getModules(project).stream().map(module -> module.getType()).collect(Collectors.toList());

	}

	/**
	 * Return the IDs of all modules configured in the given {@link Project}.
	 * 
	 * @param project
	 *            {@link Project} for which all module IDs are to be retrieved.
	 * @return {@link Collection} of strings with the IDs of all modules configured
	 *         in the specified {@link Project}.
	 */
	public static Collection<String> getModuleIds(Project project) {
		return getModules(project).stream().map(module -> module.getId()).collect(Collectors.toList());

	}

	/**
	 * Return all modules configured in the given {@link Project}.
	 * 
	 * @param project
	 *            {@link Project} for which all modules are to be retrieved.
	 * @return {@link Collection} of the {@link ModuleRegistry} entries of all
	 *         modules configured in the specified {@link Project}.
	 */
	public static Collection<ModuleRegistry> getModules(Project project) {
		Objects.requireNonNull(project);
		ConfigurationProjectTemplate template = getTemplate(project.toConfigurationProject());
		Collection<ModuleConfigurationTemplate> configs = Arrays.asList(template.getModuleConfigurations());
		// Each configuration is reduced to its registry entry. Per-project settings such as the
		// generation path are not part of the result.
		return configs.stream().map(config -> config.getModuleRegistry()).collect(Collectors.toList());
	}

	/**
	 * Get the {@link ModuleConfigurationTemplate} specified by the parameter
	 * <code>type</code> from the given {@link Project}.
	 * 
	 * @param project
	 *            {@link Project} from which to retrieve the specified
	 *            {@link ModuleConfigurationTemplate}.
	 * @param type
	 *            Type of {@link ModuleConfigurationTemplate} to retrieve.
	 * @return {@link ModuleConfigurationTemplate} of specified type from the
	 *         specified {@link Project}.
	 * @throws OemApiLibRuntimeException
	 *             If no module of the specified type exists or the type does not
	 *             uniquely identify a module.
	 */
	public static ModuleConfigurationTemplate getModuleTemplateByType(Project project, String type) {
		Objects.requireNonNull(project);
		Objects.requireNonNull(type);

		ConfigurationProjectTemplate template = getTemplate(project.toConfigurationProject());
		List<ModuleConfigurationTemplate> allConfigs = Arrays.asList(template.getModuleConfigurations());
		List<ModuleConfigurationTemplate> filtered = allConfigs.stream()
				.filter(config -> type.equals(config.getModuleRegistry().getType())).collect(Collectors.toList());

		// Exactly one configuration of the type must match. Zero matches and ambiguous matches
		// throw different messages.
		if (1 == filtered.size()) {
			return filtered.get(0);
		} else if (0 == filtered.size()) {
			throw new OemApiLibRuntimeException(String.format("No module of type %s available", type));
		} else {
			String message = String.format("Module type %s does not uniquely identify a module, available IDs: [%s]",
					type, String.join(",", filtered.stream().map(m -> m.getModuleRegistry().getId())
							.collect(Collectors.toList())));

			throw new OemApiLibRuntimeException(message);
		}
	}

	public static void addNonStubModuleByType(Project project, String moduleType) {
		// The caller's filter is applied after matching the type. A type offered both in the
		// "Stubs" cluster and outside it therefore still resolves to a single module.
		addModuleByType(project, moduleType, m -> !m.isContainedInCluster("Stubs"));
	}

	public static void addStubModuleByType(Project project, String moduleType) {
		addModuleByType(project, moduleType, m -> m.isContainedInCluster("Stubs"));
	}

	/**
	 * Add the module specified by the parameter <code>type</code> to the given
	 * {@link Project}.
	 * 
	 * @param project
	 *            {@link Project} to which the specified module is to be added.
	 * @param type
	 *            Type of module to be added.
	 * @throws IllegalArgumentException
	 *             If a module of the specified type already exists.
	 * @throws OemApiLibRuntimeException
	 *             If no module of said type is available (one possible reason:
	 *             target ECU type mismatch between project settings and available
	 *             AutoCore installation) or the type does not uniquely identify a
	 *             module.
	 */
	public static void addModuleByType(Project project, String type) throws OemApiLibRuntimeException {
		// No filter is applied, so a type registered both as a stub and as a non-stub is reported
		// as ambiguous.
		addModuleByType(project, type, o -> true);
	}

	private static void addModuleByType(Project project, String type, Predicate<ModuleRegistry> moduleFilter)
			throws OemApiLibRuntimeException {
		Objects.requireNonNull(project);
		Objects.requireNonNull(type);
		Objects.requireNonNull(moduleFilter);

		// Configured types are checked before available modules are looked up, so a duplicate is
		// reported even when the type is not installed.
		Collection<String> presentModuleTypes = getModuleTypes(project);

		if (presentModuleTypes.contains(type)) {
			String message = String.format("module configuration of type %s already exists in project %s", type,
					project.getName());
			throw new IllegalArgumentException(message);
		}

		ConfigurationProject configProject = project.toConfigurationProject();

		ConfigurationProjectTemplate template = getTemplate(configProject);

		List<ModuleRegistry> modulesOfType = getAvailableModules(project).stream()
				.filter(m -> type.equals(m.getType())).filter(moduleFilter).collect(Collectors.toList());

		if (1 == modulesOfType.size()) {
			ModuleRegistry module = modulesOfType.get(0);
			try {
				// New configurations start with no configuration file or generation path, and with
				// the module and code generation enabled.
				ModuleConfigurationTemplate moduleConfigTemplate = new ModuleConfigurationTemplate(template,
						module.getType(), module.getId(), null, null, null, true, true, null, null, false);
				template.addModuleConfiguration(moduleConfigTemplate);
			} catch (InvalidOperationException e) {
				throw new OemApiLibRuntimeException(e);
			}
			// The project is updated only when exactly one module matches. The other branches
			// throw before anything is changed.
			updateProject(configProject, template);
		} else if (0 == modulesOfType.size()) {
			String message = String.format(
					"No module of type %s available (one possible reason: target ECU type mismatch between project settings and available AutoCore installation)",
					type);
			throw new OemApiLibRuntimeException(message);
		} else {
			String message = String.format("Module type %s does not uniquely identify a module, available IDs: [%s]",
					type, String.join(",", modulesOfType.stream().map(m -> m.getId()).collect(Collectors.toList())));
			throw new OemApiLibRuntimeException(message);
		}
	}

	/**
	 * Add the module specified by the parameter <code>moduleId</code> to the given
	 * {@link Project}.
	 * 
	 * @param project
	 *            {@link Project} to which the specified module is to be added.
	 * @param moduleId
	 *            Id of module to be added.
	 * @throws IllegalArgumentException
	 *             If a module of the specified id already exists.
	 * @throws java.util.NoSuchElementException
	 *             If no module of said id is available.
	 */
	public static void addModuleById(Project project, String moduleId) {
		Objects.requireNonNull(project);
		Objects.requireNonNull(moduleId);

		Collection<String> presentModuleIds = getModuleIds(project);

		if (presentModuleIds.contains(moduleId)) {
			String message = String.format("module configuration of ID %s already exists in project %s", moduleId,
					project.getName());
			throw new IllegalArgumentException(message);
		}

		ConfigurationProject configProject = project.toConfigurationProject();

		ConfigurationProjectTemplate template = getTemplate(configProject);

		// findFirst().get() throws NoSuchElementException when no available module has this ID. If
		// several registrations share the ID, the first one wins.
		ModuleRegistry module = getAvailableModules(project).stream().filter(m -> moduleId.equals(m.getId())).findFirst()
				.get();
		try {
			ModuleConfigurationTemplate moduleConfigTemplate = new ModuleConfigurationTemplate(template,
					module.getType(), module.getId(), null, null, null, true, true, null, null, false);
			template.addModuleConfiguration(moduleConfigTemplate);
		} catch (InvalidOperationException e) {
			throw new OemApiLibRuntimeException(e);
		}
		updateProject(configProject, template);
	}

	/**
	 * Remove the module configurations of the specified type from the given
	 * {@link Project}.
	 * 
	 * @param project
	 *            {@link Project} from which to remove the module.
	 * @param moduleType
	 *            Type of module configuration to remove.
	 * @throws IllegalArgumentException
	 *             If no module configuration of the specified type is part of the
	 *             given {@link Project}.
	 */
	public static void removeModuleByType(Project project, String moduleType) {
		Objects.requireNonNull(project);
		Objects.requireNonNull(moduleType);

		Collection<String> presentModuleTypes = getModuleTypes(project);

		if (!presentModuleTypes.contains(moduleType)) {
			String message = String.format(
					"Cannot remove module configuration of type %s from project %s, as it does not exist", moduleType,
					project.getName());
			throw new IllegalArgumentException(message);
		}

		ConfigurationProject configProject = project.toConfigurationProject();

		ConfigurationProjectTemplate template = getTemplate(configProject);

		// Every configuration of this type is removed, not only the first.
		@SuppressWarnings("unchecked")
		Collection<ModuleConfigurationTemplate> templatesToRemove = template.getModuleConfigurationTemplates().stream()
				.filter(t -> moduleType.equals(t.getModuleRegistry().getType())).collect(Collectors.toList());

		template.removeModuleConfigurations(templatesToRemove);

		updateProject(configProject, template);
	}

	private static void updateProject(ConfigurationProject configProject, ConfigurationProjectTemplate template) {

		OperationStatus status = OperationStatus.getOkStatus();
		try {
			configProject.update(template, null, status);
		} catch (InvalidOperationException e) {
			String messagePrefix = String.format("Failed to update ConfigurationProjectTemplate for project %s",
					configProject.getName());
			// When update throws, the status is logged and raised here with the project name.
			// Otherwise checkStatus below handles it.
			OperationStatusUtil.logIfNotAbsolutelyOk(status);
			OperationStatusUtil.throwIfNotOk(messagePrefix, status);
		}
		checkStatus(status);
	}

	/**
	 * Remove the module configurations with the specified ID from the given
	 * {@link Project}.
	 * 
	 * @param project
	 *            project from which to remove the module.
	 * @param moduleId
	 *            id of module configuration to remove.
	 * @throws IllegalArgumentException
	 *             If the specified {@link ModuleConfiguration} is not part of the
	 *             given {@link Project}.
	 */
	public static void removeModuleById(Project project, String moduleId) {
		Objects.requireNonNull(project);
		Objects.requireNonNull(moduleId);

		Collection<String> presentModuleIds = getModuleIds(project);

		if (!presentModuleIds.contains(moduleId)) {
			String message = String.format(
					"Cannot remove module configuration of ID %s from project %s, as it does not exist", moduleId,
					project.getName());
			throw new IllegalArgumentException(message);
		}

		ConfigurationProject configProject = project.toConfigurationProject();

		ConfigurationProjectTemplate template = getTemplate(configProject);

		// Every configuration with this ID is removed.
		@SuppressWarnings("unchecked")
		Collection<ModuleConfigurationTemplate> templatesToRemove = template.getModuleConfigurationTemplates().stream()
				.filter(t -> moduleId.equals(t.getModuleRegistry().getId())).collect(Collectors.toList());

		template.removeModuleConfigurations(templatesToRemove);

		updateProject(configProject, template);
	}

	/**
	 * Get the values of the {@link ModuleConfiguration} of the specified type from
	 * the given {@link Project}.
	 * 
	 * @param project
	 *            {@link Project} from which to retrieve the specified
	 *            {@link ModuleConfiguration}.
	 * @param type
	 *            Type specifier of the {@link ModuleConfiguration}, the values of
	 *            which are to be retrieved.
	 * @return {@link ModuleConfiguration} with the values currently applied to the
	 *         specified module in the given {@link Project}.
	 * @throws OemApiLibRuntimeException
	 *             If the module preferences cannot be obtained.
	 */
	public static ModuleConfiguration getModuleConfiguration(Project project, String type) {
		Objects.requireNonNull(project);
		Objects.requireNonNull(type);

		OperationStatus status = OperationStatus.getOkStatus();
		ECUCNaturePreferencesAccessor.ECUCModuleConfigurationPrefs modulePrefs = project.toConfigurationProject()
				.getECUCNaturePreferencesAccessor().getModuleConfiguration(type, status);

		// The null check comes before the status check, so a missing configuration gets the
		// type-specific message even if the status also holds an error.
		if (modulePrefs == null) {
			throw new OemApiLibRuntimeException(String.format(
					"Failed to obtain ECUCModuleConfigurationPrefs in project %s for module type %s", project.getName(),
					type));
		}
		checkStatus(status);
		return toModuleConfiguration(modulePrefs);
	}

	private static void checkStatus(OperationStatus status) {
		OperationStatusUtil.logIfNotAbsolutelyOk(status);
		OperationStatusUtil.throwIfNotOk(status);
	}

	/**
	 * The same status is checked after every read. The first failing getter aborts the conversion,
	 * and later reads never run on a failed status.
	 */
	private static ModuleConfiguration toModuleConfiguration(
			ECUCNaturePreferencesAccessor.ECUCModuleConfigurationPrefs modulePrefs) {

		OperationStatus status = OperationStatus.getOkStatus();
		// getModuleId records into the status before the constructor returns. The check after this
		// line covers that read.
		ModuleConfiguration moduleConfig = new ModuleConfiguration(modulePrefs.getName(), modulePrefs.getModuleId(status));
		checkStatus(status);
		moduleConfig.setCodeGenerationEnabled(modulePrefs.isGenerate(status));
		checkStatus(status);
		moduleConfig.setCodeGenerationPath(modulePrefs.getGenerationPath(status));
		checkStatus(status);
		moduleConfig.setConfigurationFile(modulePrefs.getConfigurationFileURL(status));
		checkStatus(status);
		moduleConfig.setEnabled(modulePrefs.isEnabled(status));
		checkStatus(status);
		moduleConfig.setPreConfiguration(modulePrefs.getPreConfig(status));
		checkStatus(status);
		moduleConfig.setRecommendedConfiguration(modulePrefs.getRecConfig(status));
		checkStatus(status);

		return moduleConfig;
	}
}
