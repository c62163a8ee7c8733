/* Stand-in for EB tresos Studio's IAUTOSAR (see README: stubs/). */
package dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure;

import dreisoft.tresos.tresosdb.api.model.IEntity;

public interface IAUTOSAR extends IEntity {
}
