package de.talvano.common.actions;

/**
 * thrown by an action's execute() on a controlled failure.
 */
public class ExecutionFailedException extends Exception {

	public ExecutionFailedException(final String message) {
		super(message);
	}

	public ExecutionFailedException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
