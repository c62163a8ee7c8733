/*
 * Holds two checkbox flags for an unattended wizard run and writes them into a memento rooted at
 * the wizard id. The public constructor passes fixed trigger and wizard ids plus the caller's
 * config id to the superclass, then sets both flags through their setters. The getters and setters
 * are plain field access. equals and hashCode combine the superclass state with both flags, so
 * they must change together whenever a flag is added or removed.
 */
package eb.tresos.oemapilib.guidedconfig;

import dreisoft.tresos.guidedconfig.api.memento.DefaultMementoFactory;
import dreisoft.tresos.guidedconfig.api.memento.Memento;

public class MemoryStackAutomationWizardConfig extends AbstractUnattendedWizardConfiguration {

	/** trigger id as found in the kwa wizard registration */
	private static final String TRIGGER_ID = "MemoryStackAutomation"; //$NON-NLS-1$

	/** wizard id as found in the kwa wizard registration */
	private static final String WIZARD_ID = "MemoryStackAutomation"; //$NON-NLS-1$

	/** the default configuration id */
	public static final String DEFAULT_CONFIG_ID = "MemoryStackAutomation"; //$NON-NLS-1$

	/** memento id */
	private static final String MEMENTO_ID_CHECKBOX_EVALUATE_NV_BLOCK_NEEDS = "CheckboxEvaluateNVBlockNeedsMemento"; //$NON-NLS-1$

	/** checkbox evaluateNVBlockNeedsAndRunMemoryStackConfigurator */
	private boolean evaluateNVBlockNeedsAndRunMemoryStackConfigurator;

	/** memento id */
	private static final String MEMENTO_ID_CHECKBOX_MEMORY_STACK_CONFIGURATION = "CheckboxMemoryStackConfiguratorMemento"; //$NON-NLS-1$

	/** checkbox runMemoryStackConfigurator */
	private boolean runMemoryStackConfigurator;

	/**
	 * Constructor with empty selection
	 *
	 * @param configId
	 */
	public MemoryStackAutomationWizardConfig(String configId) {
		// Both flags start false, so a new config has both checkboxes cleared until a setter
		// changes them.
		this(configId, false, false);
	}

	private MemoryStackAutomationWizardConfig(String configId, boolean evaluator, boolean runMemoryStackConfigurator) {
		super(TRIGGER_ID, WIZARD_ID, configId);
		// The setter name differs from the field it writes,
		// evaluateNVBlockNeedsAndRunMemoryStackConfigurator; go by the field when tracing where
		// this value ends up.
		setEvaluatorOfNvBlkAndMemStackConfig(evaluator);
		setRunMemoryStackConfigurator(runMemoryStackConfigurator);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see eb.tresos.oemapilib.guidedconfig.UnattendedWizardConfiguration#copy()
	 */
	@Override
	public UnattendedWizardConfiguration copy() {
		throw new UnsupportedOperationException("not implemented"); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see eb.tresos.oemapilib.guidedconfig.MementoAbstraction#toMemento()
	 */
	@Override
	public Memento toMemento() {
		// A new root memento named by WIZARD_ID is built on each call, so later changes to the
		// flags do not show up in a memento returned earlier.
		Memento memento = DefaultMementoFactory.INSTANCE.getRootMemento(WIZARD_ID);

		// Each flag is stored as a boolean attribute under its checkbox memento id; a reader must
		// use the same keys to get the values back.
		memento.setBoolean(MEMENTO_ID_CHECKBOX_EVALUATE_NV_BLOCK_NEEDS, evaluateNVBlockNeedsAndRunMemoryStackConfigurator);
		memento.setBoolean(MEMENTO_ID_CHECKBOX_MEMORY_STACK_CONFIGURATION, runMemoryStackConfigurator);

		return memento;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see eb.tresos.oemapilib.guidedconfig.MementoAbstraction#loadMemento(dreisoft.
	 * tresos.guidedconfig.api.memento.Memento)
	 */
	@Override
	@Deprecated
	public void loadMemento(Memento memento) {
		throw new UnsupportedOperationException("not implemented"); //$NON-NLS-1$
	}

	/**
	 * @return the evaluateNVBlockNeedsAndRunMemoryStackConfigurator
	 */
	public boolean isEvaluatorOfNvBlkAndMemStackConfig() {
		return evaluateNVBlockNeedsAndRunMemoryStackConfigurator;
	}

	/**
	 * @param evaluatorOfNvBlkAndMemStackConfig
	 *            the evaluateNVBlockNeedsAndRunMemoryStackConfigurator to set
	 */
	public void setEvaluatorOfNvBlkAndMemStackConfig(boolean evaluatorOfNvBlkAndMemStackConfig) {
		this.evaluateNVBlockNeedsAndRunMemoryStackConfigurator = evaluatorOfNvBlkAndMemStackConfig;
	}

	/**
	 * @return the runMemoryStackConfigurator
	 */
	public boolean isRunMemoryStackConfigurator() {
		return runMemoryStackConfigurator;
	}

	/**
	 * @param runMemoryStackConfigurator
	 *            the runMemoryStackConfigurator to set
	 */
	public void setRunMemoryStackConfigurator(boolean runMemoryStackConfigurator) {
		this.runMemoryStackConfigurator = runMemoryStackConfigurator;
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
		// Each flag adds 1231 when true and 1237 when false, after multiplying by 31. For example,
		// with super hash h and both flags true the result is (31h + 1231) * 31 + 1231.
		result = prime * result + (evaluateNVBlockNeedsAndRunMemoryStackConfigurator ? 1231 : 1237);
		result = prime * result + (runMemoryStackConfigurator ? 1231 : 1237);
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
		// The superclass comparison runs before the class check, so obj must first satisfy the
		// superclass equals.
		if (!super.equals(obj))
			return false;
		// The exact-class test makes equality fail between this class and any subclass, even when
		// all fields match.
		if (getClass() != obj.getClass())
			return false;
		MemoryStackAutomationWizardConfig other = (MemoryStackAutomationWizardConfig) obj;
		// Equality compares the same two flags that hashCode mixes, so equal objects also get
		// equal hashes as long as the superclass keeps that rule.
		if (evaluateNVBlockNeedsAndRunMemoryStackConfigurator != other.evaluateNVBlockNeedsAndRunMemoryStackConfigurator)
			return false;
		if (runMemoryStackConfigurator != other.runMemoryStackConfigurator)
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
		// Only the two flags are printed; the ids held by the superclass do not appear.
		return "MemoryStackAutomationWizardConfig [evaluateNVBlockNeedsAndRunMemoryStackConfigurator=" //$NON-NLS-1$
				+ evaluateNVBlockNeedsAndRunMemoryStackConfigurator + ", runMemoryStackConfigurator=" //$NON-NLS-1$
				+ runMemoryStackConfigurator + "]"; //$NON-NLS-1$
	}
}
