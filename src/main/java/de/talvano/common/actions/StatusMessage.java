/*
 * Carries one status for StatusCollector: its type, text and optional cause. The public
 * constructors choose the type, so text alone gives INFO and text with a cause gives ERROR.
 */
package de.talvano.common.actions;

/**
 * The status of an action's run, for StatusCollector.
 */
public final class StatusMessage {

	final StatusMessageType type;

	final String message;

	final Throwable cause;

	public StatusMessage(final String message) {
		this(StatusMessageType.INFO, message);
	}

	public StatusMessage(final StatusMessageType type, final String message) {
		this(type, message, null);
	}

	public StatusMessage(final String message, final Throwable cause) {
		this(StatusMessageType.ERROR, message, cause);
	}

	private StatusMessage(final StatusMessageType type, final String message, final Throwable cause) {
		this.type = type;
		this.message = message;
		this.cause = cause;
	}
}
