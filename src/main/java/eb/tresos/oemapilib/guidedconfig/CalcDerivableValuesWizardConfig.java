/*
 * Holds five on/off switches for an unattended run of the AutoCalc wizard and writes them as
 * booleans into a root memento named after the wizard when toMemento is called. The public
 * constructor starts with all five switches off, and callers turn them on through the setters
 * before asking for the memento. copy and loadMemento are not supported and throw
 * UnsupportedOperationException. equals and hashCode extend the base class comparison with all
 * five switches.
 */
package eb.tresos.oemapilib.guidedconfig;

import dreisoft.tresos.guidedconfig.api.memento.DefaultMementoFactory;
import dreisoft.tresos.guidedconfig.api.memento.Memento;

public class CalcDerivableValuesWizardConfig extends AbstractUnattendedWizardConfiguration {
	/**
	 * Passed to the base class as the wizard ID and also used as the name of the root memento in
	 * toMemento.
	 */
	private static final String WIZARD_ID = "AutoCalc";
	private static final String TRIGGER_ID = "AutoCalc";
	
	public static final String DEFAULT_CONFIG_ID = "AutoCalc";
	
	/**
	 * Keys under which toMemento stores the switches, one key per switch, so the order of the
	 * setBoolean calls carries no meaning.
	 */
	private static final String MEMENTO_ID_DEFAULT_VALUES = "CHECK_DEF";
	private static final String MEMENTO_ID_IMPORTED_VALUES = "CHECK_IMP";
	private static final String MEMENTO_ID_MANUALLY_EDITED_VALUES = "CHECK_EDIT";
	private static final String MEMENTO_ID_CALCULATED_VALUES = "CHECK_CALC";
	private static final String MEMENTO_ID_RECOMMENDED_VALUES = "CHECK_REC";
	
	private boolean changeDefaultValues;
	private boolean changeImportedValues;
	private boolean changeManuallyEditedValues;
	private boolean changeCalculatedValues;
	private boolean changeRecommendedValues;
	
	public CalcDerivableValuesWizardConfig(String configId) {
		// Every switch defaults to false, so a fresh config writes false under all five keys until
		// a setter changes it.
		this(configId, false, false, false, false, false);
	}

	private CalcDerivableValuesWizardConfig(String configId, boolean defaultValues, boolean importedValues, boolean manuallyEditedValues, boolean calculatedValues, boolean recommendedValues) {
		super(WIZARD_ID, TRIGGER_ID, configId);
		setChangeDefaultValues(defaultValues);
		setChangeImportedValues(importedValues);
		setChangeManuallyEditedValues(manuallyEditedValues);
		setChangeCalculatedValues(calculatedValues);
		setChangeRecommendedValues(recommendedValues);
	}

	@Override
	public UnattendedWizardConfiguration copy() {
		throw new UnsupportedOperationException("not implemented");
	}

	@Override
	public Memento toMemento() {
		
		// Fetched by WIZARD_ID from the default factory and filled with exactly the five switches.
		Memento memento = DefaultMementoFactory.INSTANCE.getRootMemento(WIZARD_ID);
		
		memento.setBoolean(MEMENTO_ID_DEFAULT_VALUES, changeDefaultValues);
		memento.setBoolean(MEMENTO_ID_CALCULATED_VALUES, changeCalculatedValues);
		memento.setBoolean(MEMENTO_ID_MANUALLY_EDITED_VALUES, changeManuallyEditedValues);
		memento.setBoolean(MEMENTO_ID_IMPORTED_VALUES, changeImportedValues);
		memento.setBoolean(MEMENTO_ID_RECOMMENDED_VALUES, changeRecommendedValues);
		
		return memento;
	}

	@Override
	@Deprecated
	public void loadMemento(Memento memento) {
		throw new UnsupportedOperationException("not implemented");
	}
	
	public boolean isChangeDefaultValues() {
		return changeDefaultValues;
	}

	public void setChangeDefaultValues(boolean defaultValues) {
		this.changeDefaultValues = defaultValues;
	}

	public boolean isChangeImportedValues() {
		return changeImportedValues;
	}

	public void setChangeImportedValues(boolean importedValues) {
		this.changeImportedValues = importedValues;
	}

	public boolean isChangeManuallyEditedValues() {
		return changeManuallyEditedValues;
	}

	public void setChangeManuallyEditedValues(boolean manuallyEditedValues) {
		this.changeManuallyEditedValues = manuallyEditedValues;
	}

	public boolean isChangeCalculatedValues() {
		return changeCalculatedValues;
	}

	public void setChangeCalculatedValues(boolean calculatedValues) {
		this.changeCalculatedValues = calculatedValues;
	}

	public boolean isChangeRecommendedValues() {
		return changeRecommendedValues;
	}

	public void setChangeRecommendedValues(boolean recommendedValues) {
		this.changeRecommendedValues = recommendedValues;
	}
	
	@Override
	public int hashCode() {
		// Combines the base hash with each switch using the same 1231/1237 values that
		// Boolean.hashCode uses. For example, a base hash of 0 with calculated on gives 1231 after
		// the first step; with default off it gives 31*1231+1237 = 39398 after the second step.
		// int overflow wraps silently.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (changeCalculatedValues ? 1231 : 1237);
		result = prime * result + (changeDefaultValues ? 1231 : 1237);
		result = prime * result + (changeImportedValues ? 1231 : 1237);
		result = prime * result + (changeManuallyEditedValues ? 1231 : 1237);
		result = prime * result + (changeRecommendedValues ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Requires an exact class match, so a subclass instance is never equal to this one even
		// with the same switches.
		if (getClass() != obj.getClass())
			return false;
		CalcDerivableValuesWizardConfig other = (CalcDerivableValuesWizardConfig) obj;
		if (changeCalculatedValues != other.changeCalculatedValues)
			return false;
		if (changeDefaultValues != other.changeDefaultValues)
			return false;
		if (changeImportedValues != other.changeImportedValues)
			return false;
		if (changeManuallyEditedValues != other.changeManuallyEditedValues)
			return false;
		if (changeRecommendedValues != other.changeRecommendedValues)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints only the five switches, not the IDs passed to the base class.
		return "CalcDerivableValuesWizardConfig [defaultValues=" + changeDefaultValues + ", importedValues="
				+ changeImportedValues + ", manuallyEditedValues=" + changeManuallyEditedValues + ", calculatedValues="
				+ changeCalculatedValues + ", recommendedValues=" + changeRecommendedValues + "]";
	}
}
