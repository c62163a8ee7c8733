/* Stand-in for EB tresos Studio's data model (see README: stubs/): one DOM document per configuration project,
 * a <datamodel> root holding one element per module configuration, whose initial content is the module's
 * definition (tresos-stub/modules/<TYPE>.xml) without its lists' templates. */
package dreisoft.tresos.datamodel2.api.model;

import dreisoft.tresos.datamodel2.data.node.INode;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataModel {

	private static final Map<String, Element> definitions = new HashMap<>();

	private final Document document;

	private DataModel(Document document) {
		this.document = document;
	}

	public static DataModel create() {
		Document document = newDocument();
		document.appendChild(document.createElement("datamodel"));
		return new DataModel(document);
	}

	public static DataModel load(File file) throws IOException {
		try (InputStream in = new java.io.FileInputStream(file)) {
			return new DataModel(parse(in));
		}
	}

	public void save(File file) throws IOException {
		write(document, file);
	}

	public INode getRootNode() {
		return INode.of(getRootElement());
	}

	public Element getRootElement() {
		return document.getDocumentElement();
	}

	public Element getModule(String type) {
		for (Node child = getRootElement().getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeName().equals(type)) {
				return (Element) child;
			}
		}
		return null;
	}

	/** Adds the module configuration of the given type, with its definition's content. */
	public void addModule(String type) throws IOException {
		Element definition = getDefinition(type);
		Element module;
		if (definition == null) {
			module = document.createElement(type);
			module.setAttribute("kind", "ctr");
		} else {
			module = withoutTemplates((Element) document.importNode(definition, true));
		}
		getRootElement().appendChild(module);
	}

	/** The module's definition, whose lists hold their entries' template (template="true"); null if it has none.
	 * Read once per type; callers copy from it and leave it unchanged. */
	public static synchronized Element getDefinition(String type) throws IOException {
		if (!definitions.containsKey(type)) {
			try (InputStream definition = DataModel.class.getResourceAsStream("/tresos-stub/modules/" + type + ".xml")) {
				definitions.put(type, definition == null ? null : parse(definition).getDocumentElement());
			}
		}
		return definitions.get(type);
	}

	/** Removes the templates below the element. */
	public static Element withoutTemplates(Element element) {
		NodeList all = element.getElementsByTagName("*");
		for (int i = all.getLength() - 1; i >= 0; i--) {
			if (((Element) all.item(i)).hasAttribute("template")) {
				all.item(i).getParentNode().removeChild(all.item(i));
			}
		}
		return element;
	}

	/** The data lines of a file of the installation (tresos-stub/<file>), without blank and # comment lines. */
	public static List<String> readDataLines(String file) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				DataModel.class.getResourceAsStream("/tresos-stub/" + file), StandardCharsets.UTF_8))) {
			return reader.lines().map(String::trim).filter(l -> !l.isEmpty() && !l.startsWith("#"))
					.collect(Collectors.toList());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Document newDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Parses an XML file, leaving out the white space between elements. */
	public static Document parse(InputStream in) throws IOException {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			stripWhitespace(document.getDocumentElement());
			return document;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	private static void stripWhitespace(Node node) {
		Node child = node.getFirstChild();
		while (child != null) {
			Node next = child.getNextSibling();
			boolean blank = child.getNodeType() == Node.TEXT_NODE && child.getTextContent().isBlank();
			if (child.getNodeType() == Node.COMMENT_NODE || blank && (next != null || child.getPreviousSibling() != null)) {
				node.removeChild(child);
			} else {
				stripWhitespace(child);
			}
			child = next;
		}
	}

	public static void write(Node node, File file) throws IOException {
		try {
			file.getParentFile().mkdirs();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(node), new StreamResult(file));
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
