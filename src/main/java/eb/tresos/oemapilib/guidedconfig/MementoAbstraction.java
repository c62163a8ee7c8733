package eb.tresos.oemapilib.guidedconfig;

import dreisoft.tresos.guidedconfig.api.memento.Memento;

/**
 * An interface for processing Java Beans into a {@link Memento} and back.
 */
public interface MementoAbstraction {

    /**
     * Processes a Java Bean by generating and filling a corresponding memento.
     *
     * @return The memento holding the data of the Java Bean.
     */
    Memento toMemento();

    /**
     * Processes the given memento by reading all required values from the memento.
     *
     * @param memento The memento containing the data for this Java Bean.
     */
    void loadMemento(Memento memento);

}
