/* Stand-in for EB tresos Studio's DefaultMementoFactory (see README: stubs/): makes empty mementos. */
package dreisoft.tresos.guidedconfig.api.memento;

public class DefaultMementoFactory extends AbstractMementoFactory {

	public static final DefaultMementoFactory INSTANCE = new DefaultMementoFactory();

	@Override
	public Memento getMemento(Memento parent, String id) {
		return new Memento(id, this);
	}

	@Override
	public Memento getRootMemento(String id) {
		return new Memento(id, this);
	}
}
