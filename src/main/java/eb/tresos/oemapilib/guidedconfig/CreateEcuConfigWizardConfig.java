package eb.tresos.oemapilib.guidedconfig;

import dreisoft.tresos.guidedconfig.api.internal.generated.nls.GuidedConfigAPINLS;
import dreisoft.tresos.guidedconfig.api.memento.DefaultMementoFactory;
import dreisoft.tresos.guidedconfig.api.memento.Memento;
import dreisoft.tresos.launcher2.module.ModuleRegistry;

import eb.tresos.oemapilib.Modules;
import eb.tresos.oemapilib.project.Project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Configuration wrapper for the ECU configuration import wizard.
 */
public class CreateEcuConfigWizardConfig extends AbstractUnattendedWizardConfiguration {

    /**
     * The trigger ID also names the root memento that toMemento builds.
     */
    private static final String TRIGGER_ID = "ImportEcuConfig";

    private static final String WIZARD_ID = "ImportEcuConfig";

    public static final String DEFAULT_CONFIG_ID = "ImportEcuConfig";

    /**
     * These are the key names written into the memento. Renaming one changes the key that is
     * written.
     */
    private static final String MEMENTO_ID_PREFIX = "prefixText";
    private static final String MEMENTO_ID_OVERRIDE_PROJECT_SETTINGS = "overrideCheckbox";
    private static final String MEMENTO_ID_SYSTEM_PATH = "system_comboText";
    private static final String MEMENTO_ID_ECU_INSTANCE_PATH = "ecuInstance_comboText";
    private static final String MEMENTO_ID_CAN_BUFFER_ASSIGNMENT = "bufferAssignmentCheckbox";
    private static final String MEMENTO_ID_INSTANCE_SUFFIXES_FOR_FRAMES_PDUS_SIGNALS = "suffixCheckbox";

    /**
     * Both values come from the NLS bundle, so the stored buffer assignment is one of these
     * display texts, not a fixed code.
     */
    public static final String CAN_BUFFER_ASSIGNMENT_DEFAULT
            = GuidedConfigAPINLS.TXT_DEFAULT_BUFFER_ASSIGNMENT_ASC_CONFIGURATOR();
    public static final String CAN_BUFFER_ASSIGNMENT_NONE
            = GuidedConfigAPINLS.TXT_NO_BUFFER_ASSIGNMENT_ASC_CONFIGURATOR();

    /**
     * These are the only values setCanBufferAssignment accepts. contains compares with equals, so
     * the text must match exactly.
     */
    private static final Collection<String> CAN_BUFFER_ASSIGNMENT_RANGE = Arrays.asList(
        CAN_BUFFER_ASSIGNMENT_DEFAULT, CAN_BUFFER_ASSIGNMENT_NONE);

    private Collection<ModuleRegistry> modulesToImport;

    private String prefix;

    private String canBufferAssignment;

    private boolean instanceSuffixForFramesPdusSignals;

    private boolean overrideProjectSettings;

    private String systemPath;

    private String ecuInstancePath;

    /**
     * Instantiates an unattended wizard configuration for the ECU configuration import wizard.
     *
     * @param configId The ID for this configuration element.
     */
    public CreateEcuConfigWizardConfig(String configId) {
        // Defaults are no modules, an empty prefix and empty paths, the default buffer assignment,
        // and both flags off.
        this(configId, new ArrayList<>(), "", CAN_BUFFER_ASSIGNMENT_DEFAULT, false, false, "", "");
    }

    /**
     * Instantiates an unattended wizard configuration for the ECU configuration import wizard.
     *
     * @param configId The ID for this configuration element.
     */
    private CreateEcuConfigWizardConfig(String configId, Collection<ModuleRegistry> modulesToImport, String prefix,
                    String canBufferAssignment, boolean instanceSuffixForFramesPdusSignals,
                    boolean overrideProjectSettings, String systemPath, String ecuInstancePath) {
        super(WIZARD_ID, TRIGGER_ID, configId);
        // Fields are set through the setters, so the same null checks, range check and defensive
        // copy apply here as for later changes.
        setModulesToImport(modulesToImport);
        setPrefix(prefix);
        setCanBufferAssignment(canBufferAssignment);
        setInstanceSuffixForFramesPdusSignals(instanceSuffixForFramesPdusSignals);
        setOverrideProjectSettings(overrideProjectSettings);
        setSystemPath(systemPath);
        setEcuInstancePath(ecuInstancePath);
    }

    @Override
    public UnattendedWizardConfiguration copy() {
        throw new UnsupportedOperationException("not implemented");
    }


    /**
     * Determines which modules may appear as candidates for module configurations to be imported into the current
     * project.
     *
     * @param project A project for which to determine the list of available module types.
     *
     * @return The map may be empty if no module with a registered COM transformer could be found. Otherwise each
     *         entry is assigned the module type as key and module id as map value.
     */
    @Deprecated
    public Map<String, String> getAvailableModuleTypesAndIds(Project project) {
        // A null project fails here with a NullPointerException before any module lookup.
        Objects.requireNonNull(project);

        final Map<String, String> typesAndIds = new HashMap<>();
        for (ModuleRegistry module : Modules.getAvailableModules(project)) {
            boolean isComTransformerRegistered = isComTransformerRegistered(module);
            if (isComTransformerRegistered) {
                String type = module.getType();
                String id = module.getId();
                // If two modules share a type, the one met later replaces the earlier id under
                // that key.
                typesAndIds.put(type, id);
            }
        }

        return typesAndIds;
    }

    private boolean isComTransformerRegistered(ModuleRegistry module) {
        throw new UnsupportedOperationException("not implemented");
    }

    @Override
    public Memento toMemento() {
        Memento result = DefaultMementoFactory.INSTANCE.getRootMemento(TRIGGER_ID);
        result.setString(MEMENTO_ID_PREFIX, prefix);
        result.setString(MEMENTO_ID_CAN_BUFFER_ASSIGNMENT, canBufferAssignment);
        result.setBoolean(MEMENTO_ID_INSTANCE_SUFFIXES_FOR_FRAMES_PDUS_SIGNALS, instanceSuffixForFramesPdusSignals);
        result.setBoolean(MEMENTO_ID_OVERRIDE_PROJECT_SETTINGS, overrideProjectSettings);
        result.setString(MEMENTO_ID_SYSTEM_PATH, systemPath);
        result.setString(MEMENTO_ID_ECU_INSTANCE_PATH, ecuInstancePath);

        // Each module writes one key derived from its type. Two modules of the same type write the
        // same key, and the last one in list order wins.
        for (ModuleRegistry module : modulesToImport) {
            result.setString(makeMementoPath(module), makeMementoValue(module));
        }

        return result;
    }

    private String makeMementoPath(ModuleRegistry module) {
        // For example, a module of type "X" gives the key "ecuConfiguration_comboText_X".
        return String.format("ecuConfiguration_comboText_%s", module.getType());
    }

    private String makeMementoValue(ModuleRegistry module) {
        // For example, type "X" and label "Y" give "X (Y) ". The trailing space is part of the
        // written value.
        return String.format("%s (%s) ", module.getType(), module.getLabel());
    }

    @Override
    @Deprecated
    public void loadMemento(Memento memento) {
        throw new UnsupportedOperationException("not implemented");
    }

    /**
     * The modules from which module configurations will be imported into the target project.
     *
     * @return The return value is guaranteed to be not <code>null</code>. A new instance of a list will be created.
     */
    public List<ModuleRegistry> getModulesToImport() {
        // This returns a copy, so callers cannot change the stored modules through it.
        return new ArrayList<>(modulesToImport);
    }

    public void setModulesToImport(Collection<ModuleRegistry> modulesToImport) {
        Objects.requireNonNull(modulesToImport);
        // The copy keeps later changes to the caller's collection from reaching this
        // configuration.
        this.modulesToImport = new ArrayList<>(modulesToImport);
    }

    public boolean isInstanceSuffixForFramesPdusSignals() {
        return instanceSuffixForFramesPdusSignals;
    }

    public void setInstanceSuffixForFramesPdusSignals(boolean instanceSuffixForFramesPdusSignals) {
        this.instanceSuffixForFramesPdusSignals = instanceSuffixForFramesPdusSignals;
    }

    public boolean isOverrideProjectSettings() {
        return overrideProjectSettings;
    }

    public void setOverrideProjectSettings(boolean overrideProjectSettings) {
        this.overrideProjectSettings = overrideProjectSettings;
    }

    /**
     * The path to the system.
     *
     * @return Will never return<code>null</code>. May return an empty string if no path is set.
     */
    public String getSystemPath() {
        return systemPath;
    }

    public void setSystemPath(String systemPath) {
        // Null is rejected, but an empty string is allowed and means no path is set.
        this.systemPath = Objects.requireNonNull(systemPath);
    }

    /**
     * The path to the ECU instance.
     *
     * @return Will never return<code>null</code>. May return an empty string if no path is set.
     */
    public String getEcuInstancePath() {
        return ecuInstancePath;
    }

    public void setEcuInstancePath(String ecuInstancePath) {
        this.ecuInstancePath = Objects.requireNonNull(ecuInstancePath);
    }

    /**
     * The prefix entered in the wizard.
     * @return Will never return<code>null</code>. May return an empty string if no prefix is set.
     */
    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = Objects.requireNonNull(prefix);
    }

    public String getCanBufferAssignment() {
        return canBufferAssignment;
    }

    /**
     *
     * @param canBufferAssignment One of the values in the range
     * [{@link #CAN_BUFFER_ASSIGNMENT_DEFAULT}, {@link #CAN_BUFFER_ASSIGNMENT_NONE}].
     * @throws IllegalArgumentException if the value is not in that range.
     */
    public void setCanBufferAssignment(String canBufferAssignment) {
        // Anything other than the two NLS texts is refused with an IllegalArgumentException that
        // lists the allowed values.
        if (!CAN_BUFFER_ASSIGNMENT_RANGE.contains(canBufferAssignment)) {
            final String message = String.format("'%s' is not in value range [%s] for CAN buffer assignment",
                            canBufferAssignment, String.join(",", CAN_BUFFER_ASSIGNMENT_RANGE));
            throw new IllegalArgumentException(message);
        }
        // The field is assigned only after the check passes, so a rejected value keeps the
        // previous one.
        this.canBufferAssignment = canBufferAssignment;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // The superclass hash is mixed in first to match equals, which also delegates to the
        // superclass.
        int result = super.hashCode();
        result = prime * result + ((canBufferAssignment == null) ? 0 : canBufferAssignment.hashCode());
        result = prime * result + ((ecuInstancePath == null) ? 0 : ecuInstancePath.hashCode());
        // 1231 and 1237 are the same constants Boolean.hashCode uses for true and false.
        result = prime * result + (instanceSuffixForFramesPdusSignals ? 1231 : 1237);
        // List hashing depends on order, so the same modules in another order hash differently.
        result = prime * result + ((modulesToImport == null) ? 0 : modulesToImport.hashCode());
        result = prime * result + (overrideProjectSettings ? 1231 : 1237);
        result = prime * result + ((prefix == null) ? 0 : prefix.hashCode());
        result = prime * result + ((systemPath == null) ? 0 : systemPath.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // The exact class must match, so an instance of a subclass is never equal to this one.
        if (getClass() != obj.getClass()) {
            return false;
        }
        CreateEcuConfigWizardConfig other = (CreateEcuConfigWizardConfig)obj;
        if (canBufferAssignment == null) {
            if (other.canBufferAssignment != null) {
                return false;
            }
        }
        else if (!canBufferAssignment.equals(other.canBufferAssignment)) {
            return false;
        }
        if (ecuInstancePath == null) {
            if (other.ecuInstancePath != null) {
                return false;
            }
        }
        else if (!ecuInstancePath.equals(other.ecuInstancePath)) {
            return false;
        }
        if (instanceSuffixForFramesPdusSignals != other.instanceSuffixForFramesPdusSignals) {
            return false;
        }
        if (modulesToImport == null) {
            if (other.modulesToImport != null) {
                return false;
            }
        }
        else if (!modulesToImport.equals(other.modulesToImport)) {
            return false;
        }
        if (overrideProjectSettings != other.overrideProjectSettings) {
            return false;
        }
        if (prefix == null) {
            if (other.prefix != null) {
                return false;
            }
        }
        else if (!prefix.equals(other.prefix)) {
            return false;
        }
        if (systemPath == null) {
            if (other.systemPath != null) {
                return false;
            }
        }
        else if (!systemPath.equals(other.systemPath)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "CreateEcuConfigWizardConfig [modulesToImport=" + modulesToImport + ", prefix=" + prefix
                        + ", canBufferAssignment=" + canBufferAssignment + ", instanceSuffixForFramesPdusSignals="
                        + instanceSuffixForFramesPdusSignals + ", overrideProjectSettings=" + overrideProjectSettings
                        + ", systemPath=" + systemPath + ", ecuInstancePath=" + ecuInstancePath + "]";
    }
}
