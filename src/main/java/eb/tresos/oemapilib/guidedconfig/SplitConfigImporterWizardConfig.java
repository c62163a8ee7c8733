package eb.tresos.oemapilib.guidedconfig;

import dreisoft.tresos.guidedconfig.api.memento.DefaultMementoFactory;
import dreisoft.tresos.guidedconfig.api.memento.Memento;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

/**
 * This class represents the configuration of the Split Configuration Importer.
 */
public class SplitConfigImporterWizardConfig extends AbstractUnattendedWizardConfiguration
{
    /**
     * These keys are shared by toMemento and loadMemento. Changing one means mementos stored under
     * the old key are no longer read back.
     */
    private static final String MEMENTOID_IMPORTSTRATEGY = "MementoImportStrategy";
    private static final String MEMENTOID_SELECTFILEACTION = "MementoIncludeOrExportFilePattern";
    private static final String MEMENTOID_FILESGLOBPATTERN = "TextFieldForExcludedOrIncludedPatterns";
    private static final String MEMENTOID_INPUTFOLDER = "TextFieldImportMementoId";
    /**
     * Serves as trigger ID, wizard ID, default configuration ID and the name of the root memento.
     */
    private static final String TRIGGER_ID = "SplittableImp";

    /**
     * the wizard id
     */
    public static final String WIZARD_ID = TRIGGER_ID;

    /**
     * the default configuration id
     */
    public static final String DEFAULT_CONFIG_ID = TRIGGER_ID;

    /**
     * Value of {@link #selectFileAction} indicating, that only
     * files, matching pattern shall be considered during import.
     */
    public static final String SELECT_FILE_ACTION_INCLUDE = "Include";

    /**
     * Value of {@link #selectFileAction} indicating, that only
     * files, not matching pattern shall be considered during import.
     */
    public static final String SELECT_FILE_ACTION_EXCLUDE = "Exclude";
    
    /**
     * Value of {@link #importStrategy} indicating to replace existing configuration
     */
    public static final String IMPORT_STRATEGY_REPLACE = "Replace";
    
    /**
     * Value of {@link #importStrategy} indicating to merge existing configuration data with imported data
     */
    public static final String IMPORT_STRATEGY_MERGE = "Merge";

    /**
     * Range of {@link #selectFileAction}
     */
    private static final Collection<String> selectFileActionRange = Collections.unmodifiableCollection(
            Arrays.asList(SELECT_FILE_ACTION_EXCLUDE, SELECT_FILE_ACTION_INCLUDE));
    
    /**
     * Range of {@link #importStrategy}
     */
    private static final Collection<String> importStrategyRange = Collections.unmodifiableCollection(
            Arrays.asList(IMPORT_STRATEGY_MERGE, IMPORT_STRATEGY_REPLACE));

    /**
     * path of folder containing split files
     */
    private String inputFolderPath;
    /**
     * A comma separated list of patterns, where each pattern is glob pattern in relative form to
     * the selected inputfolder
     */
    private String filesGlobPattern;
    /**
     * Either "Exclude" or "Include":
     * with "Include" the files, which match the filesGlobPattern will be considered,
     * otherwise the files, which do not match it
     */
    private String selectFileAction;
    /**
     * Either "Merge" or "Replace":
     * with "Replace" imported configurations will completely replace existing configurations,
     * otherwise they are merged with existing configurations
     */
    private String importStrategy;

    /**
     * Constructs a new {@link SplitConfigImporterWizardConfig} using configId, inputFolderPath = "",
     * filesGlobPattern = "", selectFileAction = "Include" and importStrategy = "Replace".
     * @param configId configuration identifier
     */
    public SplitConfigImporterWizardConfig(String configId)
    {
        // Defaults are empty folder and pattern, Include and Replace. Empty strings pass the
        // setters' checks because only null is rejected.
        this(configId, "", "", SELECT_FILE_ACTION_INCLUDE, IMPORT_STRATEGY_REPLACE);
    }

    /**
     * Constructs a new {@link SplitConfigImporterWizardConfig} using the indicated configuration.
     * @param configId configuration identifier
     * @param inputFolderPath path name of the folder where to search for split-arxml files
     * @param filesGlobPattern glob pattern for files to consider for import
     * @param selectFileAction {@link #SELECT_FILE_ACTION_EXCLUDE} or {@link #SELECT_FILE_ACTION_INCLUDE}
     * @param importStrategy {@link #IMPORT_STRATEGY_MERGE} or {@link #IMPORT_STRATEGY_REPLACE}
     * @throws IllegalArgumentException if selectFileAction not in {@link #selectFileActionRange}
     * or importStrategy not in {@link #importStrategyRange}
     */
    public SplitConfigImporterWizardConfig(String configId, String inputFolderPath, String filesGlobPattern,
            String selectFileAction, String importStrategy)
    {
        // The setters below validate. A null or out-of-range argument makes the constructor throw,
        // so no instance is created.
        super(TRIGGER_ID, WIZARD_ID, configId);
        setInputFolderPath(inputFolderPath);
        setFilesGlobPattern(filesGlobPattern);
        setSelectFileAction(selectFileAction);
        setImportStrategy(importStrategy);
    }

    @Override
    public UnattendedWizardConfiguration copy()
    {
        throw new UnsupportedOperationException("not implemented");
    }

    @Override
    public Memento toMemento()
    {
        // The root memento is named by the trigger ID, so every configuration of this wizard
        // produces the same root name.
        Memento memento = DefaultMementoFactory.INSTANCE.getRootMemento(TRIGGER_ID);
        // None of these values can be null here, because the setters reject null.
        memento.setString(MEMENTOID_INPUTFOLDER, inputFolderPath);
        memento.setString(MEMENTOID_FILESGLOBPATTERN, filesGlobPattern);
        memento.setString(MEMENTOID_SELECTFILEACTION, selectFileAction);
        memento.setString(MEMENTOID_IMPORTSTRATEGY, importStrategy);
        return memento;

    }

    @Override
    public void loadMemento(Memento memento)
    {
        // A null memento fails here, before any field is touched.
        Objects.requireNonNull(memento);
        
        // The setters run one after another. If a later one throws, the fields set before it keep
        // their new values, so a failed load leaves the object partly updated.
        setInputFolderPath(memento.getString(MEMENTOID_INPUTFOLDER));
        setFilesGlobPattern(memento.getString(MEMENTOID_FILESGLOBPATTERN));
        setSelectFileAction(memento.getString(MEMENTOID_SELECTFILEACTION));
        setImportStrategy(memento.getString(MEMENTOID_IMPORTSTRATEGY));
    }

    /**
     * @return the inputFolderPath
     */
    public String getInputFolderPath()
    {
        return inputFolderPath;
    }

    /**
     * @param inputFolderPath the inputFolderPath to set
     */
    public void setInputFolderPath(String inputFolderPath)
    {
        // Only null is rejected. An empty path is accepted.
        Objects.requireNonNull(inputFolderPath);
        this.inputFolderPath = inputFolderPath;
    }

    /**
     * @return the filesGlobPattern
     */
    public String getFilesGlobPattern()
    {
        return filesGlobPattern;
    }

    /**
     * @param filesGlobPattern the filesGlobPattern to set
     */
    public void setFilesGlobPattern(String filesGlobPattern)
    {
        Objects.requireNonNull(filesGlobPattern);
        this.filesGlobPattern = filesGlobPattern;
    }

    /**
     * @return the selectFileAction
     */
    public String getSelectFileAction()
    {
        return selectFileAction;
    }

    /**
     * @param selectFileAction the selectFileAction to set
     * @throws IllegalArgumentException if parameter selectFileAction not contained in {@link #selectFileActionRange}
     */
    public void setSelectFileAction(String selectFileAction)
    {
        Objects.requireNonNull(selectFileAction);
        // contains uses String.equals, so the check is case-sensitive: "include" is rejected,
        // "Include" is accepted.
        if(!selectFileActionRange.contains(selectFileAction))
        {
            // The range lists values in declaration order, for example: 'include' is not contained
            // in range [Exclude,Include].
            String message = String.format("'%s' is not contained in range [%s]", selectFileAction,
                    String.join(",", selectFileActionRange));
            throw new IllegalArgumentException(message);
        }
        this.selectFileAction = selectFileAction;
    }

    /**
     * @return the importStrategy
     */
    public String getImportStartegy()
    {
        return importStrategy;
    }

    /**
     * @param importStrategy the import strategy to set
     * @throws IllegalArgumentException if parameter importStrategy not contained in {@link #importStrategyRange}
     */
    public void setImportStrategy(String importStrategy)
    {
        Objects.requireNonNull(importStrategy);
        // The check is case-sensitive. For example, "merge" fails with: 'merge' is not contained
        // in range [Merge,Replace].
        if(!importStrategyRange.contains(importStrategy))
        {
            String message = String.format("'%s' is not contained in range [%s]", importStrategy,
                    String.join(",", importStrategyRange));
            throw new IllegalArgumentException(message);
        }

        this.importStrategy = importStrategy;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        // Starts from the superclass hash and mixes in the same four fields that equals compares,
        // keeping equal objects' hashes equal.
        int result = super.hashCode();
        result = prime * result + ((filesGlobPattern == null) ? 0 : filesGlobPattern.hashCode());
        result = prime * result + ((importStrategy == null) ? 0 : importStrategy.hashCode());
        result = prime * result + ((inputFolderPath == null) ? 0 : inputFolderPath.hashCode());
        result = prime * result + ((selectFileAction == null) ? 0 : selectFileAction.hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
        {
            return true;
        }

        // The superclass state is compared first. The field comparisons below only run when it
        // matches.
        if(!super.equals(obj))
        {
            return false;
        }

        // The exact class is compared, so a subclass instance is never equal to this one, even
        // with identical field values.
        if(getClass() != obj.getClass())
        {
            return false;
        }

        SplitConfigImporterWizardConfig other = (SplitConfigImporterWizardConfig) obj;
        if(filesGlobPattern == null)
        {
            if(other.filesGlobPattern != null)
            {
                return false;
            }
        }
        else
        if(!filesGlobPattern.equals(other.filesGlobPattern))
        {
            return false;
        }
        if(importStrategy == null)
        {
            if(other.importStrategy != null)
            {
                return false;
            }
        }
        else
        if(!importStrategy.equals(other.importStrategy))
        {
            return false;
        }
        if(inputFolderPath == null)
        {
            if(other.inputFolderPath != null)
            {
                return false;
            }
        }
        else
        if(!inputFolderPath.equals(other.inputFolderPath))
        {
            return false;
        }
        if(selectFileAction == null)
        {
            if(other.selectFileAction != null)
            {
                return false;
            }
        }
        else
        if(!selectFileAction.equals(other.selectFileAction))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "SplittableImpWizardConfig [inputFolderPath=" + inputFolderPath + ", filesGlobPattern=" + filesGlobPattern
                + ", selectFileAction=" + selectFileAction + ", importStartegy=" + importStrategy + "]";
    }

}
