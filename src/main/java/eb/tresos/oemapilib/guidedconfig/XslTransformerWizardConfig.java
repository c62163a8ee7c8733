package eb.tresos.oemapilib.guidedconfig;

import dreisoft.tresos.guidedconfig.api.memento.DefaultMementoFactory;
import dreisoft.tresos.guidedconfig.api.memento.Memento;

import java.util.Objects;

/**
 * This class represents the configuration of the XSLTransformer.
 */
public class XslTransformerWizardConfig extends AbstractUnattendedWizardConfiguration
{
    /**
     * These keys are shared by toMemento and loadMemento. Changing one means mementos stored under
     * the old key are no longer read back.
     */
    private static final String MEMENTOID_OUTPUTFILE = "TextFieldOutputMementoId";
    private static final String MEMENTOID_INPUTFILE = "TextFieldSourceInputMementoId";
    private static final String MEMENTOID_XSLFILE = "TextFieldXSLTInputMementoId";
    /**
     * Serves as trigger ID, wizard ID, default configuration ID and the name of the root memento.
     */
    private static final String TRIGGER_ID = "XSLTransformer";
    
    /**
     * the wizard id
     */
    public static final String WIZARD_ID = TRIGGER_ID;
    
    /**
     * the default configuration id
     */
    public static final String DEFAULT_CONFIG_ID = TRIGGER_ID;

    /**
     * path of input file
     */
    private String inputFile;
    /**
     * path of output file
     */
    private String outputFile;
    /**
     * path of xsl file
     */
    private String xslFile;
    
    /**
     * @return the inputFile
     */
    public String getInputFile()
    {
        return inputFile;
    }

    /**
     * @param inputFile the inputFile to set
     */
    public void setInputFile(String inputFile)
    {
        this.inputFile = Objects.requireNonNull(inputFile);
    }

    /**
     * @return the outputFile
     */
    public String getOutputFile()
    {
        return outputFile;
    }

    /**
     * @param outputFile the outputFile to set
     */
    public void setOutputFile(String outputFile)
    {
        this.outputFile = Objects.requireNonNull(outputFile);
    }

    /**
     * @return the xslFile
     */
    public String getXslFile()
    {
        return xslFile;
    }

    /**
     * @param xslFile the xslFile to set
     */
    public void setXslFile(String xslFile)
    {
        this.xslFile = Objects.requireNonNull(xslFile);
    }
    
    /**
     * Constructs a new {@link XslTransformerWizardConfig} with empty strings for
     * xslFile, inputFile and outputFile path.
     * @param configId configuration identifier
     */
    public XslTransformerWizardConfig(String configId)
    {
        // Empty strings pass the setters' checks because only null is rejected.
        this(configId, "", "", "");
    }

    /**
     * Constructs a new {@link XslTransformerWizardConfig} with the indicated values.
     * @param configId (must be unique for its trigger ID)
     * @param xslFile relative path of xsl file
     * @param inputFile relative path of input file
     * @param outputFile relative path of output file
     */
    public XslTransformerWizardConfig(String configId, String xslFile, String inputFile,
            String outputFile)
    {
        // Parameter order is xslFile, inputFile, outputFile, which differs from the field order.
        // The setters reject null, so a null path makes the constructor throw.
        super(TRIGGER_ID, WIZARD_ID, configId);
        setXslFile(xslFile);
        setInputFile(inputFile);
        setOutputFile(outputFile);
    }

    @Override
    public UnattendedWizardConfiguration copy()
    {
        throw new UnsupportedOperationException("not implemented");
    }

    @Override
    public Memento toMemento()
    {
        // None of these values can be null here, because the setters reject null.
        Memento memento = DefaultMementoFactory.INSTANCE.getRootMemento(TRIGGER_ID);
        memento.setString(MEMENTOID_XSLFILE, xslFile);
        memento.setString(MEMENTOID_INPUTFILE, inputFile);
        memento.setString(MEMENTOID_OUTPUTFILE, outputFile);
        return memento;

    }

    @Override
    public void loadMemento(Memento memento)
    {
        // A null memento fails here, before any field is touched.
        Objects.requireNonNull(memento);
        
        // The setters run one after another. If a later one throws, the fields set before it keep
        // their new values, so a failed load leaves the object partly updated.
        setXslFile(memento.getString(MEMENTOID_XSLFILE));
        setInputFile(memento.getString(MEMENTOID_INPUTFILE));
        setOutputFile(memento.getString(MEMENTOID_OUTPUTFILE));
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        // Mixes in the same three fields that equals compares, keeping equal objects' hashes
        // equal.
        result = prime * result + ((inputFile == null) ? 0 : inputFile.hashCode());
        result = prime * result + ((outputFile == null) ? 0 : outputFile.hashCode());
        result = prime * result + ((xslFile == null) ? 0 : xslFile.hashCode());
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

        XslTransformerWizardConfig other = (XslTransformerWizardConfig) obj;
        if(inputFile == null)
        {
            if(other.inputFile != null)
            {
                return false;
            }
        }
        else
        if(!inputFile.equals(other.inputFile))
        {
            return false;
        }
        if(outputFile == null)
        {
            if(other.outputFile != null)
            {
                return false;
            }
        }
        else
        if(!outputFile.equals(other.outputFile))
        {
            return false;
        }
        if(xslFile == null)
        {
            if(other.xslFile != null)
            {
                return false;
            }
        }
        else
        if(!xslFile.equals(other.xslFile))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "XslTransformerWizardConfig [inputFile=" + inputFile + ", outputFile=" + outputFile + ", xslFile="
                + xslFile + "]";
    }
}
