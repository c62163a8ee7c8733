/* Stand-in for EB tresos Studio's Memento (see README: stubs/): an id, typed attributes and children in order
 * (several may share an id). */
package dreisoft.tresos.guidedconfig.api.memento;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Memento {

	private final String id;
	private final AbstractMementoFactory factory;
	private final Map<String, Object> attributes = new LinkedHashMap<>();
	private final List<Memento> children = new ArrayList<>();

	public Memento(String id, AbstractMementoFactory factory) {
		this.id = id;
		this.factory = factory;
	}

	public String getId() {
		return id;
	}

	public void setBoolean(String attributeId, boolean value) {
		attributes.put(attributeId, value);
	}

	public boolean getBoolean(String attributeId) {
		return Boolean.TRUE.equals(attributes.get(attributeId));
	}

	public void setString(String attributeId, String value) {
		attributes.put(attributeId, value);
	}

	public String getString(String attributeId) {
		Object value = attributes.get(attributeId);
		return value == null ? null : value.toString();
	}

	public void setInteger(String attributeId, int value) {
		attributes.put(attributeId, value);
	}

	public void setMemento(Memento child) {
		children.add(child);
	}

	/** The first child with that id, or null. */
	public Memento getMemento(String childId) {
		return children.stream().filter(c -> c.id.equals(childId)).findFirst().orElse(null);
	}

	public List<Memento> getChildren() {
		return new ArrayList<>(children);
	}

	public Element toXml(Document document) {
		Element element = document.createElement("memento");
		element.setAttribute("id", id);
		attributes.forEach((name, value) -> {
			Element attribute = document.createElement("attribute");
			attribute.setAttribute("name", name);
			attribute.setAttribute("type", value.getClass().getSimpleName());
			attribute.setTextContent(value.toString());
			element.appendChild(attribute);
		});
		children.forEach(child -> element.appendChild(child.toXml(document)));
		return element;
	}

	public static Memento fromXml(Element element, AbstractMementoFactory factory) {
		Memento memento = new Memento(element.getAttribute("id"), factory);
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			Element child = (Element) n;
			if ("memento".equals(child.getTagName())) {
				memento.children.add(fromXml(child, factory));
			} else {
				String text = child.getTextContent();
				Object value = "Boolean".equals(child.getAttribute("type")) ? (Object) Boolean.valueOf(text)
						: "Integer".equals(child.getAttribute("type")) ? (Object) Integer.valueOf(text) : text;
				memento.attributes.put(child.getAttribute("name"), value);
			}
		}
		return memento;
	}

	@Override
	public String toString() {
		return id + attributes + (children.isEmpty() ? "" : children.toString());
	}
}
