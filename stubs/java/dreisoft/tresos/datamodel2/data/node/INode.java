/* Stand-in for EB tresos Studio's INode (see README: stubs/): one object per data model element. */
package dreisoft.tresos.datamodel2.data.node;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class INode {

	private final Element element;

	private INode(Element element) {
		this.element = element;
	}

	public static INode of(Element element) {
		INode node = (INode) element.getUserData("INode");
		if (node == null) {
			node = new INode(element);
			element.setUserData("INode", node, null);
		}
		return node;
	}

	public INode getParent() {
		Node parent = element.getParentNode();
		return parent instanceof Element ? of((Element) parent) : null;
	}
}
