package eb.tresos.oemapilib.guidedconfig;

import dreisoft.tresos.guidedconfig.api.memento.DefaultMementoFactory;
import dreisoft.tresos.guidedconfig.api.memento.Memento;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Wizard configuration holding an ordered list of tasks. In the memento the list is a "Table"
 * child of the root, with one child memento per task.
 */
public class MultiTaskWizardConfig extends AbstractUnattendedWizardConfiguration {

	/** wizard id */
	public static final String WIZARD_ID = "MultiTask"; //$NON-NLS-1$

	/** trigger id as found in the kwa wizard registration */
	private static final String TRIGGER_ID = "MultiTask"; //$NON-NLS-1$

	/** the default configuration id */
	public static final String DEFAULT_CONFIG_ID = "MultiTask"; //$NON-NLS-1$

	/** the tasks it contains */
	private List<Task> tasks;

	/**
	 * A task contained in this wizard config. It encapsulates the settings of one task of the wizard configuration.
	 */
	public static class Task implements MementoAbstraction {

		/* Action to perform */

		/** the string representing the importer action */
		private static final String ACTION_STRING_IMPORTER = "Run importer"; //$NON-NLS-1$

		/** the string representing the exporter action */
		private static final String ACTION_STRING_EXPORTER = "Run exporter"; //$NON-NLS-1$

		/** the string representing the unattended wizard action */
		private static final String ACTION_STRING_UNATTENDED_WIZARD = "Run unattended wizard"; //$NON-NLS-1$

		/** the string representing the code generation action */
		private static final String ACTION_STRING_CODE_GENERATION = "Generate mode"; //$NON-NLS-1$

		/** the string representing the external command action */
		private static final String ACTION_STRING_EXTERNAL_COMMAND = "Run external command"; //$NON-NLS-1$

		/**
		 * stop on error flag
		 */
		private boolean stopOnError;

		/**
		 * stop on warning flag
		 */
		private boolean stopOnWarning;

		/**
		 * action to perform
		 */
		private Action action;

		/**
		 * parameter they need
		 */
		private String parameter;

		/*
		 * MementoAbstraction attribute ids
		 */

		/** attribute id of memento */
		private static final String MEMENTO_ATTR_STOPONERROR = "StopOnError"; //$NON-NLS-1$

		/** attribute id of memento */
		private static final String MEMENTO_ATTR_STOPONWARNING = "StopOnWarning"; //$NON-NLS-1$

		/** attribute id of memento */
		private static final String MEMENTO_ATTR_ACTION = "Action"; //$NON-NLS-1$

		/** attribute id of memento */
		private static final String MEMENTO_ATTR_PARAMETER = "Parameter"; //$NON-NLS-1$

		/**
		 * Action to perform when task is run.
		 */
		public enum Action {

			/** Run importer */
			IMPORTER(ACTION_STRING_IMPORTER),

			/** Run exporter */
			EXPORTER(ACTION_STRING_EXPORTER),

			/**
			 * Run unattended wizard.
			 */
			UNATTENDED_WIZARD(ACTION_STRING_UNATTENDED_WIZARD),

			/** Generate mode. */
			CODE_GENERATION(ACTION_STRING_CODE_GENERATION),

			/**
			 * Run external command.
			 */
			EXTERNAL_COMMAND(ACTION_STRING_EXTERNAL_COMMAND);

			/** action text */
			private final String text;

			/**
			 * single value constructor
			 *
			 * @param text
			 *            text that represents that action
			 */
			Action(String text) {
				// The text is what toMemento stores and what loadMemento matches against. Changing
				// one of the ACTION_STRING constants makes tasks saved with the old text fail to
				// load.
				this.text = Objects.requireNonNull(text);
			}

			/*
			 * (non-Javadoc)
			 *
			 * @see java.lang.Enum#toString()
			 */
			@Override
			public String toString() {
				return text;
			}
		}

		/**
		 * Constructor with all settings
		 *
		 * @param stopOnError
		 *            stop flag when error occurs
		 * @param stopOnWarning
		 *            stop flag when warning occurs
		 * @param action
		 *            the action to run if this task is run
		 * @param parameter
		 *            the parameter that action needs when run.
		 */
		public Task(boolean stopOnError, boolean stopOnWarning, Action action, String parameter) {
			super();
			setStopOnError(stopOnError);
			setStopOnWarning(stopOnWarning);
			setAction(action);
			setParameter(parameter);
		}

		/**
		 * Constructor, the memento contains all the settings
		 *
		 * @param taskMemento
		 *            the memento from which to read the settings
		 */
		public Task(Memento taskMemento) {
			// All settings come from the memento; an action string that matches no case makes
			// construction throw.
			super();
			loadMemento(taskMemento);
		}

		/**
		 * @return the stopOnError
		 */
		public boolean isStopOnError() {
			return stopOnError;
		}

		/**
		 * @param stopOnError
		 *            the stopOnError to set
		 */
		public void setStopOnError(boolean stopOnError) {
			this.stopOnError = stopOnError;
		}

		/**
		 * @return the stopOnWarning
		 */
		public boolean isStopOnWarning() {
			return stopOnWarning;
		}

		/**
		 * @param stopOnWarning
		 *            the stopOnWarning to set
		 */
		public void setStopOnWarning(boolean stopOnWarning) {
			this.stopOnWarning = stopOnWarning;
		}

		/**
		 * @return the action
		 */
		public Action getAction() {
			return action;
		}

		/**
		 * @param action
		 *            the action to set
		 */
		public void setAction(Action action) {
			this.action = action;
		}

		/**
		 * @return the parameter
		 */
		public String getParameter() {
			return parameter;
		}

		/**
		 * @param parameter
		 *            the parameter to set
		 */
		public void setParameter(String parameter) {
			// Null is rejected here, but loadMemento assigns the field directly, so a task read
			// from a memento can still hold a null parameter. hashCode and equals allow for that.
			this.parameter = Objects.requireNonNull(parameter);
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see eb.tresos.oemapilib.guidedconfig.MementoAbstraction#toMemento()
		 */
		@Override
		public Memento toMemento() {
			// Every task memento gets the same name; MultiTaskWizardConfig.loadMemento reads all
			// children of the table regardless of name.
			Memento memento = DefaultMementoFactory.INSTANCE.getRootMemento("__"); //$NON-NLS-1$
			memento.setBoolean(MEMENTO_ATTR_STOPONERROR, stopOnError);
			memento.setBoolean(MEMENTO_ATTR_STOPONWARNING, stopOnWarning);
			// Needs a non-null action, otherwise this throws NullPointerException. The action text
			// is stored, not the enum constant name.
			memento.setString(MEMENTO_ATTR_ACTION, action.toString());
			memento.setString(MEMENTO_ATTR_PARAMETER, parameter);
			return memento;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see eb.tresos.oemapilib.guidedconfig.MementoAbstraction#loadMemento(dreisoft. tresos.guidedconfig.api.memento.Memento)
		 */
		@Override
		public void loadMemento(Memento memento) {
			// The flags are assigned before the action is checked. If the action string is
			// unknown, this task keeps the new flags but its old action and parameter.
			stopOnError = memento.getBoolean(MEMENTO_ATTR_STOPONERROR);
			stopOnWarning = memento.getBoolean(MEMENTO_ATTR_STOPONWARNING);
			String actionString = memento.getString(MEMENTO_ATTR_ACTION);
			// If getString returns null, switching on it throws NullPointerException.
			switch (actionString) {
				case ACTION_STRING_CODE_GENERATION:
					action = Action.CODE_GENERATION;
					break;
				case ACTION_STRING_EXPORTER:
					action = Action.EXPORTER;
					break;
				case ACTION_STRING_EXTERNAL_COMMAND:
					action = Action.EXTERNAL_COMMAND;
					break;
				case ACTION_STRING_IMPORTER:
					action = Action.IMPORTER;
					break;
				case ACTION_STRING_UNATTENDED_WIZARD:
					action = Action.UNATTENDED_WIZARD;
					break;
				default: {
					String message = String.format("action string not implemented: %s", actionString); //$NON-NLS-1$
					throw new UnsupportedOperationException(message);
				}
			}
			parameter = memento.getString(MEMENTO_ATTR_PARAMETER);
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Enum values use their identity hash, so this result can differ between runs.
			result = prime * result + ((action == null) ? 0 : action.hashCode());
			result = prime * result + ((parameter == null) ? 0 : parameter.hashCode());
			result = prime * result + (stopOnError ? 1231 : 1237);
			result = prime * result + (stopOnWarning ? 1231 : 1237);
			return result;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Task other = (Task) obj;
			// Enum values are compared by identity.
			if (action != other.action)
				return false;
			if (parameter == null) {
				if (other.parameter != null)
					return false;
			} else if (!parameter.equals(other.parameter))
				return false;
			if (stopOnError != other.stopOnError)
				return false;
			if (stopOnWarning != other.stopOnWarning)
				return false;
			return true;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return "Task [stopOnError=" + stopOnError + ", stopOnWarning=" + stopOnWarning + ", action=" + action //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ ", parameter=" + parameter + "]"; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Constructor with empty selection
	 *
	 * @param configId
	 *            config id
	 */
	public MultiTaskWizardConfig(String configId) {
		this(configId, new ArrayList<>());
	}

	/**
	 * Constructor
	 *
	 * @param configId
	 *            config id
	 * @param tasks
	 *            list of tasks
	 */
	public MultiTaskWizardConfig(String configId, List<Task> tasks) {
		super(TRIGGER_ID, WIZARD_ID, configId);
		setTasks(tasks);
	}

	/** memento id */
	private static final String MEMENTO_ID_TABLE = "Table"; //$NON-NLS-1$

	/*
	 * (non-Javadoc)
	 *
	 * @see eb.tresos.oemapilib.guidedconfig.MementoAbstraction#toMemento()
	 */
	@Override
	public Memento toMemento() {

		// memento which can be saved
		Memento rootMemento = DefaultMementoFactory.INSTANCE.getRootMemento(WIZARD_ID);

		// table mementos
		Memento tableMemento = new Memento(MEMENTO_ID_TABLE, DefaultMementoFactory.INSTANCE);
		rootMemento.setMemento(tableMemento);

		// store task by task into the table memento
		for (Task task : this.tasks) {
			// Tasks are written in list order. A null element in the list makes this throw
			// NullPointerException.
			tableMemento.setMemento(task.toMemento());
		}

		// return root memento
		return rootMemento;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see eb.tresos.oemapilib.guidedconfig.MementoAbstraction#loadMemento(dreisoft.tresos.guidedconfig.api.memento.Memento)
	 */
	@Override
	public void loadMemento(Memento memento) {

		// get the table memento
		Memento tableMemento = memento.getMemento(MEMENTO_ID_TABLE);
		// A memento without a Table child is rejected before the current task list is touched.
		Objects.requireNonNull(tableMemento);

		// start new list
		this.tasks = new ArrayList<>();

		// get task by task from the table memento
		for (Memento taskMemento : tableMemento.getChildren()) {
			Task task = new Task(taskMemento);
			this.tasks.add(task);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see eb.tresos.oemapilib.guidedconfig.UnattendedWizardConfiguration#copy()
	 */
	@Override
	public UnattendedWizardConfiguration copy() {
		// The new configuration gets its own list but shares the Task objects, so changing a task
		// through its setters shows in both.
		return new MultiTaskWizardConfig(getConfigId(), this.tasks);
	}

	/**
	 * @return the tasks
	 */
	public List<Task> getTasks() {
		// Returns a copy of the list: adding or removing entries does not change this
		// configuration, but the tasks in it are shared.
		return new ArrayList<>(this.tasks);
	}

	/**
	 * @param tasks
	 *            the tasks to set
	 */
	public void setTasks(List<Task> tasks) {
		Objects.requireNonNull(tasks);
		// Stores a copy, so later changes to the caller's list have no effect here. Null elements
		// are accepted, but toMemento fails on them.
		this.tasks = new ArrayList<>(tasks);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// The list hash depends on the order and on each task's hash.
		result = prime * result + ((tasks == null) ? 0 : tasks.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		MultiTaskWizardConfig other = (MultiTaskWizardConfig) obj;
		// Order matters: the same tasks in a different order are not equal.
		if (tasks == null) {
			if (other.tasks != null)
				return false;
		} else if (!tasks.equals(other.tasks))
			return false;
		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "MultiTaskWizardConfig [tasks=" + tasks + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
