/* Stand-in for EB tresos Studio's RootMementoRegistry (see README: stubs/): the root mementos of a project's wizard
 * configurations, cached per project and configuration ID and saved as mementos/<configId>.xml in the project
 * folder. */
package dreisoft.tresos.guidedconfig.api.memento.internal;

import dreisoft.tresos.datamodel2.api.model.DataModel;
import dreisoft.tresos.guidedconfig.api.memento.AbstractMementoFactory;
import dreisoft.tresos.guidedconfig.api.memento.DefaultMementoFactory;
import dreisoft.tresos.guidedconfig.api.memento.Memento;
import dreisoft.tresos.launcher2.project.TresosProject;
import dreisoft.tresos.lib2.util.OperationStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public class RootMementoRegistry {

	private static final Map<String, Memento> cache = new HashMap<>();

	/** The cached memento, else the saved one, else the factory's (null results are not kept). */
	public static synchronized Memento getRootMemento(String wizardId, String configId, TresosProject project,
			AbstractMementoFactory factory, OperationStatus status) {
		String key = project.getName() + "/" + configId;
		Memento memento = cache.get(key);
		if (memento == null) {
			File file = getMementoFile(configId, project, status);
			if (file.isFile()) {
				try (InputStream in = new FileInputStream(file)) {
					memento = Memento.fromXml(DataModel.parse(in).getDocumentElement(), DefaultMementoFactory.INSTANCE);
				} catch (IOException e) {
					status.addError(String.format("cannot read memento %s: %s", file, e.getMessage()));
					return null;
				}
			} else {
				memento = factory.getRootMemento(wizardId);
			}
			if (memento != null) {
				cache.put(key, memento);
			}
		}
		return memento;
	}

	public static synchronized void saveMemento(Memento memento, String configId, TresosProject project,
			OperationStatus status) {
		cache.put(project.getName() + "/" + configId, memento);
		Document document = DataModel.newDocument();
		document.appendChild(memento.toXml(document));
		try {
			DataModel.write(document, getMementoFile(configId, project, status));
		} catch (IOException e) {
			status.addError(String.format("cannot save memento %s: %s", configId, e.getMessage()));
		}
	}

	/** Forgets the memento of a wizard configuration removed from the project. */
	public static synchronized void removeMemento(String configId, TresosProject project) {
		cache.remove(project.getName() + "/" + configId);
	}

	public static File getMementoFile(String configId, TresosProject project, OperationStatus status) {
		return new File(project.getLocation(), "mementos/" + configId + ".xml");
	}
}
