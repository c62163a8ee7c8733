package eb.tresos.oemapilib.guidedconfig;

import dreisoft.tresos.guidedconfig.api.memento.DefaultMementoFactory;
import dreisoft.tresos.guidedconfig.api.memento.Memento;

import java.util.Objects;

/**
 * Settings of the split configuration exporter wizard: output folder, AUTOSAR version, which kinds
 * of values the export filter includes, and whether importer information is stored. All of them
 * round-trip through one memento under the wizard id.
 */
public class SplitConfigExporterWizardConfig extends AbstractUnattendedWizardConfiguration {

	/** memento id */
	private static final String MEMENTOID_AUTOSARVERSION = "MementoAutosarVersionComboBox"; //$NON-NLS-1$

	/** memento id */
	private static final String MEMENTOID_EXPORTFILTER_CALCULATED = "AutoCalculated"; //$NON-NLS-1$

	/** memento id */
	private static final String MEMENTOID_EXPORTFILTER_DEFAULT = "Default"; //$NON-NLS-1$

	/** memento id */
	private static final String MEMENTOID_EXPORTFILTER_IMPORTED = "Imported"; //$NON-NLS-1$

	/** memento id */
	private static final String MEMENTOID_EXPORTFILTER_MANUALLYEDITED = "ManuallyEdited"; //$NON-NLS-1$

	/** memento id */
	private static final String MEMENTOID_EXPORTFILTER_PRECONFIGURATION = "PreConfigured"; //$NON-NLS-1$

	/** memento id */
	private static final String MEMENTOID_EXPORTFILTER_RECOMMENDEDCONFIG = "Recommended"; //$NON-NLS-1$

	/** memento id */
	private static final String MEMENTOID_OUTPUTFOLDERPATH = "TextFieldExportMementoId"; //$NON-NLS-1$

	/** memento id */
	private static final String MEMENTOID_STOREIMPORTERINFO = "storeImporterInfoCheckbox"; //$NON-NLS-1$

	/** trigger id as found in the kwa wizard registration */
	private static final String TRIGGER_ID = "SplittableExp"; //$NON-NLS-1$

	/** wizard id as found in the kwa wizard registration */
	public static final String WIZARD_ID = "SplittableExp"; //$NON-NLS-1$

	/** the default configuration id */
	public static final String DEFAULT_CONFIG_ID = "SplittableExp"; //$NON-NLS-1$

	/** export folder path */
	private String outputFolderPath;

	/** the selected autosar version */
	private String autosarVersion;

	/** export filter flag for automatically calculated values. */
	private boolean exportFilterCalculated = false;

	/** export filter flag for recommended configuration values. */
	private boolean exportFilterRecommendedConfiguration = false;

	/** export filter flag for default values. */
	private boolean exportFilterDefault = false;

	/** export filter flag for imported values. */
	private boolean exportFilterImported = false;

	/** export filter flag for manually edited values. */
	private boolean exportFilterManuallyEdited = true;

	/** export filter flag for preconfiguration values. */
	private boolean exportFilterPreConfiguration = false;

	/** flag indicating whether we should store importer information or not. */
	private boolean storeImporterInfo = false;

	/**
	 * Constructor with empty selection
	 *
	 * @param configId
	 */
	public SplitConfigExporterWizardConfig(String configId) {
		// Both strings default to empty so that the non-null checks in the setters pass.
		this(configId, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/*
	 * Constructor
	 */
	public SplitConfigExporterWizardConfig(String configId, String outputFolderPath, String autosarVersion) {
		// The export filter flags keep their field defaults. Only manually edited values are
		// enabled, and storing importer information is off.
		super(TRIGGER_ID, WIZARD_ID, configId);
		setOutputFolderPath(outputFolderPath);
		setAutosarVersion(autosarVersion);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see eb.tresos.oemapilib.guidedconfig.UnattendedWizardConfiguration#copy()
	 */
	@Override
	public UnattendedWizardConfiguration copy() {
		// Always throws, so this configuration cannot be duplicated through copy().
		throw new UnsupportedOperationException("not implemented"); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see eb.tresos.oemapilib.guidedconfig.MementoAbstraction#toMemento()
	 */
	@Override
	public Memento toMemento() {
		// Each key is shared with loadMemento. Renaming a MEMENTOID constant changes where a value
		// is written and read, and values saved under the old key are no longer found.
		Memento rootMemento = DefaultMementoFactory.INSTANCE.getRootMemento(WIZARD_ID);

		rootMemento.setString(MEMENTOID_AUTOSARVERSION, autosarVersion);
		rootMemento.setBoolean(MEMENTOID_EXPORTFILTER_CALCULATED, exportFilterCalculated);
		rootMemento.setBoolean(MEMENTOID_EXPORTFILTER_DEFAULT, exportFilterDefault);
		rootMemento.setBoolean(MEMENTOID_EXPORTFILTER_IMPORTED, exportFilterImported);
		rootMemento.setBoolean(MEMENTOID_EXPORTFILTER_MANUALLYEDITED, exportFilterManuallyEdited);
		rootMemento.setBoolean(MEMENTOID_EXPORTFILTER_PRECONFIGURATION, exportFilterPreConfiguration);
		rootMemento.setBoolean(MEMENTOID_EXPORTFILTER_RECOMMENDEDCONFIG, exportFilterRecommendedConfiguration);
		rootMemento.setString(MEMENTOID_OUTPUTFOLDERPATH, outputFolderPath);
		rootMemento.setBoolean(MEMENTOID_STOREIMPORTERINFO, storeImporterInfo);

		return rootMemento;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see eb.tresos.oemapilib.guidedconfig.MementoAbstraction#loadMemento(dreisoft.tresos.guidedconfig.api.memento.Memento)
	 */
	@Override
	public void loadMemento(Memento memento) {
		// A null memento fails here, before any field has changed.
		Objects.requireNonNull(memento);

		// Strings go through the setters, so a null value read from the memento throws
		// NullPointerException. The version is set first, so a failure on the output folder path
		// leaves the version and all flags already taken from the memento.
		setAutosarVersion(memento.getString(MEMENTOID_AUTOSARVERSION));
		setExportFilterCalculated(memento.getBoolean(MEMENTOID_EXPORTFILTER_CALCULATED));
		setExportFilterDefault(memento.getBoolean(MEMENTOID_EXPORTFILTER_DEFAULT));
		setExportFilterImported(memento.getBoolean(MEMENTOID_EXPORTFILTER_IMPORTED));
		setExportFilterManuallyEdited(memento.getBoolean(MEMENTOID_EXPORTFILTER_MANUALLYEDITED));
		setExportFilterPreConfiguration(memento.getBoolean(MEMENTOID_EXPORTFILTER_PRECONFIGURATION));
		setExportFilterRecommendedConfig(memento.getBoolean(MEMENTOID_EXPORTFILTER_RECOMMENDEDCONFIG));
		setOutputFolderPath(memento.getString(MEMENTOID_OUTPUTFOLDERPATH));
		setStoreImporterInfo(memento.getBoolean(MEMENTOID_STOREIMPORTERINFO));

	}

	/**
	 * @return the exportFilterCalculated
	 */
	public boolean isExportFilterCalculated() {
		return exportFilterCalculated;
	}

	/**
	 * @param exportFilterCalculated
	 *            the exportFilterCalculated to set
	 */
	public void setExportFilterCalculated(boolean exportFilterCalculated) {
		this.exportFilterCalculated = exportFilterCalculated;
	}

	/**
	 * @return the exportFilterRecommendedConfig
	 */
	public boolean isExportFilterRecommendedConfig() {
		return exportFilterRecommendedConfiguration;
	}

	/**
	 * @param exportFilterRecommendedConfig
	 *            the exportFilterRecommendedConfig to set
	 */
	public void setExportFilterRecommendedConfig(boolean exportFilterRecommendedConfig) {
		this.exportFilterRecommendedConfiguration = exportFilterRecommendedConfig;
	}

	/**
	 * @return the exportFilterDefault
	 */
	public boolean isExportFilterDefault() {
		return exportFilterDefault;
	}

	/**
	 * @param exportFilterDefault
	 *            the exportFilterDefault to set
	 */
	public void setExportFilterDefault(boolean exportFilterDefault) {
		this.exportFilterDefault = exportFilterDefault;
	}

	/**
	 * @return the exportFilterImported
	 */
	public boolean isExportFilterImported() {
		return exportFilterImported;
	}

	/**
	 * @param exportFilterImported
	 *            the exportFilterImported to set
	 */
	public void setExportFilterImported(boolean exportFilterImported) {
		this.exportFilterImported = exportFilterImported;
	}

	/**
	 * @return the exportFilterManuallyEdited
	 */
	public boolean isExportFilterManuallyEdited() {
		return exportFilterManuallyEdited;
	}

	/**
	 * @param exportFilterManuallyEdited
	 *            the exportFilterManuallyEdited to set
	 */
	public void setExportFilterManuallyEdited(boolean exportFilterManuallyEdited) {
		this.exportFilterManuallyEdited = exportFilterManuallyEdited;
	}

	/**
	 * @return the exportFilterPreconfiguration
	 */
	public boolean isExportFilterPreConfiguration() {
		return exportFilterPreConfiguration;
	}

	/**
	 * @param exportFilterPreconfiguration
	 *            the exportFilterPreconfiguration to set
	 */
	public void setExportFilterPreConfiguration(boolean exportFilterPreconfiguration) {
		this.exportFilterPreConfiguration = exportFilterPreconfiguration;
	}

	/**
	 * @return the storeImporterInfo
	 */
	public boolean isStoreImporterInfo() {
		return storeImporterInfo;
	}

	/**
	 * @param storeImporterInfo
	 *            the storeImporterInfo to set
	 */
	public void setStoreImporterInfo(boolean storeImporterInfo) {
		this.storeImporterInfo = storeImporterInfo;
	}

	/**
	 * @return the outputFolderPath
	 */
	public String getOutputFolderPath() {
		return outputFolderPath;
	}

	/**
	 * @param outputFolderPath
	 *            the outputFolderPath to set
	 */
	public void setOutputFolderPath(String outputFolderPath) {
		// Null is rejected, including when the value comes from loadMemento.
		Objects.requireNonNull(outputFolderPath);
		this.outputFolderPath = outputFolderPath;
	}

	/**
	 * @return the autosarVersion
	 */
	public String getAutosarVersion() {
		return autosarVersion;
	}

	/**
	 * @param autosarVersion
	 *            the autosarVersion to set
	 */
	public void setAutosarVersion(String autosarVersion) {
		// Null is rejected, including when the value comes from loadMemento.
		Objects.requireNonNull(autosarVersion);
		this.autosarVersion = autosarVersion;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((autosarVersion == null) ? 0 : autosarVersion.hashCode());
		// Each flag adds 1231 when true and 1237 when false. With the defaults, only the manually
		// edited step adds 1231 (result = 31 * result + 1231); every other flag step adds 1237.
		result = prime * result + (exportFilterCalculated ? 1231 : 1237);
		result = prime * result + (exportFilterDefault ? 1231 : 1237);
		result = prime * result + (exportFilterImported ? 1231 : 1237);
		result = prime * result + (exportFilterManuallyEdited ? 1231 : 1237);
		result = prime * result + (exportFilterPreConfiguration ? 1231 : 1237);
		result = prime * result + (exportFilterRecommendedConfiguration ? 1231 : 1237);
		result = prime * result + ((outputFolderPath == null) ? 0 : outputFolderPath.hashCode());
		result = prime * result + (storeImporterInfo ? 1231 : 1237);
		return result;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Exact class comparison: a subclass instance with the same settings is never equal.
		if (getClass() != obj.getClass())
			return false;
		SplitConfigExporterWizardConfig other = (SplitConfigExporterWizardConfig) obj;
		if (autosarVersion == null) {
			if (other.autosarVersion != null)
				return false;
		} else if (!autosarVersion.equals(other.autosarVersion))
			return false;
		if (exportFilterCalculated != other.exportFilterCalculated)
			return false;
		if (exportFilterDefault != other.exportFilterDefault)
			return false;
		if (exportFilterImported != other.exportFilterImported)
			return false;
		if (exportFilterManuallyEdited != other.exportFilterManuallyEdited)
			return false;
		if (exportFilterPreConfiguration != other.exportFilterPreConfiguration)
			return false;
		if (exportFilterRecommendedConfiguration != other.exportFilterRecommendedConfiguration)
			return false;
		if (outputFolderPath == null) {
			if (other.outputFolderPath != null)
				return false;
		} else if (!outputFolderPath.equals(other.outputFolderPath))
			return false;
		if (storeImporterInfo != other.storeImporterInfo)
			return false;
		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "SplitConfigExporterWizardConfig [outputFolderPath=" + outputFolderPath + ", autosarVersion=" //$NON-NLS-1$ //$NON-NLS-2$
				+ autosarVersion + ", exportFilterCalculated=" + exportFilterCalculated //$NON-NLS-1$
				+ ", exportFilterRecommendedConfig=" + exportFilterRecommendedConfiguration + ", exportFilterDefault=" //$NON-NLS-1$ //$NON-NLS-2$
				+ exportFilterDefault + ", exportFilterImported=" + exportFilterImported //$NON-NLS-1$
				+ ", exportFilterManuallyEdited=" + exportFilterManuallyEdited //$NON-NLS-1$
				+ ", exportFilterPreConfiguration=" + exportFilterPreConfiguration //$NON-NLS-1$
				+ ", storeImporterInfo=" + storeImporterInfo + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
