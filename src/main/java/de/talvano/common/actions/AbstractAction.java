package de.talvano.common.actions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.talvano.common.Intl;

/**
 * A piece of work that ActionRunner runs in the background, one at a time.
 */
public abstract class AbstractAction {

	private final String name;

	private final List<ActionEventListener> listeners = new CopyOnWriteArrayList<>();

	/**
	 * How long the last successful execute() took, in ms.
	 */
	long lastExecutionTime;

	/**
	 * The status message on an unexpected error; null gives action.in.failed.
	 */
	protected String failedMsg;

	protected AbstractAction(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public abstract void execute() throws Exception;

	/**
	 * 0: the bar shows after 3 s, 3: no progress is shown, any other: the bar shows at once.
	 */
	public int progressDialogLevel() {
		return 0;
	}

	public String succeededMessage() {
		return Intl.intl("action.in.succeeded", name);
	}

	public void addActionEventListener(final ActionEventListener listener) {
		listeners.add(listener);
	}

	void fireFinishedEvent() {
		for (final ActionEventListener listener : listeners) {
			listener.actionFinished(this);
		}
	}

	void fireCancelEvent(final String message) {
		for (final ActionEventListener listener : listeners) {
			listener.actionCanceled(this, message);
		}
	}

	void fireErrorEvent(final String message, final Throwable cause) {
		for (final ActionEventListener listener : listeners) {
			listener.actionFailed(this, message, cause);
		}
	}

	void fireErrorEvent() {
		fireErrorEvent(null, null);
	}
}
