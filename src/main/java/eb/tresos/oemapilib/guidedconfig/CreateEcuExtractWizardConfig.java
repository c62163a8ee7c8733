/*
 * Holds the two boolean options of the ECU extract creator wizard and turns them into a memento
 * and back. The public constructor starts both options as false. copy() goes through the private
 * constructor to build a new object with the same config ID and flags. equals and hashCode first
 * take in the superclass state, then the two flags.
 */
package eb.tresos.oemapilib.guidedconfig;

import dreisoft.tresos.guidedconfig.api.memento.DefaultMementoFactory;
import dreisoft.tresos.guidedconfig.api.memento.Memento;

/**
 * Configuration wrapper for the ECU extract creator wizard.
 */
public class CreateEcuExtractWizardConfig extends AbstractUnattendedWizardConfiguration {

    private static final String WIZARD_ID = "EcuExtractCreator";
    /**
     * The trigger ID reuses the wizard ID, and so does DEFAULT_CONFIG_ID below, so all three IDs
     * are the same string.
     */
    private static final String TRIGGER_ID = WIZARD_ID;

    public static final String DEFAULT_CONFIG_ID = WIZARD_ID;

    private boolean autoDelegateUnconnectedPorts;

    private boolean autoExportEcuExtractArxml;

    // IDs and names of the memento entries
    private static final String MEMENTOID_AUTO_DELEGATE_UNCONNECTED_PORTS = "autoDelegate";
    /**
     * toMemento writes these keys and loadMemento reads them, so changing one key here changes
     * both directions together.
     */
    private static final String MEMENTOID_AUTO_EXPORT_ECU_EXTRACT_ARXML = "autoExport";

    /**
     * Instantiates an unattended wizard configuration for the ECU extract creator.
     *
     * @param configId The ID for this configuration element.
     */
    public CreateEcuExtractWizardConfig(String configId) {
        // Fixed defaults: neither unconnected ports are delegated nor the extract is exported
        // unless a setter is called.
        this(configId,
             /* autoDelegateUnconnectedPorts */ false,
             /* autoExportEcuExtractArxml */ false);
    }

    /**
     * Instantiates an unattended wizard configuration for the ECU extract creator.
     *
     * @param configId The ID for this configuration element.
     */
    private CreateEcuExtractWizardConfig(final String configId,
                                         final boolean autoDelegateUnconnectedPorts,
                                         final boolean autoExportEcuExtractArxml) {
        super(WIZARD_ID, TRIGGER_ID, configId);
        this.autoDelegateUnconnectedPorts = autoDelegateUnconnectedPorts;
        this.autoExportEcuExtractArxml = autoExportEcuExtractArxml;
    }

    @Override
    public Memento toMemento() {
        // Each call builds a fresh root memento named by the trigger ID and writes only the two
        // flags; the config ID is not stored in it.
        Memento result = DefaultMementoFactory.INSTANCE.getRootMemento(TRIGGER_ID);

        result.setBoolean(MEMENTOID_AUTO_DELEGATE_UNCONNECTED_PORTS, autoDelegateUnconnectedPorts);
        result.setBoolean(MEMENTOID_AUTO_EXPORT_ECU_EXTRACT_ARXML, autoExportEcuExtractArxml);

        return result;
    }

    /**
     * Reads both flags from the given memento.
     */
    @Override
    @Deprecated
    public void loadMemento(Memento memento) {
        // Overwrites both flags on this object in place; the config ID given to the constructor
        // stays unchanged.
        autoDelegateUnconnectedPorts = memento.getBoolean(MEMENTOID_AUTO_DELEGATE_UNCONNECTED_PORTS);
        autoExportEcuExtractArxml = memento.getBoolean(MEMENTOID_AUTO_EXPORT_ECU_EXTRACT_ARXML);
    }

    @Override
    public UnattendedWizardConfiguration copy() {
        // The result carries the current flag values, so later setter calls on either object do
        // not affect the other.
        return new CreateEcuExtractWizardConfig(getConfigId(), autoDelegateUnconnectedPorts, autoExportEcuExtractArxml);
    }

    public boolean isAutoExportEcuExtractArxml() {
        return autoExportEcuExtractArxml;
    }

    public void setAutoExportEcuExtractArxml(boolean autoExportEcuExtractArxml) {
        this.autoExportEcuExtractArxml = autoExportEcuExtractArxml;
    }

    @Override
    public String toString() {
        // With both flags true this yields
        // "CreateEcuExtractWizardConfig(autoDelegateUnconnectedPorts=true,
        // autoExportEcuExtractArxml=true," followed directly by the superclass text and ")", with
        // no space before the superclass part.
        return String.format("%s(%s=%b, %s=%b,%s)",
                             CreateEcuExtractWizardConfig.class.getSimpleName(),
                             "autoDelegateUnconnectedPorts",
                             autoDelegateUnconnectedPorts,
                             "autoExportEcuExtractArxml",
                             autoExportEcuExtractArxml,
                             super.toString());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false. For a superclass
        // hash h with flags true and false, the result is 31*(31*h+1231)+1237.
        result = prime * result + (autoDelegateUnconnectedPorts ? 1231 : 1237);
        result = prime * result + (autoExportEcuExtractArxml ? 1231 : 1237);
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
        // Exact class comparison, so a subclass instance never equals this class, and the cast
        // below cannot fail.
        if (getClass() != obj.getClass()) {
            return false;
        }
        CreateEcuExtractWizardConfig other = (CreateEcuExtractWizardConfig)obj;
        if (autoDelegateUnconnectedPorts != other.autoDelegateUnconnectedPorts) {
            return false;
        }
        if (autoExportEcuExtractArxml != other.autoExportEcuExtractArxml) {
            return false;
        }
        return true;
    }

    public boolean isAutoDelegateUnconnectedPorts() {
        return autoDelegateUnconnectedPorts;
    }

    public void setAutoDelegateUnconnectedPorts(boolean autoDelegateUnconnectedPorts) {
        this.autoDelegateUnconnectedPorts = autoDelegateUnconnectedPorts;
    }
}
