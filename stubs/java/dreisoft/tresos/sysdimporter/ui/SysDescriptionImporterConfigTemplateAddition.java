/* Stand-in for EB tresos Studio's SysDescriptionImporterConfigTemplateAddition (see README: stubs/): its run reads
 * the ARXML input files into the project's system model, the paths of the SYSTEM elements and, per system, of the
 * ECU-INSTANCEs that its FIBEX-ELEMENT-REFs name. */
package dreisoft.tresos.sysdimporter.ui;

import dreisoft.tresos.comimporter.importer.ComImporterTemplateAddition;
import dreisoft.tresos.datamodel2.api.model.DataModel;
import dreisoft.tresos.launcher2.project.ConfigurationProject;
import dreisoft.tresos.lib2.util.OperationStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SysDescriptionImporterConfigTemplateAddition implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> inputFileEntries = new ArrayList<>();
	private boolean autoDetect;
	private boolean schemaValidation;
	private String validationVariant = "standard";
	private boolean enableVariants;

	public List<String> getInputFileEntries() {
		return new ArrayList<>(inputFileEntries);
	}

	public void setInputFileEntries(List<String> inputFileEntries) {
		this.inputFileEntries = new ArrayList<>(inputFileEntries);
	}

	public boolean isAutoDetect() {
		return autoDetect;
	}

	public void setAutoDetect(boolean autoDetect) {
		this.autoDetect = autoDetect;
	}

	public boolean isSchemaValidation() {
		return schemaValidation;
	}

	public void setSchemaValidation(boolean schemaValidation) {
		this.schemaValidation = schemaValidation;
	}

	public String getValidationVariant() {
		return validationVariant;
	}

	public void setValidationVariant(String validationVariant) {
		this.validationVariant = validationVariant;
	}

	public boolean isEnableVariants() {
		return enableVariants;
	}

	public void setEnableVariants(boolean enableVariants) {
		this.enableVariants = enableVariants;
	}

	public void run(ConfigurationProject project, ComImporterTemplateAddition com, OperationStatus status) {
		List<Document> documents = new ArrayList<>();
		for (String entry : inputFileEntries) {
			File file = project.getFile(entry);
			try (InputStream in = new FileInputStream(file)) {
				documents.add(DataModel.parse(in));
			} catch (IOException e) {
				status.addError(String.format("cannot read input file %s: %s", file, e.getMessage()));
				return;
			}
		}
		Set<String> ecuInstances = new LinkedHashSet<>();
		documents.forEach(d -> elements(d, "ECU-INSTANCE").forEach(e -> ecuInstances.add(path(e))));
		Map<String, List<String>> systems = new LinkedHashMap<>();
		for (Document document : documents) {
			for (Element system : elements(document, "SYSTEM")) {
				List<String> instances = systems.computeIfAbsent(path(system), p -> new ArrayList<>());
				for (Element ref : elements(system, "FIBEX-ELEMENT-REF")) {
					String target = ref.getTextContent().trim();
					if (ecuInstances.contains(target) && !instances.contains(target)) {
						instances.add(target);
					}
				}
			}
		}
		Map<String, List<String>> model = project.getSystemModel();
		if (com.isOverwriteSystemModel()) {
			model.clear();
		}
		systems.forEach((system, instances) -> {
			List<String> known = model.computeIfAbsent(system, p -> new ArrayList<>());
			instances.stream().filter(i -> !known.contains(i)).forEach(known::add);
		});
	}

	private static List<Element> elements(Node parent, String tag) {
		NodeList nodes = parent instanceof Document ? ((Document) parent).getElementsByTagName(tag)
				: ((Element) parent).getElementsByTagName(tag);
		List<Element> elements = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			elements.add((Element) nodes.item(i));
		}
		return elements;
	}

	/** The AUTOSAR path: the SHORT-NAMEs of the element and its ancestors. */
	private static String path(Element element) {
		String path = "";
		for (Node n = element; n instanceof Element; n = n.getParentNode()) {
			for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
				if ("SHORT-NAME".equals(c.getNodeName())) {
					path = "/" + c.getTextContent().trim() + path;
				}
			}
		}
		return path;
	}
}
