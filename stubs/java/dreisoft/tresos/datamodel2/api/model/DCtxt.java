/* Stand-in for EB tresos Studio's DCtxt (see README: stubs/): a handle on one element of a project's data model
 * DOM, with the facets attr, any, chc, ctr, var, ref, xpath and opt.
 * Each element carries its kind (attribute kind: ctr, chc, var, ref, lst), variables their type (BOOLEAN, INTEGER,
 * ENUMERATION with its range, else free text) and their value as text, choices their selection, optional nodes
 * OPTIONAL and enabled. A list's entries are its only children; new entries are copied from the list's entry
 * marked template="true" in the module's definition. */
package dreisoft.tresos.datamodel2.api.model;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DCtxt {

	private static final List<String> KINDS = Arrays.asList("", "ctr", "chc", "var", "ref", "lst");
	private static final String DOC_NAMESPACE = "urn:tresos-stub:doc";
	private static final String SEPARATOR = "|";
	private static Set<String> customAttributeIds;

	private final Element node;
	private boolean existingNodesOnly;

	public final Attr attr = new Attr();
	public final Any any = new Any();
	public final Chc chc = new Chc();
	public final Ctr ctr = new Ctr();
	public final Var var = new Var();
	public final Ref ref = new Ref();
	public final XPath xpath = new XPath();
	public final Opt opt = new Opt();

	public DCtxt(DataModel dataModel) {
		this(dataModel.getRootElement());
	}

	private DCtxt(Element node) {
		this.node = node;
	}

	public Element getElement() {
		return node;
	}

	public int getKind() {
		return Math.max(0, KINDS.indexOf(node.getAttribute("kind")));
	}

	public String getType() {
		return node.getAttribute("kind");
	}

	public String getShortName() {
		return node.getTagName();
	}

	public String getPath() {
		String path = "";
		for (Element e = node; e.getParentNode() instanceof Element; e = (Element) e.getParentNode()) {
			path = "/" + e.getTagName() + path;
		}
		return path.isEmpty() ? "/" : path;
	}

	/** The parent node; null above the module configuration. */
	public DCtxt getParent() {
		Node parent = node.getParentNode();
		return parent instanceof Element && parent.getParentNode() instanceof Element ? new DCtxt((Element) parent) : null;
	}

	/** Whether the node is still part of its data model. */
	public boolean isValid() {
		Node n = node;
		while (n.getParentNode() != null) {
			n = n.getParentNode();
		}
		return n == node.getOwnerDocument();
	}

	/** The kind of the node, or for a list the kind of its entries. */
	private int elementKind() {
		Element template = template();
		return template != null ? new DCtxt(template).getKind() : getKind();
	}

	/** A list's template: found along the node's path in the module's definition. */
	private Element template() {
		if (getKind() != 5) {
			return null;
		}
		String[] path = getPath().substring(1).split("/");
		try {
			Element definition = DataModel.getDefinition(path[0]);
			for (int i = 1; i < path.length && definition != null; i++) {
				definition = definitionChild(definition, path[i]);
			}
			return definition == null ? null : definitionChild(definition, null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The child of that name in a module's definition; in a list its template, whatever the entry's name. */
	private static Element definitionChild(Element definition, String name) {
		boolean list = "lst".equals(definition.getAttribute("kind"));
		return children(definition).stream().filter(c -> list ? c.hasAttribute("template") : c.getTagName().equals(name))
				.findFirst().orElse(null);
	}

	private static List<Element> children(Element parent) {
		List<Element> children = new ArrayList<>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				children.add((Element) child);
			}
		}
		return children;
	}

	/** Whether the element is (with existingNodesOnly) disabled or inside a disabled node. */
	private boolean hidden(Element element) {
		for (Node n = element; n instanceof Element; n = n.getParentNode()) {
			Element e = (Element) n;
			if (existingNodesOnly && "false".equals(e.getAttribute("enabled"))) {
				return true;
			}
		}
		return false;
	}

	/** Adds a list entry copied from the list's template. */
	private DCtxt addEntry(String name, int kind, boolean uniqueName) {
		Element template = template();
		if (template == null || new DCtxt(template).getKind() != kind
				|| uniqueName && children(node).stream().anyMatch(c -> c.getTagName().equals(name))) {
			return null;
		}
		try {
			Element entry = (Element) node.getOwnerDocument().renameNode(
					DataModel.withoutTemplates((Element) node.getOwnerDocument().importNode(template, true)), null, name);
			entry.removeAttribute("template");
			node.appendChild(entry);
			return new DCtxt(entry);
		} catch (DOMException e) {
			return null;
		}
	}

	/** Removes a list entry; other nodes cannot be deleted. */
	private boolean deleteEntry(int kind) {
		Node parent = node.getParentNode();
		if (getKind() != kind || !(parent instanceof Element) || new DCtxt((Element) parent).getKind() != 5) {
			return false;
		}
		parent.removeChild(node);
		return true;
	}

	private static boolean isCustomAttributeRegistered(String id) {
		synchronized (DCtxt.class) {
			if (customAttributeIds == null) {
				customAttributeIds = new HashSet<>(DataModel.readDataLines("customattributes.txt"));
			}
		}
		return customAttributeIds.contains(id);
	}

	private static String[] split(String joined) {
		return joined.isEmpty() ? new String[0] : joined.split("\\" + SEPARATOR, -1);
	}

	public class Attr {
		public boolean getBool(String name, boolean defaultValue) {
			return node.hasAttribute(name) ? Boolean.parseBoolean(node.getAttribute(name)) : defaultValue;
		}

		/** SHORT-NAME is the node's name unless one was set. */
		public String getString(String name, String defaultValue) {
			if (node.hasAttribute(name)) {
				return node.getAttribute(name);
			}
			return "SHORT-NAME".equals(name) ? node.getTagName() : defaultValue;
		}

		public boolean setString(String name, String value) {
			node.setAttribute(name, value);
			return true;
		}
	}

	public class Any {
		public boolean isLst() {
			return getKind() == 5;
		}

		public boolean isMap() {
			return false;
		}

		public boolean isEnabled() {
			return !"false".equals(node.getAttribute("enabled"));
		}

		/** Optional nodes only; a list is enabled with its OPTIONAL attribute, not by itself. */
		public boolean setEnable(boolean enable) {
			if (!attr.getBool("OPTIONAL", false) || isLst()) {
				return false;
			}
			node.setAttribute("enabled", Boolean.toString(enable));
			return true;
		}

		public int getImporterInfo() {
			return node.hasAttribute("importer") ? Integer.parseInt(node.getAttribute("importer")) : 0;
		}

		/** Importer types 8 (calculated) and 64 (imported) only; without data the present data is kept. */
		public boolean setImporterInfo(int importerInfo, String[] data) {
			if (importerInfo != 8 && importerInfo != 64) {
				return false;
			}
			node.setAttribute("importer", Integer.toString(importerInfo));
			if (data.length > 0) {
				node.setAttribute("importerData", String.join(SEPARATOR, data));
			}
			return true;
		}

		public ImporterInfo[] getImporterInfos() {
			return getImporterInfo() == 0 ? new ImporterInfo[0]
					: new ImporterInfo[] { new ImporterInfo(split(node.getAttribute("importerData"))) };
		}

		public String getImporterName() {
			String[] data = split(node.getAttribute("importerData"));
			return getImporterInfo() == 64 && data.length > 0 ? data[0] : null;
		}

		public boolean setImporterName(String importerName) {
			return setImporterInfo(64, new String[] { importerName });
		}

		/** Only for ids the installation registers; no values removes the attribute. */
		public boolean setCustomAttributeData(String id, String[] values) {
			if (!isCustomAttributeRegistered(id)) {
				return false;
			}
			if (values.length == 0) {
				node.removeAttribute("custom." + id);
			} else {
				node.setAttribute("custom." + id, String.join(SEPARATOR, values));
			}
			return true;
		}

		public String[] getCustomAttributeValues(String id) {
			return isCustomAttributeRegistered(id) ? split(node.getAttribute("custom." + id)) : null;
		}
	}

	public class Chc {
		public boolean isChc() {
			return elementKind() == 2;
		}

		public DCtxt toChoice() {
			return DCtxt.this;
		}

		public String getSelection() {
			return getKind() == 2 ? node.getAttribute("selection") : null;
		}

		public Collection<String> getAvailableSelections() {
			return getKind() == 2 ? children(node).stream().map(Element::getTagName).collect(Collectors.toList())
					: new ArrayList<>();
		}

		public boolean setSelection(String selection) {
			if (!getAvailableSelections().contains(selection)) {
				return false;
			}
			node.setAttribute("selection", selection);
			return true;
		}

		/** The selected alternative. */
		public DCtxt getChoice() {
			String selection = getSelection();
			return children(node).stream().filter(c -> c.getTagName().equals(selection)).findFirst().map(DCtxt::new)
					.orElse(null);
		}

		public DCtxt addChc(String name, String selection) {
			DCtxt entry = addEntry(name, 2, true);
			if (entry != null && !entry.chc.setSelection(selection)) {
				node.removeChild(entry.node);
				return null;
			}
			return entry;
		}

		public boolean delete() {
			return deleteEntry(2);
		}
	}

	public class Ctr {
		public boolean isCtr() {
			return elementKind() == 1;
		}

		public String getName() {
			return node.getTagName();
		}

		/** Renames a list entry; the name must be free among its siblings. */
		public boolean setName(String name) {
			Node parent = node.getParentNode();
			if (!(parent instanceof Element) || children((Element) parent).stream().anyMatch(c -> c.getTagName().equals(name))) {
				return false;
			}
			try {
				node.getOwnerDocument().renameNode(node, null, name);
				return true;
			} catch (DOMException e) {
				return false;
			}
		}

		public DCtxt addCtr(String name) {
			return addEntry(name, 1, true);
		}

		public boolean delete() {
			return deleteEntry(1);
		}
	}

	public class Var {
		public boolean isVar() {
			return elementKind() == 3;
		}

		public String getValue() {
			return getKind() == 3 ? node.getTextContent() : null;
		}

		public String[] getRange() {
			return "ENUMERATION".equals(node.getAttribute("type")) ? node.getAttribute("range").split(",") : null;
		}

		/** Checks the value against the variable's type. */
		public boolean setValue(String value) {
			if (getKind() != 3) {
				return false;
			}
			switch (node.getAttribute("type")) {
			case "BOOLEAN":
				if (!value.equals("true") && !value.equals("false")) {
					return false;
				}
				break;
			case "INTEGER":
				try {
					Long.parseLong(value);
				} catch (NumberFormatException e) {
					return false;
				}
				break;
			case "ENUMERATION":
				if (!Arrays.asList(getRange()).contains(value)) {
					return false;
				}
				break;
			default:
			}
			node.setTextContent(value);
			return true;
		}

		public boolean setBool(boolean value) {
			return "BOOLEAN".equals(node.getAttribute("type")) && setValue(Boolean.toString(value));
		}

		public DCtxt addValue(String value) {
			DCtxt entry = addEntry(template() == null ? "" : template().getTagName(), 3, false);
			if (entry != null && !entry.var.setValue(value)) {
				node.removeChild(entry.node);
				return null;
			}
			return entry;
		}

		public boolean delete() {
			return deleteEntry(3);
		}
	}

	public class Ref {
		public boolean isRef() {
			return elementKind() == 4;
		}

		public String getValue() {
			return getKind() == 4 ? node.getTextContent() : null;
		}

		public boolean setValue(String value) {
			if (getKind() != 4) {
				return false;
			}
			node.setTextContent(value);
			return true;
		}

		public DCtxt addValue(String value) {
			DCtxt entry = addEntry(template() == null ? "" : template().getTagName(), 4, false);
			if (entry != null) {
				entry.ref.setValue(value);
			}
			return entry;
		}

		public boolean delete() {
			return deleteEntry(4);
		}
	}

	/** XPath from this node through the JDK, with doc:field(node, tag, index, part, mediaType, locale) for comments. */
	public class XPath {
		private javax.xml.xpath.XPath newXPath() {
			javax.xml.xpath.XPath xpath = XPathFactory.newInstance().newXPath();
			xpath.setNamespaceContext(new NamespaceContext() {
				@Override
				public String getNamespaceURI(String prefix) {
					return "doc".equals(prefix) ? DOC_NAMESPACE : XMLConstants.NULL_NS_URI;
				}

				@Override
				public String getPrefix(String namespaceURI) {
					return null;
				}

				@Override
				public java.util.Iterator<String> getPrefixes(String namespaceURI) {
					return null;
				}
			});
			xpath.setXPathFunctionResolver((QName name, int arity) -> DOC_NAMESPACE.equals(name.getNamespaceURI())
					&& "field".equals(name.getLocalPart()) && arity == 6 ? field() : null);
			return xpath;
		}

		/** A comment part is held in the attribute TAG.INDEX.PART.LOCALE of its node. */
		private XPathFunction field() {
			return args -> {
				Object nodes = args.get(0);
				Node target = nodes instanceof NodeList ? ((NodeList) nodes).item(0) : (Node) nodes;
				String attribute = String.format("%s.%d.%s.%s", args.get(1), ((Number) args.get(2)).intValue(), args.get(3),
						args.get(5));
				if (!(target instanceof Element) || !((Element) target).hasAttribute(attribute)) {
					throw new XPathFunctionException("no " + attribute);
				}
				return ((Element) target).getAttribute(attribute);
			};
		}

		public DCtxt get(String expression) {
			List<DCtxt> all = getAll(expression);
			return all == null || all.isEmpty() ? null : all.get(0);
		}

		/** The selected nodes; null for a bad expression. */
		public List<DCtxt> getAll(String expression) {
			try {
				NodeList nodes = (NodeList) newXPath().evaluate(expression, node, XPathConstants.NODESET);
				List<DCtxt> result = new ArrayList<>();
				for (int i = 0; i < nodes.getLength(); i++) {
					if (nodes.item(i) instanceof Element && !hidden((Element) nodes.item(i))) {
						result.add(new DCtxt((Element) nodes.item(i)));
					}
				}
				return result;
			} catch (XPathExpressionException e) {
				return null;
			}
		}

		/** The text of the first selected node, or the expression's string value; null where nothing is selected. */
		public String getValue(String expression) {
			try {
				NodeList nodes = (NodeList) newXPath().evaluate(expression, node, XPathConstants.NODESET);
				for (int i = 0; i < nodes.getLength(); i++) {
					if (!(nodes.item(i) instanceof Element && hidden((Element) nodes.item(i)))) {
						return nodes.item(i).getTextContent();
					}
				}
				return null;
			} catch (XPathExpressionException notNodes) {
				try {
					return newXPath().evaluate(expression, node);
				} catch (XPathExpressionException e) {
					return null;
				}
			}
		}
	}

	public class Opt {
		/** With true, XPath selections leave out disabled optional nodes and what they hold. */
		public boolean setExistingNodesOnly(boolean existingNodesOnly) {
			DCtxt.this.existingNodesOnly = existingNodesOnly;
			return true;
		}
	}
}
