package eb.tresos.oemapilib;

import dreisoft.tresos.guidedconfig.api.backend.internal.AutoconfigureBackendRunner;
import dreisoft.tresos.guidedconfig.api.context.ContextManager;
import dreisoft.tresos.guidedconfig.api.context.ECUConfigContext;
import dreisoft.tresos.guidedconfig.api.context.IContext;
import dreisoft.tresos.guidedconfig.api.context.SystemConfigContext;
import dreisoft.tresos.guidedconfig.api.memento.AbstractMementoFactory;
import dreisoft.tresos.guidedconfig.api.memento.DefaultMementoFactory;
import dreisoft.tresos.guidedconfig.api.memento.Memento;
import dreisoft.tresos.guidedconfig.api.memento.internal.RootMementoRegistry;
import dreisoft.tresos.guidedconfig.api.trigger.AutoConfigureTrigger;
import dreisoft.tresos.guidedconfig.api.trigger.TriggerRegistry;
import dreisoft.tresos.launcher2.project.TresosProject;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.api.log.Log;
import dreisoft.tresos.lib2.util.OperationStatus;

import eb.tresos.oemapilib.guidedconfig.MultiTaskWizardConfig;
import eb.tresos.oemapilib.guidedconfig.SplitConfigExporterWizardConfig;
import eb.tresos.oemapilib.guidedconfig.SplitConfigImporterWizardConfig;
import eb.tresos.oemapilib.guidedconfig.UnattendedWizardConfiguration;
import eb.tresos.oemapilib.guidedconfig.XslTransformerWizardConfig;
import eb.tresos.oemapilib.internal.OperationStatusUtil;
import eb.tresos.oemapilib.project.Project;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Static helpers that run, add, update, read and remove unattended wizard configurations of a
 * project by their configuration ID. Each run or read builds and disposes its own backend runner.
 */
public class UnattendedWizards {
  /**
   * Runs a wizard from the 'Wizards' menu without any user interaction by using its "Configuration ID". The project
   * should be created before running the wizard.
   * 
   * @param project
   *          Project instance
   * @param configId
   *          Configuration ID of the wizard/trigger. This ID it is a specific String for some wizards (such as MultiTask
   *          wizard: {@link MultiTaskWizardConfig#DEFAULT_CONFIG_ID}, they can be found in json config files),
   *          and some times the user can provide it; see "Configuration ID" field in the "Wizard Configuration Dialog"
   *          (when creating triggers for example in the example in the Tresos Project Launcher under "launcherUI ->
   *          Project Nature Preferences -> Autoconfigure Triggers").
   * 
   */
  public static void runWizard(Project project, String configId)
      throws OemApiLibRuntimeException {
    Objects.requireNonNull(project);
    Objects.requireNonNull(configId);

    Log.info("Running wizard " + configId + "...");
    AutoconfigureBackendRunner runner = getBackendRunner(project);

    AutoConfigureTrigger trigger = getTriggerForConfigId(runner, configId);

    List<APIOperationStatus> result = new ArrayList<>();
    // run the wizard
    runner.run(trigger, result);
    runner.showResults(false, trigger, result);
    // The runner is disposed before the results are inspected; the result list was filled by
    // run().
    runner.dispose();

    // Any non-OK status fails the call, except statuses whose text starts with "(34)". The full
    // result list goes into the message.
    Optional<APIOperationStatus> anyError = result.stream()
        .filter(status -> !status.isOk() && !status.toString().startsWith("(34)")).findAny();
    if (anyError.isPresent()) {
      throw new OemApiLibRuntimeException(String.format("Failed to run wizard config '%s': %s", configId, result.toString()));
    }
  }

  private static AutoConfigureTrigger getTriggerForConfigId(AutoconfigureBackendRunner runner, String configId) {
    // Exact, case-sensitive match on the configuration ID. Exactly one trigger must match: none or
    // several both throw.
    List<AutoConfigureTrigger> triggersFiltered = runner.getTriggers().stream()
        .filter(trigger -> configId.equals(trigger.getConfigurationId())).collect(Collectors.toList());
    if (triggersFiltered.size() == 0) {
      throw new OemApiLibRuntimeException(String.format("No Trigger found for configuration ID %s", configId));
    }
    if (triggersFiltered.size() > 1) {
      throw new OemApiLibRuntimeException(
          String.format("Found more than one Trigger for configuration ID %s, which is unexpected", configId));
    }
    return triggersFiltered.get(0);
  }

  /**
   * ECU and system contexts are refreshed for this project before they are handed to the runner,
   * so it works on the project's current state.
   */
  private static AutoconfigureBackendRunner getBackendRunner(Project project) {
    // TODO this might not be necessary here?
    ECUConfigContext.getInstance().updateContext(true, project.toConfigurationProject());
    SystemConfigContext.getInstance().updateContext(project.toTresosProject());
    Map<String, IContext> contexts = ContextManager.getInstance().cloneContext();
    return new AutoconfigureBackendRunner(project.toTresosProject(), contexts);
  }

  /**
   * Runs a wizard from the 'Wizards' menu using a {@link UnattendedWizardConfiguration} instance.
   * 
   * @param project
   *          Project instance
   * @param wizardConfig
   *          Wizard Configuration instance (e.g., {@link MultiTaskWizardConfig})
   * 
   */
  public static void runWizard(Project project, UnattendedWizardConfiguration wizardConfig) {
    Objects.requireNonNull(project);
    Objects.requireNonNull(wizardConfig);
    runWizard(project, wizardConfig.getConfigId());
  }

  /**
   * Adds an unattended wizard configuration on a given project. It saves the configuration into the workspace and also
   * updates the .project file of the project.
   * 
   * @param project
   *          Project instance
   * @param triggerId
   *          ID of the background/trigger  of the wizard. For wizard aliases, the ID
   *          can be in the "AutoConfigTriggers" field of the trigger_*.json file.
   *          Examples: "BUILD_INITIALIZATION" and
   *          "POST_BUILD_VARIANT_CONFIGURATION" in {@link MultiTaskWizardExt} (trigger_MultiTask.json),
   *          "ADMIN_BUILD_INITIALIZATION" (trigger_DerivedValues.json).
   * @param configId
   *          Configuration ID of the wizard/trigger. This ID it is a specific String for some wizards (such as MultiTask
   *          wizard: {@link MultiTaskWizardConfig#DEFAULT_CONFIG_ID}, they can be found in json config files),
   *          and some times the user can provide it; see "Configuration ID" field in the "Wizard Configuration Dialog"
   *          (when creating triggers for example in the example in the Tresos Project Launcher under "launcherUI ->
   *          Project Nature Preferences -> Autoconfigure Triggers").
   * @param configMemento
   *          wizard configuration memento to be saved
   * 
   */
  public static void addWizard(Project project, String triggerId, String configId, Memento configMemento)
      throws OemApiLibRuntimeException {
    Objects.requireNonNull(project);
    Objects.requireNonNull(triggerId);
    Objects.requireNonNull(configId);
    Objects.requireNonNull(configMemento);

    // Rejects an ID that already belongs to a trigger of this project, before anything is written,
    // so a rejected call changes nothing.
    if (TriggerRegistry.getInstance().getAutoConfigureTriggers(project.toTresosProject()).stream()
        .filter(t -> configId.equals(t.getConfigurationId())).findAny().isPresent()) {
      String message = String.format(
          "Cannot add wizard configuration %s as it would conflict with a wizard's default configuration ID",
          configId);
      throw new IllegalArgumentException(message);
    }

    // 1st ) save memento
    saveMemento(project.toTresosProject(), configId, configMemento);
    // 2nd ) configuration should be loaded to the in-memory .project file
    addWizardConfigToProjectNature(project.toTresosProject(), triggerId, configId);
    // 3rd) update generation state
    ECUConfigContext context = (ECUConfigContext) ContextManager.getInstance().getContext("ECUConfigContext");

    // Notifies listeners of the ECU context after the nature was changed.
    context.notifyUpdate();
  }

  /**
   * Adds an unattended wizard configuration on a given project. It saves the configuration into the workspace and also
   * updates the .project file of the project.
   * 
   * @param project
   *          Project instance
   * @param config
   *          Wizard Configuration instance (e.g., {@link MultiTaskWizardConfig})
   * 
   */
  public static void addWizard(Project project, UnattendedWizardConfiguration config)
      throws OemApiLibRuntimeException {
    // No null checks here; a null config fails with NullPointerException on its first getter. The
    // delegate checks the derived values.
    addWizard(project, config.getTriggerId(), config.getConfigId(), config.toMemento());
  }

  /**
   * Updates a wizard configuration by saving the given memento.
   * 
   * @param project
   *          Project instance
   * @param configId
   *          ID of the wizard configuration, see {@link #addWizard(Project, String, String, Memento)}}
   * @param configMemento
   *          wizard configuration memento to be saved
   * 
   */
  public static void updateWizard(Project project, String configId, Memento configMemento)
      throws OemApiLibRuntimeException {
    Objects.requireNonNull(project);
    Objects.requireNonNull(configId);
    Objects.requireNonNull(configMemento);

    // 1st ) save memento
    saveMemento(project.toTresosProject(), configId, configMemento);

    // 2nd) update generation state
    ECUConfigContext context = (ECUConfigContext) ContextManager.getInstance().getContext("ECUConfigContext");
    context.notifyUpdate();
  }

  /**
   * Updates an unattended wizard configuration changing its content to the provided state.
   * 
   * @param project
   *          Project instance
   * @param config
   *          Wizard Configuration instance (e.g., {@link MultiTaskWizardConfig})
   * 
   */
  public static void updateWizard(Project project, UnattendedWizardConfiguration config)
      throws OemApiLibRuntimeException {
    updateWizard(project, config.getConfigId(), config.toMemento());
  }

  /**
   * Removes the wizard configuration on a given project. It removes the configuration from the workspace and also
   * from the .project file of the project.
   * 
   * @param project
   *          Project instance
   * @param configId
   *          Configuration ID of the wizard/trigger. This ID it is a specific String for some wizards (such as MultiTask
   *          wizard: {@link MultiTaskWizardConfig#DEFAULT_CONFIG_ID}, they can be found in json config files),
   *          and some times the user can provide it; see "Configuration ID" field in the "Wizard Configuration Dialog"
   *          (when creating triggers for example in the example in the Tresos Project Launcher under "launcherUI ->
   *          Project Nature Preferences -> Autoconfigure Triggers").
   * 
   */
  public static void removeWizard(Project project, String configId)
      throws OemApiLibRuntimeException {
    Objects.requireNonNull(project);
    Objects.requireNonNull(configId);

    TresosProject tresosProject = project.toTresosProject();

    // must remove config from config list and triggers list
    OperationStatus status = OperationStatus.getOkStatus();
    // The configuration entry is removed before the trigger entry. Each step is checked on its
    // own, so a failure in the first leaves the trigger in place.
    tresosProject.getLauncherNaturePreferencesAccessor().removeWizardConfiguration(configId, status);
    checkStatus(status, "LauncherNaturePreferencesAccessor.removeWizardConfiguration() failed");

    tresosProject.getLauncherNaturePreferencesAccessor().removeAutoconfigureTrigger(configId, status);
    checkStatus(status, "LauncherNaturePreferencesAccessor.removeAutoconfigureTrigger() failed");

    ECUConfigContext context = (ECUConfigContext) ContextManager.getInstance().getContext("ECUConfigContext");
    context.notifyUpdate();

    // delete the saved memento file
    File memFile = RootMementoRegistry.getMementoFile(configId, tresosProject, status);
    // The file is deleted only when the registry returns one.
    if (memFile != null) {
      memFile.delete();
    }

  }

  /**
   * Removes the wizard configuration on a given project. It removes the configuration from the workspace and also
   * from the .project file of the project.
   * 
   * @param project
   *          Project instance
   * @param config
   *          Wizard Configuration instance (e.g., {@link MultiTaskWizardConfig})
   * 
   */
  public static void removeWizard(Project project, UnattendedWizardConfiguration config)
      throws OemApiLibRuntimeException {
    removeWizard(project, config.getConfigId());
  }

  /**
   * Provides access to the Memento of a wizard configuration. With this method the user can configure the wizard before
   * calling the above {@link #addWizard(Project, String, String, Memento)}, that will setup the wizard on the project.
   * <p>
   * Starting from the EB tresos Studio rootMemento (POJOs classes) the user can handle a tree structures of the wizard
   * configuration and set and get values using the methods {@link Memento#resetToDefaultAttributeValue(String)},
   * {@link Memento#getAttribute(String)}, {@link Memento#getAttribute(String, String)} and {@link Memento#getAttribute(String, List)}; or
   * call {@link #addWizard(Project, String, String, Memento)} to setup a wizard on the project.
   * 
   * @param project
   *          Project instance
   * @param wizardId
   *          ID of the wizard configuration, can be found in "wizard_*.json" files (e.g. Multi-Task wizards have id
   *          "MultiTask", see also {@link Memento#getId()}).
   * @param configId
   *          Configuration ID of the wizard/trigger. This ID it is a specific String for some wizards (such as MultiTask
   *          wizard: {@link MultiTaskWizardConfig#DEFAULT_CONFIG_ID}, they can be found in json config files),
   *          and some times the user can provide it; see "Configuration ID" field in the "Wizard Configuration Dialog"
   *          (when creating triggers for example in the example in the Tresos Project Launcher under "launcherUI ->
   *          Project Nature Preferences -> Autoconfigure Triggers").
   * @return wizard configuration {@link Memento} or null, when the specified wizard configuration was not found
   * 
   */
  // TODO handle null values
  public static Memento getWizardConfigMemento(Project project, String wizardId, String configId)
      throws OemApiLibRuntimeException {
    Objects.requireNonNull(project);
    Objects.requireNonNull(wizardId);
    Objects.requireNonNull(configId);

    // Every creation hook throws, so a lookup that would need to build or default anything aborts
    // instead of creating a configuration. The exception is caught below and turned into null.
    AbstractMementoFactory mementoFactory = new DefaultMementoFactory() {
      // TODO this type of factory is probably not covering all cases
      // - if some wizard does not have the default value on its config this is an issue
      @Override
      public Memento getMemento(Memento parent, String id) {
        throw new MementoDoesNotExistException();
      }

      @Override
      public Memento getRootMemento(String id) {
        throw new MementoDoesNotExistException();
      }

      public void resetToDefault(Memento memento, String attributeId, String proposedDefaultValue) {
        throw new MementoDoesNotExistException();
      }
    };

    try {
      return createOrGetWizardConfig(project.toTresosProject(), wizardId, configId, mementoFactory);
    } catch (MementoDoesNotExistException mdne) {
      // the wizard configuration does not exist
      return null;
    }
  }

  /**
   * Gets a {@link UnattendedWizardConfiguration} instance of a particular wizard, based on the provided configuration ID.
   * This can be used to read the configuration, change it and apply it back again by using
   * {@link #updateWizard(Project, UnattendedWizardConfiguration)}.
   * 
   * @param project
   *          Project instance
   * @param configId
   *          ID of the wizard configuration, see {@link #addWizard(Project, String, String, Memento)}
   * 
   * @return Wizard Configuration instance (e.g., {@link MultiTaskWizardConfig})
   * 
   */
  public static UnattendedWizardConfiguration getWizardConfig(Project project, String configId)
      throws OemApiLibRuntimeException {
    AutoconfigureBackendRunner runner = getBackendRunner(project);
    AutoConfigureTrigger trigger = getTriggerForConfigId(runner, configId);
    // The runner must switch to the trigger's wizard before it can return that wizard's memento
    // for the configuration ID.
    runner.changeWizard(trigger.getWizardId());
    Memento configMemento = runner.getMemento(configId);
    runner.dispose();
    // A missing memento fails with NullPointerException carrying the configuration ID.
    Objects.requireNonNull(configMemento,
        String.format("Failed to obtain Memento for unattended wizard configuration %s", configId));

    String wizardId = configMemento.getId();
    final UnattendedWizardConfiguration wizardConfig;
    // Only these four wizard IDs map to a configuration class; any other ID throws
    // UnsupportedOperationException.
    switch (wizardId) {
      case "MultiTask":
        wizardConfig = new MultiTaskWizardConfig(configId);
        break;
      case "SplittableExp":
        wizardConfig = new SplitConfigExporterWizardConfig(configId);
        break;
      case "SplittableImp":
        wizardConfig = new SplitConfigImporterWizardConfig(configId);
        break;
      case "XSLTransformer":
        wizardConfig = new XslTransformerWizardConfig(configId);
        break;
      default:
        String message = String.format("wizard id not implemented: %s", wizardId);
        throw new UnsupportedOperationException(message);
    }
    // Fills the typed configuration from the memento just read.
    wizardConfig.loadMemento(configMemento);
    return wizardConfig;
  }

  /**
   * Private marker used only to leave the registry lookup in getWizardConfigMemento; it is never
   * thrown outside this class.
   */
  private static class MementoDoesNotExistException extends RuntimeException {
    private static final long serialVersionUID = 8434666642887403235L;
  }

  private static Memento createOrGetWizardConfig(TresosProject project, String wizardId, String configId,
      AbstractMementoFactory mementoFactory) throws OemApiLibRuntimeException {
    Objects.requireNonNull(project);
    Objects.requireNonNull(wizardId);
    Objects.requireNonNull(configId);
    Objects.requireNonNull(mementoFactory);

    APIOperationStatus status = APIOperationStatus.getOkStatus();
    Memento rootMemento = RootMementoRegistry.getRootMemento(wizardId, configId, project, mementoFactory, status);

    checkStatus(status);
    return rootMemento;
  }

  /**
   * Logs before throwing, so a status is recorded even when the throw follows.
   */
  private static void checkStatus(OperationStatus status) {
    OperationStatusUtil.logIfNotAbsolutelyOk(status);
    OperationStatusUtil.throwIfNotOk(status);
  }

  private static void checkStatus(OperationStatus status, String throwMessage) {
    OperationStatusUtil.logIfNotAbsolutelyOk(status);
    OperationStatusUtil.throwIfNotOk(throwMessage, status);
  }
  
  private static void saveMemento(TresosProject project, String configId, Memento configMemento)
      throws OemApiLibRuntimeException {
    Objects.requireNonNull(configMemento);
    Objects.requireNonNull(configId);
    Objects.requireNonNull(project);

    // register the memento under the config ID, then save it
    APIOperationStatus status = APIOperationStatus.getOkStatus();
    // This factory ignores the ID it receives and always hands back configMemento, so the registry
    // binds exactly this instance to configId.
    AbstractMementoFactory returnConfigMementoFactory = new AbstractMementoFactory() {
      @Override
      public Memento getMemento(Memento parent, String id) {
        return configMemento;
      }

      @Override
      public Memento getRootMemento(String id) {
        return configMemento;
      }
    };

    // The wizard ID argument is not looked at by the factory above, so any value yields
    // configMemento.
    RootMementoRegistry.getRootMemento("not_used", configId, project, returnConfigMementoFactory, status);

    checkStatus(status);
    // Reset so the next check reflects only the save, not the registration.
    status = APIOperationStatus.getOkStatus();

    RootMementoRegistry.saveMemento(configMemento, configId, project, status);

    checkStatus(status);
  }

  private static void addWizardConfigToProjectNature(TresosProject project, String triggerId, String configId)
      throws OemApiLibRuntimeException {
    Objects.requireNonNull(project);
    Objects.requireNonNull(triggerId);
    Objects.requireNonNull(configId);

    OperationStatus status = OperationStatus.getOkStatus();
    // The configuration is added before it is linked to the trigger; each step is checked before
    // the next one runs.
    project.getLauncherNaturePreferencesAccessor().addWizardConfiguration(configId, status);
    checkStatus(status);
    project.getLauncherNaturePreferencesAccessor().setWizardConfiguration(configId, triggerId, status);
    checkStatus(status);
  }
}
