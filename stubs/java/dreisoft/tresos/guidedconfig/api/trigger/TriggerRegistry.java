/* Stand-in for EB tresos Studio's TriggerRegistry (see README: stubs/): one trigger per installed wizard, with its
 * default configuration ID; the wizards are read from tresos-stub/wizards.txt, and each registered module type
 * has a <TYPE>_Autoconfiguration wizard. */
package dreisoft.tresos.guidedconfig.api.trigger;

import dreisoft.tresos.datamodel2.api.model.DataModel;
import dreisoft.tresos.launcher2.module.ModuleRegistry;
import dreisoft.tresos.launcher2.project.TresosProject;

import java.util.ArrayList;
import java.util.List;

public class TriggerRegistry {

	private static final TriggerRegistry INSTANCE = new TriggerRegistry();

	private List<AutoConfigureTrigger> installed;

	public static TriggerRegistry getInstance() {
		return INSTANCE;
	}

	public synchronized List<AutoConfigureTrigger> getAutoConfigureTriggers(TresosProject project) {
		if (installed == null) {
			installed = new ArrayList<>();
			DataModel.readDataLines("wizards.txt").stream().map(l -> l.split("\\|"))
					.forEach(f -> installed.add(new AutoConfigureTrigger(f[0].trim(), f[1].trim(), f[2].trim())));
			ModuleRegistry.getAll().stream().map(m -> m.getType() + "_Autoconfiguration").distinct()
					.forEach(id -> installed.add(new AutoConfigureTrigger(id, id, id)));
		}
		return new ArrayList<>(installed);
	}
}
