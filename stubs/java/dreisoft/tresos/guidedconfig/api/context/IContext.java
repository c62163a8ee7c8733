/* Stand-in for EB tresos Studio's IContext (see README: stubs/). */
package dreisoft.tresos.guidedconfig.api.context;

public interface IContext {
}
