/*
 * Collects per-push-operation on/off choices for an unattended run of the HandleId wizard and
 * writes each one into the wizard's root memento as CHECK_ followed by the operation ID. Choices
 * are set one at a time with enable/disable. enableAll/disableAll set every operation the push
 * service currently lists for the HandleId backend's event. That backend is built from a clone of
 * the current contexts, so those calls need an enabled ECUConfigContext. The map is copied on
 * construction, copy, get and set, so no outside reference reaches the stored one.
 */
package eb.tresos.oemapilib.guidedconfig;

import dreisoft.tresos.guidedconfig.api.backend.internal.AutoconfigureBackendRunner;
import dreisoft.tresos.guidedconfig.api.context.ContextManager;
import dreisoft.tresos.guidedconfig.api.context.ECUConfigContext;
import dreisoft.tresos.guidedconfig.api.context.IContext;
import dreisoft.tresos.guidedconfig.api.internal.GuidedConfigRegistry;
import dreisoft.tresos.guidedconfig.api.internal.autoconfig.handleid.HandleIdBackend;
import dreisoft.tresos.guidedconfig.api.memento.DefaultMementoFactory;
import dreisoft.tresos.guidedconfig.api.memento.Memento;
import dreisoft.tresos.guidedconfig.api.pushservice.AbstractPushOperation;
import dreisoft.tresos.guidedconfig.api.pushservice.PushService;
import dreisoft.tresos.lib2.util.OperationStatus;

import eb.tresos.oemapilib.Projects;
import eb.tresos.oemapilib.internal.OperationStatusUtil;
import eb.tresos.oemapilib.project.Project;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CalcHandleIdsWizardConfig extends AbstractUnattendedWizardConfiguration {
	
	private static final String WIZARD_ID = "HandleId";
	private static final String TRIGGER_ID = "AutoHandleId";
	
	public static final String DEFAULT_CONFIG_ID = "AutoHandleId";
	
	
	/**
	 * Keys are push operation IDs and values say whether that operation is enabled; being a
	 * Hashtable, it rejects null keys and values with NullPointerException.
	 */
	private Map<String, Boolean> configuredHandleIds;
	
	public CalcHandleIdsWizardConfig(String configId) {
		this(WIZARD_ID, TRIGGER_ID, configId, new Hashtable<>());
	}
	
	private CalcHandleIdsWizardConfig(String wizardId, String triggerId, String configId, Map<String, Boolean> configuredHandleIds) {
		super(wizardId, triggerId, configId);
		this.configuredHandleIds = new Hashtable<>(configuredHandleIds);
	}

	@Override
	public UnattendedWizardConfiguration copy() {
		// The private constructor copies the map, so the copy and this config can be changed
		// independently.
		return new CalcHandleIdsWizardConfig(getWizardId(), getTriggerId(), getConfigId(), configuredHandleIds);
	}
	
	@Override
	public Memento toMemento() {
		Memento memento = DefaultMementoFactory.INSTANCE.getRootMemento(WIZARD_ID);
		for (Map.Entry<String, Boolean> handleId : configuredHandleIds.entrySet()) {
			// For an entry ("X", true) this writes boolean true under key CHECK_X; IDs never
			// configured get no key at all.
			memento.setBoolean("CHECK_" +  handleId.getKey(), handleId.getValue());
		}
		return memento;
	}

	@Override
	@Deprecated
	public void loadMemento(Memento memento) {
		throw new UnsupportedOperationException("not implemented");	
	}

	public void enable(String pushOperationId) {
		enableDisable(pushOperationId, true);
	}

	public void disable(String pushOperationId) {
		enableDisable(pushOperationId, false);
	}
	
	private void enableDisable(String pushOperationId, boolean enable) {
		// There is no check against getAvailablePushOperationIds, so any ID is stored and later
		// written to the memento.
		configuredHandleIds.put(pushOperationId, enable);
	}
	
	public void enableAll() {
		enableDisableAll(true);
	}

	public void disableAll() {
		enableDisableAll(false);
	}

	private void enableDisableAll(boolean enable) {
		// Only IDs currently offered get the new value; entries for other IDs already in the map
		// keep theirs.
		Set<String> pushOperationIds = getAvailablePushOperationIds();
		for (String pushOperationId : pushOperationIds) {
			configuredHandleIds.put(pushOperationId, enable);
		}
	}

	public Map<String, Boolean> getConfiguredHandleIds() {
		return new Hashtable<>(configuredHandleIds);
	}

	public void setConfiguredHandleIds(Map<String, Boolean> configuredHandleIds) {
		this.configuredHandleIds = new Hashtable<>(configuredHandleIds);
	}
	
	public Set<String> getAvailablePushOperationIds() {
		HandleIdBackend backend = getHandleIdBackend();
		List<AbstractPushOperation> operations = PushService.getInstance().getOperations(backend.getEvent());
		return operations.stream()
				.map(operation -> operation.getId())
				.collect(Collectors.toSet());
	}
	
	private HandleIdBackend getHandleIdBackend() {
		
		// The runner receives this cloned map, and the ECUConfigContext inside it supplies the
		// project.
		Map<String, IContext> contexts = ContextManager.getInstance().cloneContext();
		
		ECUConfigContext ecuConfigContext =  (ECUConfigContext) contexts.get("ECUConfigContext");
		if (ecuConfigContext == null || !ecuConfigContext.isEnabled()) {
			throw new RuntimeException("unexpected: ECUConfigContext not found or it is disabled");
		}
		
		Project project = Projects.getProjectFromDctxt(ecuConfigContext.getDCtxt());
		AutoconfigureBackendRunner runner = new AutoconfigureBackendRunner(project.toTresosProject(), contexts);		

		// The status starts as OK and is handed to createBackend; only afterwards does checkStatus
		// decide whether the backend is returned or an exception is thrown.
		OperationStatus status = OperationStatus.getOkStatus();
		HandleIdBackend backend = GuidedConfigRegistry.createBackend(getWizardId(), runner, status);
		checkStatus(status);
		
		return backend;
	}
	
	private void checkStatus(OperationStatus status) {
		OperationStatusUtil.logIfNotAbsolutelyOk(status);		
		OperationStatusUtil.throwIfNotOk(status);
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Hashtable.hashCode sums its entry hashes, so the result does not depend on insertion
		// order.
		result = prime * result + ((configuredHandleIds == null) ? 0 : configuredHandleIds.hashCode());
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
		CalcHandleIdsWizardConfig other = (CalcHandleIdsWizardConfig) obj;
		if (configuredHandleIds == null) {
			if (other.configuredHandleIds != null)
				return false;
		} else if (!configuredHandleIds.equals(other.configuredHandleIds))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "CalcHandleIdsWizardConfig [configuredHandleIds=" + configuredHandleIds + "]";
	}
}
