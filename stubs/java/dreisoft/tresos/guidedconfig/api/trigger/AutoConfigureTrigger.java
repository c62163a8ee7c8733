/* Stand-in for EB tresos Studio's AutoConfigureTrigger (see README: stubs/). */
package dreisoft.tresos.guidedconfig.api.trigger;

public class AutoConfigureTrigger {

	private final String wizardId;
	private final String triggerId;
	private final String configurationId;

	public AutoConfigureTrigger(String wizardId, String triggerId, String configurationId) {
		this.wizardId = wizardId;
		this.triggerId = triggerId;
		this.configurationId = configurationId;
	}

	public String getWizardId() {
		return wizardId;
	}

	public String getTriggerId() {
		return triggerId;
	}

	public String getConfigurationId() {
		return configurationId;
	}
}
