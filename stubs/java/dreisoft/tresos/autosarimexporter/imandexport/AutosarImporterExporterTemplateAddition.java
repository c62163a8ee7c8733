/* Stand-in for EB tresos Studio's AutosarImporterExporterTemplateAddition (see README: stubs/): as exporter it writes
 * the project's data model to its file; as importer it reads such a file into the project's module configurations,
 * replacing them or merging its values into them. */
package dreisoft.tresos.autosarimexporter.imandexport;

import dreisoft.tresos.datamodel2.api.model.DataModel;
import dreisoft.tresos.datamodel2.resource.ContentType;
import dreisoft.tresos.launcher2.project.ConfigurationProject;
import dreisoft.tresos.lib2.util.OperationStatus;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AutosarImporterExporterTemplateAddition implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Strategy {
		merge, mergeConfigClass, replace, replaceConfigClass
	}

	private String fileName;
	private ContentType contentType;
	private Strategy selectedStrategy = Strategy.merge;
	private boolean pathMapping;
	private boolean validation;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setContentType(ContentType contentType) {
		this.contentType = contentType;
	}

	public void setSelectedStrategy(Strategy selectedStrategy) {
		this.selectedStrategy = selectedStrategy;
	}

	public void enablePathMapping(boolean pathMapping) {
		this.pathMapping = pathMapping;
	}

	public void activateValidation(boolean validation) {
		this.validation = validation;
	}

	public void run(ConfigurationProject project, int mode, OperationStatus status) {
		DataModel dataModel = project.getDataModel();
		try {
			if (mode == 1) {
				dataModel.save(project.getFile(fileName));
				return;
			}
			Element imported;
			try (InputStream in = new FileInputStream(project.getFile(fileName))) {
				imported = DataModel.parse(in).getDocumentElement();
			}
			for (Node module = imported.getFirstChild(); module != null; module = module.getNextSibling()) {
				Element present = dataModel.getModule(module.getNodeName());
				if (present == null) {
					status.addWarning(String.format("%s: project %s has no module configuration %s", fileName,
							project.getName(), module.getNodeName()));
				} else if (selectedStrategy == Strategy.replace || selectedStrategy == Strategy.replaceConfigClass) {
					present.getParentNode().replaceChild(present.getOwnerDocument().importNode(module, true), present);
				} else {
					merge((Element) module, present);
				}
			}
		} catch (IOException e) {
			status.addError(String.format("%s (%s): %s", fileName, contentType, e.getMessage()));
		}
	}

	/** Takes over the values of the imported variables and references, and the nodes the project lacks. */
	private static void merge(Element from, Element into) {
		for (Node child = from.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (!(child instanceof Element)) {
				continue;
			}
			Element match = null;
			for (Node c = into.getFirstChild(); c != null && match == null; c = c.getNextSibling()) {
				match = c.getNodeName().equals(child.getNodeName()) ? (Element) c : null;
			}
			String kind = ((Element) child).getAttribute("kind");
			if (match == null) {
				into.appendChild(into.getOwnerDocument().importNode(child, true));
			} else if (kind.equals("var") || kind.equals("ref")) {
				match.setTextContent(child.getTextContent());
			} else {
				merge((Element) child, match);
			}
		}
	}
}
