package de.talvano.common.actions;

/**
 * is told how an action's run ended.
 */
public interface ActionEventListener {
	void actionFinished(AbstractAction action);

	void actionCanceled(AbstractAction action, String message);

	void actionFailed(AbstractAction action, String message, Throwable cause);
}
