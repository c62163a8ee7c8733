/*
 * Holds the settings for an unattended run of the CanAsAutoConfig wizard: a CAN controller name, a
 * count of reserved HTHs and a flag allowing mixed HTHs. toMemento writes them as a string, an
 * integer and a boolean into the wizard's root memento. A new config starts with controller
 * "<all>", one reserved HTH and mixed HTHs off. copy and loadMemento throw
 * UnsupportedOperationException.
 */
package eb.tresos.oemapilib.guidedconfig;

import dreisoft.tresos.guidedconfig.api.memento.DefaultMementoFactory;
import dreisoft.tresos.guidedconfig.api.memento.Memento;

import java.util.Objects;

public class CanBufferAssignmentWizardConfig extends AbstractUnattendedWizardConfiguration {
	
	/**
	 * This is the default controller value, and callers can pass it to setCanController to restore
	 * the default.
	 */
	public static final String CAN_CONTROLLER_ALL = "<all>";
	
	private static final String TRIGGER_ID = "CanAs.AutoConfigure";
	private static final String WIZARD_ID = "CanAsAutoConfig";
		
	public static final String DEFAULT_CONFIG_ID = "CanAs.AutoConfigure";
	
	private String canController;
	private int numberOfReservedHths;
	private boolean allowMixedHths;

	public CanBufferAssignmentWizardConfig(String configId) {
		this(configId, CAN_CONTROLLER_ALL, 1, false);
	}
	
	private CanBufferAssignmentWizardConfig(String configId, String canController, int reservedHths, boolean isAllowMixedHths) {
		super(WIZARD_ID, TRIGGER_ID, configId);
		setCanController(canController);
		setNumberOfReservedHths(reservedHths);
		setAllowMixedHths(isAllowMixedHths);
	}

	@Override
	public UnattendedWizardConfiguration copy() {
		throw new UnsupportedOperationException("not implemented");
	}
	
	@Override
	public Memento toMemento() {
		
		Memento memento = DefaultMementoFactory.INSTANCE.getRootMemento(WIZARD_ID);
		
		// Each value is stored under its own fixed key string; changing a key changes where the
		// value lands in the memento.
		memento.setString("MEMENTO_CanAs_COMBOBOX_CONTROLLER_ID", canController);
		memento.setInteger("MEMENTO_CanAs_NUMBER_TEXTFIELD_ID", numberOfReservedHths);
		memento.setBoolean("MEMENTO_CanAS_MIXED_HTHS_CEHCKBOX_ID", allowMixedHths);
		
		return memento;
	}

	@Override
	@Deprecated
	public void loadMemento(Memento memento) {
		throw new UnsupportedOperationException("not implemented");	
	}

	public String getCanController() {
		return canController;
	}

	public void setCanController(String canController) {
		// Null is rejected, and the constructor goes through this setter, so canController is
		// never null.
		Objects.requireNonNull(canController);
		this.canController = canController;
	}

	public int getNumberOfReservedHths() {
		return numberOfReservedHths;
	}

	public void setNumberOfReservedHths(int reservedHths) {
		// Accepts any int, including zero and negative values; no range check is made here.
		this.numberOfReservedHths = reservedHths;
	}

	public boolean isAllowMixedHths() {
		return allowMixedHths;
	}

	public void setAllowMixedHths(boolean allowMixedHths) {
		this.allowMixedHths = allowMixedHths;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Uses the same 1231/1237 scheme as Boolean.hashCode; for example, a base hash of 0 with
		// mixed HTHs off gives 1237 before the controller and the count are folded in.
		result = prime * result + (allowMixedHths ? 1231 : 1237);
		result = prime * result + ((canController == null) ? 0 : canController.hashCode());
		result = prime * result + numberOfReservedHths;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		CanBufferAssignmentWizardConfig other = (CanBufferAssignmentWizardConfig) obj;
		if (allowMixedHths != other.allowMixedHths)
			return false;
		if (canController == null) {
			if (other.canController != null)
				return false;
		} else if (!canController.equals(other.canController))
			return false;
		if (numberOfReservedHths != other.numberOfReservedHths)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "CanBufferAssignmentWizardConfig [canController=" + canController + ", numberOfReservedHths="
				+ numberOfReservedHths + ", allowMixedHths=" + allowMixedHths + "]";
	}
	
	
}
