/* Stand-in for EB tresos Studio's ModuleRegistry (see README: stubs/): the module registrations of the
 * installation, read from tresos-stub/modules.txt. */
package dreisoft.tresos.launcher2.module;

import dreisoft.tresos.datamodel2.api.model.DataModel;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ModuleRegistry {

	private static List<ModuleRegistry> registrations;

	private final String[] fields;

	private ModuleRegistry(String line) {
		fields = Arrays.stream(line.split("\\|", -1)).map(String::trim).toArray(String[]::new);
	}

	public static synchronized List<ModuleRegistry> getAll() {
		if (registrations == null) {
			registrations = DataModel.readDataLines("modules.txt").stream().map(ModuleRegistry::new)
					.collect(Collectors.toList());
		}
		return registrations;
	}

	public static ModuleRegistry get(String id) {
		return getAll().stream().filter(m -> m.getId().equals(id)).findFirst().orElse(null);
	}

	public static ModuleRegistry[] getModuleRegistrationsForTargetAndVersion(String target, ReleaseVersion releaseVersion) {
		return getAll().stream().filter(m -> ("*".equals(m.fields[3]) || m.fields[3].equals(target))
				&& releaseVersion.matches(m.fields[4])).toArray(ModuleRegistry[]::new);
	}

	public String getId() {
		return fields[0];
	}

	public String getType() {
		return fields[1];
	}

	public String getLabel() {
		return fields[2];
	}

	public boolean isContainedInCluster(String cluster) {
		return list(5).contains(cluster);
	}

	public List<String> getPreConfigurationNames() {
		return list(6);
	}

	public List<String> getRecConfigurationNames() {
		return list(7);
	}

	public List<String> getGeneratorModes() {
		return list(8);
	}

	public List<String> getHandleIdPushOperations() {
		return list(9);
	}

	private List<String> list(int field) {
		return Arrays.stream(fields[field].split(",")).map(String::trim).filter(s -> !s.isEmpty())
				.collect(Collectors.toList());
	}

	@Override
	public String toString() {
		return getId();
	}
}
