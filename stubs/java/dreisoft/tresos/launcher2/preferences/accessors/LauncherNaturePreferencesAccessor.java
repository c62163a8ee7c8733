/* Stand-in for EB tresos Studio's LauncherNaturePreferencesAccessor (see README: stubs/). */
package dreisoft.tresos.launcher2.preferences.accessors;

import dreisoft.tresos.guidedconfig.api.memento.internal.RootMementoRegistry;
import dreisoft.tresos.launcher2.project.TresosProject;
import dreisoft.tresos.lib2.util.OperationStatus;

public class LauncherNaturePreferencesAccessor {

	private final TresosProject project;

	public LauncherNaturePreferencesAccessor(TresosProject project) {
		this.project = project;
	}

	public void addWizardConfiguration(String configId, OperationStatus status) {
		project.getWizardConfigurations().add(configId);
	}

	public void setWizardConfiguration(String configId, String triggerId, OperationStatus status) {
		if (!project.getWizardConfigurations().contains(configId)) {
			status.addError(String.format("project %s has no wizard configuration %s", project.getName(), configId));
			return;
		}
		project.getAutoconfigureTriggers().put(configId, triggerId);
	}

	public void removeWizardConfiguration(String configId, OperationStatus status) {
		if (!project.getWizardConfigurations().remove(configId)) {
			status.addError(String.format("project %s has no wizard configuration %s", project.getName(), configId));
		}
		RootMementoRegistry.removeMemento(configId, project);
	}

	public void removeAutoconfigureTrigger(String configId, OperationStatus status) {
		if (project.getAutoconfigureTriggers().remove(configId) == null) {
			status.addError(String.format("project %s has no autoconfigure trigger for %s", project.getName(), configId));
		}
	}
}
