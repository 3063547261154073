package de.talvano.common.actions;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * writes the status of every action's run to its log: INFO at INFO, ERROR at WARNING with its cause.
 */
public final class StatusCollector {

	private static final Logger LOG = Logger.getLogger(StatusCollector.class.getName());

	private StatusCollector() {
	}

	public static void receiveStatus(final StatusMessage message) {
		if (message.type == StatusMessageType.ERROR) {
			LOG.log(Level.WARNING, message.message, message.cause);
		}
		else {
			LOG.log(Level.INFO, message.message);
		}
	}
}
