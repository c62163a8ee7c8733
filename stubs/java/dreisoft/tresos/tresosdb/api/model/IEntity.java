/* Stand-in for EB tresos Studio's IEntity (see README: stubs/). */
package dreisoft.tresos.tresosdb.api.model;

public interface IEntity {
}
