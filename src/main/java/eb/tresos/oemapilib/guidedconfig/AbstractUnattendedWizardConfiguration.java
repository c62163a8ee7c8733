/*
 * Stores the three identifiers of an unattended wizard run and gives subclasses value equality
 * over them. The wizard and trigger IDs are fixed at construction. The configuration ID can be
 * replaced later through setConfigId, and the constructor goes through that same setter so the
 * non-null check is written only once.
 */
package eb.tresos.oemapilib.guidedconfig;

import java.util.Objects;

/**
 * Base of the {@link UnattendedWizardConfiguration}s: holds the wizard ID, the trigger ID and the configuration ID.
 */
public abstract class AbstractUnattendedWizardConfiguration implements UnattendedWizardConfiguration {

	private final String wizardId;

	private final String triggerId;

	/**
	 * Not final, unlike the other two IDs, because setConfigId replaces it; it is never null once
	 * the constructor has returned.
	 */
	private String configId;

	protected AbstractUnattendedWizardConfiguration(String wizardId, String triggerId, String configId) {
		this.wizardId = Objects.requireNonNull(wizardId);
		this.triggerId = Objects.requireNonNull(triggerId);
		setConfigId(configId);
	}

	@Override
	public String getWizardId() {
		return wizardId;
	}

	@Override
	public String getTriggerId() {
		return triggerId;
	}

	@Override
	public String getConfigId() {
		return configId;
	}

	@Override
	public void setConfigId(String configId) {
		// A null argument throws NullPointerException before the assignment, so the previous ID
		// stays in place.
		this.configId = Objects.requireNonNull(configId);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same three fields that equals compares, so equal configurations always
		// produce equal hash codes.
		result = prime * result + ((configId == null) ? 0 : configId.hashCode());
		result = prime * result + ((triggerId == null) ? 0 : triggerId.hashCode());
		result = prime * result + ((wizardId == null) ? 0 : wizardId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes keeps two different subclasses with identical IDs unequal, and
		// it keeps equals symmetric between them.
		if (getClass() != obj.getClass())
			return false;
		AbstractUnattendedWizardConfiguration other = (AbstractUnattendedWizardConfiguration) obj;
		return Objects.equals(configId, other.configId) && Objects.equals(triggerId, other.triggerId)
				&& Objects.equals(wizardId, other.wizardId);
	}

	@Override
	public String toString() {
		return "wizardId=" + wizardId + ", triggerId=" + triggerId + ", configId=" + configId;
	}
}
