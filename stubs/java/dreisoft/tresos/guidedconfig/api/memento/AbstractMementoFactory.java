/* Stand-in for EB tresos Studio's AbstractMementoFactory (see README: stubs/). */
package dreisoft.tresos.guidedconfig.api.memento;

public abstract class AbstractMementoFactory {

	public abstract Memento getMemento(Memento parent, String id);

	public abstract Memento getRootMemento(String id);
}
