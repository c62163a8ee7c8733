/*
 * Keeps the services for an unattended run of the SvcAs wizard in a map keyed by service ID.
 * toMemento writes them as a tree: the root memento holds a service_config child, which holds one
 * child per service ID with its enabled flag, description and asVersion value. Adding a service
 * with an ID that is already present replaces the old one.
 */
package eb.tresos.oemapilib.guidedconfig;

import dreisoft.tresos.guidedconfig.api.memento.AbstractMementoFactory;
import dreisoft.tresos.guidedconfig.api.memento.DefaultMementoFactory;
import dreisoft.tresos.guidedconfig.api.memento.Memento;

import eb.tresos.oemapilib.guidedconfig.svcas.Service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

public class CalcServiceNeedsWizardConfig extends AbstractUnattendedWizardConfiguration {

	private static final String WIZARD_ID = "SvcAs_Wizard";
	private static final String TRIGGER_ID = "SvcAs_Trigger";
	
	public static final String DEFAULT_CONFIG_ID = "SvcAs_Trigger";
	
	private Map<String, Service> services;

	public CalcServiceNeedsWizardConfig(String configId) {
		this(configId, new Hashtable<>());
	}
	
	private CalcServiceNeedsWizardConfig(String configId, Map<String, Service> services) {
		super(WIZARD_ID, TRIGGER_ID, configId);
		this.services = new Hashtable<>(services);
	}

	@Override
	public UnattendedWizardConfiguration copy() {
		// Only the map is new; the Service objects are shared, so changing one through the copy
		// changes it here too.
		return new CalcServiceNeedsWizardConfig(getConfigId(), services);
	}
	
	@Override
	public Memento toMemento() {
		
		AbstractMementoFactory factory = DefaultMementoFactory.INSTANCE;
		
		Memento rootMemento = factory.getRootMemento(WIZARD_ID);
		
		// Created without a parent and then attached to the root, while each service memento names
		// service_config as its parent and is also attached to it.
		Memento serviceConfigMemento = factory.getMemento(null, "service_config");
		rootMemento.setMemento(serviceConfigMemento);
		for (Service service : services.values()) {
			
			Memento serviceMemento = factory.getMemento(serviceConfigMemento, service.getId());
			serviceConfigMemento.setMemento(serviceMemento);
			
			serviceMemento.setBoolean("enabled", service.isEnabled());
			serviceMemento.setString("description", service.getDescription());
			serviceMemento.setString("asVersion", service.getAutosarVersion());
		}

		return rootMemento;
	}

	@Override
	@Deprecated
	public void loadMemento(Memento memento) {
		throw new UnsupportedOperationException("not implemented");	
	}
	
	public void addService(Service service) {
		Objects.requireNonNull(service);
		// A service with the same ID replaces the earlier entry; a null ID makes the Hashtable
		// throw NullPointerException.
		services.put(service.getId(), service);
	}
	
	public void removeService(Service service) {
		Objects.requireNonNull(service);
		// Removes by ID only, so any Service carrying that ID removes the stored one.
		services.remove(service.getId());
	}
	
	public void updateService(Service service) {
		Objects.requireNonNull(service);
		// Unlike addService, Map.replace changes nothing when the ID is not stored yet.
		services.replace(service.getId(), service);
	}
	
	public Collection<Service> getServices() {
		// Returns the map's live values view, so removing from it removes services from this
		// config.
		return services.values();
	}
	
	public void setServices(Collection<Service> services) {
		Objects.requireNonNull(services);
		// Copying first keeps the input intact when it is this config's own getServices() view,
		// which clear() would otherwise empty before the loop.
		Collection<Service> newServices = new ArrayList<>(services);
		this.services.clear();
		for (Service service : newServices) {
			addService(service);
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((services == null) ? 0 : services.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		CalcServiceNeedsWizardConfig other = (CalcServiceNeedsWizardConfig) obj;
		if (services == null) {
			if (other.services != null)
				return false;
		} else if (!services.equals(other.services))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "CalcServiceNeedsWizardConfig [services=" + services + "]";
	}
}
