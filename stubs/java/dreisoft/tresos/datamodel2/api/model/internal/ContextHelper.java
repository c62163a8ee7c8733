/* Stand-in for EB tresos Studio's ContextHelper (see README: stubs/). */
package dreisoft.tresos.datamodel2.api.model.internal;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.data.node.INode;

public class ContextHelper {

	public static INode getNode(DCtxt dctxt) {
		return INode.of(dctxt.getElement());
	}
}
