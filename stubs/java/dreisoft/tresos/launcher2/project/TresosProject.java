/* Stand-in for EB tresos Studio's TresosProject (see README: stubs/): a project of the workspace, with its wizard
 * configurations and their autoconfigure triggers. */
package dreisoft.tresos.launcher2.project;

import dreisoft.tresos.launcher2.preferences.accessors.LauncherNaturePreferencesAccessor;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.ResourcesPlugin;

public class TresosProject {

	private final String name;
	private final LinkedHashSet<String> wizardConfigurations = new LinkedHashSet<>();
	private final LinkedHashMap<String, String> autoconfigureTriggers = new LinkedHashMap<>();

	public TresosProject(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The project folder. */
	public File getLocation() {
		return new File(ResourcesPlugin.getWorkspace().getRoot().getProject(name).getLocationURI());
	}

	/** The IDs of the project's wizard configurations. */
	public Set<String> getWizardConfigurations() {
		return wizardConfigurations;
	}

	/** Configuration ID -> trigger ID. */
	public Map<String, String> getAutoconfigureTriggers() {
		return autoconfigureTriggers;
	}

	public LauncherNaturePreferencesAccessor getLauncherNaturePreferencesAccessor() {
		return new LauncherNaturePreferencesAccessor(this);
	}
}
