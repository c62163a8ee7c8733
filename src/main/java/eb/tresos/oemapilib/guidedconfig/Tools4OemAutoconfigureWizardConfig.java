package eb.tresos.oemapilib.guidedconfig;

import dreisoft.tresos.guidedconfig.api.memento.DefaultMementoFactory;
import dreisoft.tresos.guidedconfig.api.memento.Memento;

import java.util.Objects;

/**
 * This class represents the configuration of the Tools For OEM Autoconfigure wizard.
 * Currently this wizard has several module type dependant trigger IDs, so this class is for
 * one specific module type only.
 */
public class Tools4OemAutoconfigureWizardConfig extends AbstractUnattendedWizardConfiguration
{
    /**
     * Appended to moduleType to form both wizard and trigger ID. For example, "CAN" gives
     * "CAN_Autoconfiguration".
     */
    private static final String WIZARD_AND_TRIGGER_ID_POSTFIX = "_Autoconfiguration";
    private static final String REQUIRED = "Required";
    private static final String RECOMMENDED = "Recommended";
    
    /**
     * Keys for the two checkbox flags written by toMemento.
     */
    private static final String MEMENTO_ID_REQUIRED_CONFIG_CHECKBOX = "CheckboxRequiredMemento";
    private static final String MEMENTO_ID_RECOMMENDED_CONFIG_CHECKBOX = "CheckboxRecommendedMemento";

    /**
     * module type, specified by an uppercase abbreviation, identifying the
     * autoconfiguration related trigger and wizard IDs.
     */
    private String moduleType;
    /**
     * if true the generated configuration will contain required parameters
     */
    private boolean enableRequired;
    /**
     * if true the generated configuration will contain recommended parameters
     */
    private boolean enableRecommended;

    /**
     * Constructs a new {@link Tools4OemAutoconfigureWizardConfig} with true for
     * parameters enableRecommended and enableRequired
     * @param configId configuration identifier
     * @param moduleType uppercase abbreviation which identifies the autoconfiguration related trigger and wizard IDs.
     */
    public Tools4OemAutoconfigureWizardConfig(String configId, String moduleType)
    {
        // Both flags default to true. Note that the private constructor takes enableRecommended
        // before enableRequired.
        this(configId, moduleType, true, true);
    }

    /**
     * Constructs a new {@link Tools4OemAutoconfigureWizardConfig} using the indicated values
     * @param configId configuration identifier
     * @param moduleType uppercase abbreviation which identifies the autoconfiguration related trigger and wizard IDs.
     * @param enableRecommended will the generated configuration contain recommended parameters 
     * @param enableRequired will the generated configuration contain required parameters
     */
    private Tools4OemAutoconfigureWizardConfig(String configId, String moduleType, boolean enableRecommended, boolean enableRequired)
    {
        // The IDs are built before setModuleType checks for null. A null moduleType is
        // concatenated to "null_Autoconfiguration" here, and setModuleType then throws, so no
        // instance is created.
        super(moduleType + WIZARD_AND_TRIGGER_ID_POSTFIX, moduleType + WIZARD_AND_TRIGGER_ID_POSTFIX, configId);

        // Calling setModuleType later only updates this field. The IDs passed to super above are
        // not recomputed by it.
        setModuleType(moduleType);
        setEnableRecommended(enableRecommended);
        setEnableRequired(enableRequired);
    }

    @Override
    public UnattendedWizardConfiguration copy()
    {
        throw new UnsupportedOperationException("not implemented");
    }

    @Override
    public Memento toMemento()
    {
        // The root memento is named by the module-specific wizard ID, unlike the other
        // configurations, which use a fixed trigger ID.
        Memento memento = DefaultMementoFactory.INSTANCE.getRootMemento(getWizardId());
        // Only the two flags are stored. moduleType is not written to the memento.
        memento.setBoolean(MEMENTO_ID_REQUIRED_CONFIG_CHECKBOX, isEnableRequired());
        memento.setBoolean(MEMENTO_ID_RECOMMENDED_CONFIG_CHECKBOX, isEnableRecommended());
        return memento;
    }

    @Override
    @Deprecated
    public void loadMemento(Memento memento)
    {
        throw new UnsupportedOperationException("not implemented");
    }

    /**
     * @return the module type, which is an uppercase abbreviation to identify trigger and wizard IDs
     */
    public String getModuleType()
    {
        return moduleType;
    }

    /**
     * @param moduleType the module type to set. It should be uppercase and is an abbreviation
     * which is used to identify specific trigger and wizard IDs. For example if a configuration without
     * optional requirements shall be generated for a BSW CAN module with short name Can, moduleType has value "CAN"
     */
    public void setModuleType(String moduleType)
    {
        // A null module type is rejected. Case is not checked, even though the javadoc expects
        // uppercase.
        this.moduleType = Objects.requireNonNull(moduleType);
    }

    /**
     * @return the enableRequired
     */
    public boolean isEnableRequired()
    {
        return enableRequired;
    }

    /**
     * @param enableRequired the enableRequired to set
     */
    public void setEnableRequired(boolean enableRequired)
    {
        this.enableRequired = enableRequired;
    }

    /**
     * @return the enableRecommended
     */
    public boolean isEnableRecommended()
    {
        return enableRecommended;
    }

    /**
     * @param enableRecommended the enableRecommended to set
     */
    public void setEnableRecommended(boolean enableRecommended)
    {
        this.enableRecommended = enableRecommended;
    }
    
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
        result = prime * result + (enableRecommended ? 1231 : 1237);
        result = prime * result + (enableRequired ? 1231 : 1237);
        result = prime * result + ((moduleType == null) ? 0 : moduleType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
        {
            return true;
        }

        if(!super.equals(obj))
        {
            return false;
        }

        // The exact class is compared, so a subclass instance is never equal to this one.
        if(getClass() != obj.getClass())
        {
            return false;
        }

        Tools4OemAutoconfigureWizardConfig other = (Tools4OemAutoconfigureWizardConfig) obj;
        if(enableRecommended != other.enableRecommended)
        {
            return false;
        }
        if(enableRequired != other.enableRequired)
        {
            return false;
        }
        if(moduleType == null)
        {
            if(other.moduleType != null)
            {
                return false;
            }
        }
        else
        if(!moduleType.equals(other.moduleType))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // @formatter:off
		return "Tools4OemAutoconfigureWizardConfig ["
				+ "moduleType=" + moduleType +
				", enableRequired=" + enableRequired +
				", enableRecommended=" + enableRecommended +
				"]";
		// @formatter:on
    }
}
