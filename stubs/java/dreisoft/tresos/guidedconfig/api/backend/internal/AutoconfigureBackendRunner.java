/* Stand-in for EB tresos Studio's AutoconfigureBackendRunner (see README: stubs/): knows the installed triggers and
 * the project's wizard configurations, and runs a wizard on its saved configuration, logging what it ran. */
package dreisoft.tresos.guidedconfig.api.backend.internal;

import dreisoft.tresos.guidedconfig.api.context.IContext;
import dreisoft.tresos.guidedconfig.api.memento.AbstractMementoFactory;
import dreisoft.tresos.guidedconfig.api.memento.DefaultMementoFactory;
import dreisoft.tresos.guidedconfig.api.memento.Memento;
import dreisoft.tresos.guidedconfig.api.memento.internal.RootMementoRegistry;
import dreisoft.tresos.guidedconfig.api.trigger.AutoConfigureTrigger;
import dreisoft.tresos.guidedconfig.api.trigger.TriggerRegistry;
import dreisoft.tresos.launcher2.project.TresosProject;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.api.log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AutoconfigureBackendRunner {

	/** Gives no memento: only saved ones are taken. */
	private static final AbstractMementoFactory SAVED_ONLY = new AbstractMementoFactory() {
		@Override
		public Memento getMemento(Memento parent, String id) {
			return null;
		}

		@Override
		public Memento getRootMemento(String id) {
			return null;
		}
	};

	private final TresosProject project;
	private final Map<String, IContext> contexts;
	private String wizardId;

	public AutoconfigureBackendRunner(TresosProject project, Map<String, IContext> contexts) {
		this.project = project;
		this.contexts = contexts;
	}

	public TresosProject getProject() {
		return project;
	}

	/** The installed wizards' triggers and the project's configurations (wizard ID: that of the saved memento). */
	public List<AutoConfigureTrigger> getTriggers() {
		List<AutoConfigureTrigger> triggers = new ArrayList<>(TriggerRegistry.getInstance().getAutoConfigureTriggers(project));
		project.getAutoconfigureTriggers().forEach((configId, triggerId) -> {
			Memento saved = savedMemento(configId);
			triggers.add(new AutoConfigureTrigger(saved == null ? null : saved.getId(), triggerId, configId));
		});
		return triggers;
	}

	public void changeWizard(String wizardId) {
		this.wizardId = wizardId;
	}

	/** The saved configuration, else the current wizard's default one. */
	public Memento getMemento(String configId) {
		Memento saved = savedMemento(configId);
		return saved != null || wizardId == null ? saved : DefaultMementoFactory.INSTANCE.getRootMemento(wizardId);
	}

	private Memento savedMemento(String configId) {
		return RootMementoRegistry.getRootMemento(wizardId, configId, project, SAVED_ONLY, APIOperationStatus.getOkStatus());
	}

	public void run(AutoConfigureTrigger trigger, List<APIOperationStatus> result) {
		APIOperationStatus status = APIOperationStatus.getOkStatus();
		changeWizard(trigger.getWizardId());
		if (trigger.getWizardId() == null) {
			status.addError(1, String.format("configuration %s has no saved wizard configuration", trigger.getConfigurationId()));
		} else {
			Log.info(String.format("wizard %s ran configuration %s in project %s: %s", trigger.getWizardId(),
					trigger.getConfigurationId(), project.getName(), getMemento(trigger.getConfigurationId())));
		}
		result.add(status);
	}

	public void showResults(boolean showDialog, AutoConfigureTrigger trigger, List<APIOperationStatus> result) {
		result.stream().filter(s -> !s.isOk()).forEach(s -> Log.info(trigger.getConfigurationId() + ": " + s));
	}

	public void dispose() {
	}
}
