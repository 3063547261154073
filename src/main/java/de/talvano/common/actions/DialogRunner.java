package de.talvano.common.actions;

import static de.talvano.common.actions.ActionRunner.LOG;

import java.util.logging.Level;

import de.talvano.common.gui.AbstractDialog;
import de.talvano.common.gui.dialogs.ActionDialog;

/**
 * A thread of its own that shows the dialogs ActionRunner assigns to it, one at a time, and runs an
 * ActionDialog's action once the dialog has closed.
 */
final class DialogRunner implements Runnable {

	private static int runnerCount = 0;

	final Object LOCK = new Object();

	AbstractDialog dialog;

	ActionDialog actionDia;

	final String name;

	/**
	 * Called holding ActionRunner's dialogRunners lock, which guards runnerCount.
	 */
	DialogRunner() {
		runnerCount++;
		name = "DialogRunner-" + runnerCount;
		new Thread(this, name).start();
	}

	boolean isFree() {
		synchronized (LOCK) {
			return dialog == null;
		}
	}

	@Override
	public void run() {
		while (true) {
			final AbstractDialog shown;
			final ActionDialog withAction;
			synchronized (LOCK) {
				while (dialog == null) {
					try {
						LOCK.wait();
					}
					catch (InterruptedException e) {
						LOG.log(Level.WARNING, "interrupted unexpectedly", e);
					}
				}
				shown = dialog;
				withAction = actionDia;
			}

			// returns when the modal dialog is closed
			ActionRunner.invokeAndWait(() -> shown.setVisible(true));
			if (withAction != null) {
				ActionRunner.executeAction(withAction.getAction());
			}

			synchronized (LOCK) {
				dialog = null;
				actionDia = null;
			}
		}
	}
}
