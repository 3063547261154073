package de.talvano.common.actions;

/**
 * a controlled failure whose message is also shown in a popup.
 */
public class PopupExecutionFailedException extends ExecutionFailedException {

	public PopupExecutionFailedException(final String message) {
		super(message);
	}
}
