/*
 * Holds the settings of the code generator wizard and writes them into a memento tree. The
 * settings are a mode string, two flags and a list of per-module-configuration rows. toMemento
 * puts the mode and flags on a root memento, then adds a nested table memento with one child per
 * row, each holding the four values of a GenerateCodeModuleConfiguration. The public constructor
 * defaults to mode "generate", generating all module configurations, not ignoring verification
 * problems and no rows. The constructor and setters reject a null mode or row collection.
 */
package eb.tresos.oemapilib.guidedconfig;

import dreisoft.tresos.guidedconfig.api.memento.AbstractMementoFactory;
import dreisoft.tresos.guidedconfig.api.memento.DefaultMementoFactory;
import dreisoft.tresos.guidedconfig.api.memento.Memento;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

/**
 * Configuration wrapper for the code generator wizard.
 */
public class GenerateCodeWizardConfig extends AbstractUnattendedWizardConfiguration {

    /**
     * Also used as the trigger ID and the default config ID, so all three are the same string.
     */
    private static final String WIZARD_ID = "CodeGen";

    private static final String TRIGGER_ID = WIZARD_ID;

    public static final String DEFAULT_CONFIG_ID = WIZARD_ID;

    /**
     * Keys of the three scalar entries stored directly on the root memento.
     */
    private static final String MEMENTO_ID_COMBO_GENERATE_MODE  = "COMBO_GENERATE_MODE";

    private static final String MEMENTO_ID_CHECK_GENERATE_ALL  = "CHECK_GENERATE_ALL";
    /**
     * Name of the child memento that holds one entry per row.
     */
    private static final String MEMENTO_ID_CODE_GEN_TABLE = "CODE_GEN_TABLE";
    private static final String MEMENTO_ID_CHECK_IGNORE_VERIFICATION = "CHECK_IGNORE_VERIFICAION";

    /**
     * Column keys written into every row memento by toMemento.
     */
    private static final String MEMENTO_ID_TABLE_COL_MODULE_CONFIG_GENERATE = "TABLE_COL_MODULE_CONFIG_GENERATE";
    private static final String MEMENTO_ID_TABLE_COL_MODULE_CONFIG_ENABLED = "TABLE_COL_MODULE_CONFIG_ENABLED";
    private static final String MEMENTO_ID_TABLE_COL_MODULE_CONFIG_NAME = "TABLE_COL_MODULE_CONFIG_NAME";
    private static final String MEMENTO_ID_TABLE_COL_MODULE_ID = "TABLE_COL_MODULE_ID";

    private String codeGenerationMode;

    private boolean ignoreVerificationProblems;

    private boolean generateAllModuleConfigurations;

    /**
     * The setter stores its own ArrayList copy, but the getter hands out that list itself. Edits
     * made through the getter therefore reach toMemento, equals and hashCode.
     */
    private Collection<GenerateCodeModuleConfiguration> selectedModuleConfigurations;

    /**
     * Describes the configuration settings for the module configuration to be generated in the code generator
     * configuration page.
     */
    public static class GenerateCodeModuleConfiguration {

        /**
         * Never null once constructed, because the constructor and the setter both pass it through
         * requireNonNull; the same holds for moduleId.
         */
        private String moduleConfigName;

        private String moduleId;

        private boolean generateCode;

        private boolean moduleConfigEnabled;

        /**
         * Constructs a new entry for the code generator configuration page.
         *
         * @param moduleConfigName The name of module configuration for which to change settings.
         * @param moduleId The id of the module configuration for which to change settings.
         * @param generateCode {@code true} if code shall be generated for this module configuration, {@code false}
         * otherwise.
         * @param moduleConfigEnabled {@code true} if the module configuration is enabled, {@code false} if disabled.
         */
        public GenerateCodeModuleConfiguration(String moduleConfigName, String moduleId, boolean generateCode,
                        boolean moduleConfigEnabled) {
            // Routing through the setters means a null name or id throws NullPointerException
            // here, at construction.
            setModuleConfigName(moduleConfigName);
            setModuleId(moduleId);
            setGenerateCode(generateCode);
            setModuleConfigEnabled(moduleConfigEnabled);
        }

        /**
         *
         * @return The name of the module configuration for which to change settings. Will never return {@code null}.
         */
        public String getModuleConfigName() {
            return moduleConfigName;
        }

        public void setModuleConfigName(String moduleConfigName) {
            this.moduleConfigName = Objects.requireNonNull(moduleConfigName);
        }

        /**
         *
         * @return The id of the module configuration for which to change settings. Will never return {@code null}.
         */
        public String getModuleId() {
            return moduleId;
        }

        public void setModuleId(String moduleId) {
            this.moduleId = Objects.requireNonNull(moduleId);
        }

        /**
         *
         * @return {@code true} if code shall be generated for this module configuration, {@code false} otherwise.
         */
        public boolean isGenerateCode() {
            return generateCode;
        }

        public void setGenerateCode(boolean generateCode) {
            this.generateCode = generateCode;
        }

        /**
         *
         * @return {@code true} if the module configuration is enabled, {@code false} if disabled.
         */
        public boolean isModuleConfigEnabled() {
            return moduleConfigEnabled;
        }

        public void setModuleConfigEnabled(boolean moduleConfigEnabled) {
            this.moduleConfigEnabled = moduleConfigEnabled;
        }

        @Override
        public String toString() {
            return "GenerateCodeModuleConfiguration [moduleConfigName=" + moduleConfigName + ", moduleId=" + moduleId
                            + ", generateCode=" + generateCode + ", moduleConfigEnabled=" + moduleConfigEnabled + "]";
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Hashes all four fields, with booleans mapped to 1231/1237 as in Boolean.hashCode.
            // The null branches are never taken, since name and id are private and always set
            // through non-null setters.
            result = prime * result + (generateCode ? 1231 : 1237);
            result = prime * result + (moduleConfigEnabled ? 1231 : 1237);
            result = prime * result + ((moduleConfigName == null) ? 0 : moduleConfigName.hashCode());
            result = prime * result + ((moduleId == null) ? 0 : moduleId.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Needed because this class has no superclass equals to delegate the null check to.
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            GenerateCodeModuleConfiguration other = (GenerateCodeModuleConfiguration)obj;
            // Same four fields as hashCode, so equal rows always hash alike.
            if (generateCode != other.generateCode) {
                return false;
            }
            if (moduleConfigEnabled != other.moduleConfigEnabled) {
                return false;
            }
            if (moduleConfigName == null) {
                if (other.moduleConfigName != null) {
                    return false;
                }
            }
            else if (!moduleConfigName.equals(other.moduleConfigName)) {
                return false;
            }
            if (moduleId == null) {
                if (other.moduleId != null) {
                    return false;
                }
            }
            else if (!moduleId.equals(other.moduleId)) {
                return false;
            }
            return true;
        }
    }

    private GenerateCodeWizardConfig(String configId, String codeGenerationMode, boolean ignoreVerificationProblems,
                    boolean generateAllModuleConfigurations,
                    Collection<GenerateCodeModuleConfiguration> selectedModuleConfigurations) {
        super(WIZARD_ID, TRIGGER_ID, configId);
        // All values go through the setters, so the null checks and the defensive list copy apply
        // from construction on.
        setCodeGenerationMode(codeGenerationMode);
        setIgnoreVerificationProblems(ignoreVerificationProblems);
        setGenerateAllModuleConfigurations(generateAllModuleConfigurations);
        setSelectedModuleConfigurations(selectedModuleConfigurations);
    }

    /**
     * Instantiates an unattended wizard configuration for the code generator.
     *
     * @param configId The ID for this configuration element.
     */
    public GenerateCodeWizardConfig(String configId) {
        // Default to generating every module configuration in mode "generate", with verification
        // problems not ignored and an empty row list.
        this(configId,
             /* codeGenerationMode */ "generate",
             /* ignoreVerificationProblems */ false,
             /* generateAllModuleConfigurations */ true,
             /* selectedModuleConfigurations */ new ArrayList<>());
    }

    @Override
    public UnattendedWizardConfiguration copy() {
        throw new UnsupportedOperationException("not implemented");
    }

    @Override
    public Memento toMemento() {

        // One factory instance serves the root, the table and every row memento.
        AbstractMementoFactory mementoFactory = DefaultMementoFactory.INSTANCE;
        Memento result = mementoFactory.getRootMemento(TRIGGER_ID);
        result.setBoolean(MEMENTO_ID_CHECK_GENERATE_ALL, generateAllModuleConfigurations);
        result.setString(MEMENTO_ID_COMBO_GENERATE_MODE, codeGenerationMode);
        result.setBoolean(MEMENTO_ID_CHECK_IGNORE_VERIFICATION, ignoreVerificationProblems);

        // The table memento is attached under the root before any rows are added; each row is then
        // attached to the table.
        Memento tableMemento = mementoFactory.getMemento(null, MEMENTO_ID_CODE_GEN_TABLE);
        result.setMemento(tableMemento);
        // One child memento per table row
        for (GenerateCodeModuleConfiguration moduleConfig : selectedModuleConfigurations) {
            // Every row memento gets the same name "__", so rows are told apart only by order.
            // That order is the iteration order of the stored list: with two rows, the first "__"
            // child holds the first element.
            Memento tableEntryMemento = mementoFactory.getMemento(null, "__");
            tableMemento.setMemento(tableEntryMemento);
            // Each row stores name, enabled flag, module ID and generate flag under the column
            // keys declared above.
            tableEntryMemento.setString(MEMENTO_ID_TABLE_COL_MODULE_CONFIG_NAME, moduleConfig.getModuleConfigName());
            tableEntryMemento.setBoolean(MEMENTO_ID_TABLE_COL_MODULE_CONFIG_ENABLED,
                            moduleConfig.isModuleConfigEnabled());
            tableEntryMemento.setString(MEMENTO_ID_TABLE_COL_MODULE_ID, moduleConfig.getModuleId());
            tableEntryMemento.setBoolean(MEMENTO_ID_TABLE_COL_MODULE_CONFIG_GENERATE, moduleConfig.isGenerateCode());
        }

        return result;
    }

    @Override
    @Deprecated
    public void loadMemento(Memento memento) {
        throw new UnsupportedOperationException("not implemented");
    }

    public String getCodeGenerationMode() {
        return codeGenerationMode;
    }

    /**
     *
     * @param codeGenerationMode The code generation mode. Must not be {@code null}.
     */
    public void setCodeGenerationMode(String codeGenerationMode) {
        // A null mode throws NullPointerException and keeps the previous value.
        this.codeGenerationMode = Objects.requireNonNull(codeGenerationMode);
    }

    public boolean isIgnoreVerificationProblems() {
        return ignoreVerificationProblems;
    }

    public void setIgnoreVerificationProblems(boolean ignoreVerificationProblems) {
        this.ignoreVerificationProblems = ignoreVerificationProblems;
    }

    public boolean isGenerateAllModuleConfigurations() {
        return generateAllModuleConfigurations;
    }

    public void setGenerateAllModuleConfigurations(boolean generateAllModuleConfigurations) {
        this.generateAllModuleConfigurations = generateAllModuleConfigurations;
    }

    /**
     * The generate settings for the module configurations.
     *
     * @return Will never return {@code null}. The returned collection is the internally stored one.
     */
    public Collection<GenerateCodeModuleConfiguration> getSelectedModuleConfigurations() {
        return selectedModuleConfigurations;
    }

    public void setSelectedModuleConfigurations(
                    Collection<GenerateCodeModuleConfiguration> selectedModuleConfigurations) {
        // The copy detaches the stored list from the caller's collection, so later changes to the
        // argument are not seen. Duplicate rows are kept, and a null argument makes the ArrayList
        // constructor throw NullPointerException.
        this.selectedModuleConfigurations = new ArrayList<>(selectedModuleConfigurations);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((codeGenerationMode == null) ? 0 : codeGenerationMode.hashCode());
        result = prime * result + (generateAllModuleConfigurations ? 1231 : 1237);
        result = prime * result + (ignoreVerificationProblems ? 1231 : 1237);
        // A list hash depends on element order, so the same rows in a different order usually give
        // a different hash, consistent with equals below.
        result = prime * result + ((selectedModuleConfigurations == null) ? 0 : selectedModuleConfigurations.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Superclass state is compared first; only then is the exact class checked and the cast
        // done.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        GenerateCodeWizardConfig other = (GenerateCodeWizardConfig)obj;
        if (codeGenerationMode == null) {
            if (other.codeGenerationMode != null) {
                return false;
            }
        }
        else if (!codeGenerationMode.equals(other.codeGenerationMode)) {
            return false;
        }
        if (generateAllModuleConfigurations != other.generateAllModuleConfigurations) {
            return false;
        }
        if (ignoreVerificationProblems != other.ignoreVerificationProblems) {
            return false;
        }
        // List equality compares rows pairwise in order using
        // GenerateCodeModuleConfiguration.equals, so the same rows in another order are unequal.
        if (selectedModuleConfigurations == null) {
            if (other.selectedModuleConfigurations != null) {
                return false;
            }
        }
        else if (!selectedModuleConfigurations.equals(other.selectedModuleConfigurations)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Rows appear through the list's toString, which calls each row's own toString.
        return "GenerateCodeWizardConfig [codeGenerationMode=" + codeGenerationMode + ", ignoreVerificationProblems="
                        + ignoreVerificationProblems + ", generateAllModuleConfigurations="
                        + generateAllModuleConfigurations + ", selectedModuleConfigurations="
                        + selectedModuleConfigurations + "]";
    }
}
