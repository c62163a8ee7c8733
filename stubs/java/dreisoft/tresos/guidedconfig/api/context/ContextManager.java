/* Stand-in for EB tresos Studio's ContextManager (see README: stubs/). */
package dreisoft.tresos.guidedconfig.api.context;

import java.util.HashMap;
import java.util.Map;

public class ContextManager {

	private static final ContextManager INSTANCE = new ContextManager();

	public static ContextManager getInstance() {
		return INSTANCE;
	}

	public Map<String, IContext> cloneContext() {
		Map<String, IContext> contexts = new HashMap<>();
		contexts.put("ECUConfigContext", ECUConfigContext.getInstance());
		contexts.put("SystemConfigContext", SystemConfigContext.getInstance());
		return contexts;
	}

	public IContext getContext(String name) {
		return cloneContext().get(name);
	}
}
