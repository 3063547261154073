package de.talvano.common.actions;

/**
 * thrown by an action's execute() when it was canceled.
 */
public class CanceledException extends Exception {

	public CanceledException(final String message) {
		super(message);
	}
}
