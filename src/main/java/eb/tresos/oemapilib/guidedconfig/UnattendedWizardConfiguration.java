package eb.tresos.oemapilib.guidedconfig;

/**
 * A {@link UnattendedWizardConfiguration} is an abstraction of a wizard configuration.
 * Instances of this class shall be used to simulate the entering of wizard data to trigger
 * wizard generator execution without a GUI.
 * 
 * It is intended to have implementations for most common, general purpose wizards, but also to allow
 * customers to adapt or implement custom wizards which may be based on these general ones, but
 * generate more specific configurations.
 * 
 */
public interface UnattendedWizardConfiguration extends MementoAbstraction
{
    /**
     * The wizard ID is the free text string shown in the Wizard selection dialog
     * of the tresos control centre.
     * 
     * @return the wizard id
     */
    String getWizardId();

    /**
     * @return the configuration id
     */
    String getConfigId();
    
    /**
     * @param configId configuration identifier to set
     */
    void setConfigId(String configId);

    /**
     * Creates a copy of this {@link UnattendedWizardConfiguration}.
     * @return a copy of this {@link UnattendedWizardConfiguration}
     */
    UnattendedWizardConfiguration copy();

    /**
     * @return the identifier of preferences used by the wizard
     */
    String getTriggerId();
}
