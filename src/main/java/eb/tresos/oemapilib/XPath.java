/*
 * Resolves XPath expressions against the tresos data model and turns a null answer from the DCtxt
 * xpath helpers into an OemApiLibRuntimeException, so callers get a node, a list or a string but
 * never null. Each overload first finds a base DCtxt and then delegates to an overload that takes
 * a DCtxt. The base comes from ECUConfigContext.getInstance(), from a Project whose data model is
 * wrapped in a new DCtxt, or from the caller. Overloads with existingNodesOnly set that flag on
 * the base context through DCtxts before querying.
 */
package eb.tresos.oemapilib;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.guidedconfig.api.context.ECUConfigContext;

import eb.tresos.oemapilib.project.Project;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Example usage:
 * 
 * <pre>
 * <code>
 * DCtxt dc = XPath.dctxt("/Container/Container/Subcontainer/@Parameter");
 * </code>
 * </pre>
 *
 */
public class XPath {

	@Deprecated
	public static DCtxt dctxt(String xpath) throws OemApiLibRuntimeException {
		

		// Uses the context node of the instance returned by ECUConfigContext.getInstance(), so the
		// result depends on whatever that context currently points at.
		DCtxt baseDctxt = ECUConfigContext.getInstance().getDCtxt();
		return dctxt(baseDctxt, xpath);
	}

	public static DCtxt dctxt(DCtxt baseDctxt, String xpath) throws OemApiLibRuntimeException {

		Objects.requireNonNull(baseDctxt);
		Objects.requireNonNull(xpath);

		DCtxt result = baseDctxt.xpath.get(xpath);
		// A null from get() means no node was obtained; it is reported with both the XPath and the
		// base path instead of being returned.
		if (null == result) {
			String message = String.format(
					"Could not obtain node for XPath '%s' from context node '%s': DCtxt.get() returned null", xpath,
					baseDctxt.getPath());
			throw new OemApiLibRuntimeException(message);
		}
		
		return result;
	}

	public static DCtxt dctxt(DCtxt baseDCtxt, String pathToNode, boolean existingNodesOnly) {
		List<DCtxt> dctxts = dctxts(baseDCtxt, pathToNode, existingNodesOnly);
		// Anything but exactly one match fails and lists the paths found: zero matches leave an
		// empty list after the colon, three matches give all three paths joined by commas.
		if (dctxts.size() != 1) {
			throw new OemApiLibRuntimeException(String.format(
					"XPath query for %s on DCtxt %s did not return expected number of 1 of DCtxt objects: %s",
					pathToNode, baseDCtxt.getPath(),
					String.join(", ", dctxts.stream().map(DCtxt::getPath).collect(Collectors.toList()))));
		}
		return dctxts.iterator().next();
	}

	public static DCtxt dctxt(Project project, String xpath) {
		
		DCtxt baseDCtxt = getDCtxtForProject(project);
		return dctxt(baseDCtxt, xpath);
	}
	
	/**
	 * Obtains all nodes matching a given xpath
	 *
	 * @return a list of matching DCtxt objects (never null).
	 */
	public static List<DCtxt> dctxts(String xpath) {
		return dctxts(ECUConfigContext.getInstance().getDCtxt(), xpath);
	}

	public static List<DCtxt> dctxts(String xpath, boolean existingNodesOnly) {
		DCtxt rootDCtxt = ECUConfigContext.getInstance().getDCtxt();
		Objects.requireNonNull(rootDCtxt);

		/* pick some valid node from the data model */
		DCtxt dctxt = rootDCtxt.xpath.getAll("//*").stream().filter(DCtxt::isValid).findAny().get();
		return dctxts(dctxt, xpath, existingNodesOnly);
	}

	public static List<DCtxt> dctxts(DCtxt dctxt, String xpath, boolean existingNodesOnly) {
		Objects.requireNonNull(dctxt);
		Objects.requireNonNull(xpath);
		
		// The flag is set on the base context before getAll, so the query runs with it; the
		// two-argument dctxts does not set it.
		DCtxts.setExistingNodesOnly(dctxt, existingNodesOnly);
		List<DCtxt> dataContexts = dctxt.xpath.getAll(xpath);
		if (null == dataContexts) {
			String message = String.format(
					"Could not obtain nodes for XPath selection '%s' from node '%s': DCtxt.getAll() returned null.",
					xpath, dctxt.getPath());
			throw new OemApiLibRuntimeException(message);
		}
		
		return dataContexts;
	}

	public static List<DCtxt> dctxts(Project project, String xpath, boolean existingNodesOnly) throws OemApiLibRuntimeException {
			

		DCtxt baseDCtxt = getDCtxtForProject(project);
		return dctxts(baseDCtxt, xpath, existingNodesOnly);
	}
	
	public static List<DCtxt> dctxts(Project project, String xpath) throws OemApiLibRuntimeException {
		
		DCtxt baseDCtxt = getDCtxtForProject(project);
		return dctxts(baseDCtxt, xpath);
	}

	private static DCtxt getDCtxtForProject(Project project) {
		
		// A new DCtxt is built on every call, so project-based lookups never share a context
		// object.
		return new DCtxt(project.toConfigurationProject().getDataModel());
	}
	
	public static List<DCtxt> dctxts(DCtxt baseDctxt, String xpath) {
		
		Objects.requireNonNull(baseDctxt);
		Objects.requireNonNull(xpath);

		List<DCtxt> dataContexts = baseDctxt.xpath.getAll(xpath);
		if (null == dataContexts) {
			String message = String.format(
					"Could not obtain nodes for XPath selection '%s' from node '%s': DCtxt.getAll() returned null.",
					xpath, baseDctxt.getPath());
			throw new OemApiLibRuntimeException(message);
		}
		
		return dataContexts;		
	}
	

	
	public static String value(String xpath) throws OemApiLibRuntimeException {
		return value(ECUConfigContext.getInstance().getDCtxt(), xpath);		
	}

	public static String value(DCtxt baseDCtxt, String xpath) throws OemApiLibRuntimeException {
		
		Objects.requireNonNull(baseDCtxt);
		Objects.requireNonNull(xpath);
		
		String configNodeValue = baseDCtxt.xpath.getValue(xpath);
		// A null value becomes an exception, so value() never hands null to its callers.
		if (null == configNodeValue) {
			String message = String.format("getValue() on data node '%s' returned null for XPath expression '%s'",
					baseDCtxt.getPath(), xpath);
			throw new OemApiLibRuntimeException(message);
		}
		
		return configNodeValue;
	}
}
