/*
 * Runs submitted actions one at a time, in submission order, on a single background thread. Unless
 * the JVM is headless, it shows a progress display for each action on the Swing event thread.
 * executeAction queues an action. The runner thread executes it, then reports a status message,
 * fires finished, cancel or error events and wakes threads waiting on the action's monitor. Two
 * helper threads share the runner's showDia, setLargeSizeTime and progressDisplayer under
 * VISIBILIZER_LOCK: one reveals the bar after a delay, the other shows the display. Dialogs are
 * handed separately to pooled DialogRunner instances.
 */
package de.talvano.common.actions;

import de.talvano.common.ExceptionCollector;
import de.talvano.common.Intl;
import de.talvano.common.ProgressGlassPaneApplication;
import de.talvano.common.Stuff;
import de.talvano.common.gui.AbstractDialog;
import de.talvano.common.gui.MainFrame;
import de.talvano.common.gui.components.ActionProgressDisplayer;
import de.talvano.common.gui.components.ProgressGlassPane;
import de.talvano.common.gui.dialogs.ActionDialog;
import de.talvano.common.gui.dialogs.FallbackProgressDialog;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.jetbrains.annotations.NonNls;

import static java.util.logging.Level.FINER;
import static java.util.logging.Level.SEVERE;

public class ActionRunner {

	@NonNls
	static final Logger LOG = Logger.getLogger(ActionRunner.class.getName());

	/**
	 * Pending actions, newest first. The runner takes the last, oldest entry and removes it only
	 * after that action has finished, so a running action still counts as queued. The list is also
	 * the monitor the runner waits on when idle.
	 */
	static final LinkedList<AbstractAction> actionsTodo;

	/**
	 * Pool of dialog runners. It grows only through findFreeRunner, which reuses a free runner
	 * before creating a new one.
	 */
	private final static LinkedList<DialogRunner> dialogRunners = new LinkedList<>();

	/**
	 * Read once at class load. When true, no helper threads, glass pane, progress dialogs or error
	 * popups are created.
	 */
	final static boolean HEADLESS = GraphicsEnvironment.isHeadless();

	/**
	 * The current runner thread; startRunnerThread replaces it when executeAction finds it has
	 * ended.
	 */
	private static Thread thread;
	/**
	 * Counts started runner threads for naming: the first is ActionRunner, the second
	 * ReanimatedActionRunner-1, and so on.
	 */
	private static int threadCount = 0;

	/**
	 * When set and no dialog is visible, progress is shown on this application's glass pane
	 * instead of a fallback dialog.
	 */
	static ProgressGlassPaneApplication glassPaneApplication;

	/**
	 * Applied to the progress bars of each newly created display; null keeps their default colour.
	 */
	static Color progressFG;

	static {
		if (LOG.isLoggable(Level.FINE)) {
			LOG.log(Level.FINE, "Debug enabled.");
		}
		// Created before the thread starts, because the runner locks on it immediately.
		actionsTodo = new LinkedList<>();

		startRunnerThread();
	}

	/**
	 * Called from the static initializer, and from executeAction while it holds the actionsTodo
	 * lock.
	 */
	private static void startRunnerThread() {

		String name;
		if (threadCount == 0) {
			name = "ActionRunner";
		}
		else {
			name = "ReanimatedActionRunner-" + threadCount;
		}
		threadCount++;

		thread = new Thread(new Runner(), name);
		thread.start();
	}

	public static void setGlassPaneApplication(final ProgressGlassPaneApplication application) {
		glassPaneApplication = application;
	}

	public static void setProgressForeground(final Color color) {
		progressFG = color;
	}

	/**
	 * Returns at once without waiting for the action to run. Null is ignored, and an action
	 * already queued or still running is refused with a log entry. Callers can wait on the
	 * action's monitor, which the runner notifies after every run.
	 */
	public static void executeAction(final AbstractAction action) {
		if (action == null) {
			return;
		}
		synchronized (actionsTodo) {
			if (actionsTodo.contains(action)) {
				final String name = action.getName();
				LOG.log(Level.SEVERE, "duplicate action " + (name == null ? action.getClass().getName() : name)
						+ "; not executing.");
			}
			else {

				actionsTodo.addFirst(action);

				// If the runner thread has ended, a new one is started so the queue keeps
				// draining.
				if (!thread.isAlive()) {
					LOG.log(Level.SEVERE, "Restarting ActionRunner-Thread");
					startRunnerThread();
				}

				// Wakes the runner if it is waiting on an empty queue.
				actionsTodo.notify();
			}
		}
	}

	/**
	 * Choosing the runner and assigning the dialog both happen under the dialogRunners lock, so
	 * concurrent callers are serialized. This overload also records the dialog as actionDia.
	 */
	public static void execute(final ActionDialog dialog) {
		synchronized (dialogRunners) {
			final DialogRunner runner = findFreeRunner();
			if (LOG.isLoggable(FINER)) {
				LOG.log(FINER, "Entering LOCK 5");
			}
			synchronized (runner.LOCK) {
				if (LOG.isLoggable(FINER)) {
					LOG.log(FINER, "Entered LOCK 5");
				}
				if (runner.dialog != null) {
					// A runner reported free must hold no dialog; otherwise this fails instead of
					// replacing it.
					throw new IllegalStateException();
				}
				runner.dialog = dialog;
				runner.actionDia = dialog;
				runner.LOCK.notifyAll();
			}
			if (LOG.isLoggable(FINER)) {
				LOG.log(FINER, "Left LOCK 5");
			}
		}
	}

	public static void execute(final AbstractDialog dialog) {
		synchronized (dialogRunners) {
			final DialogRunner runner = findFreeRunner();
			if (LOG.isLoggable(FINER)) {
				LOG.log(FINER, "Entering LOCK 4");
			}
			synchronized (runner.LOCK) {
				if (LOG.isLoggable(FINER)) {
					LOG.log(FINER, "Entered LOCK 4");
				}
				if (runner.dialog != null) {
					throw new IllegalStateException();
				}
				runner.dialog = dialog;
				// Cleared so that a reused runner does not keep an ActionDialog from an earlier
				// call.
				runner.actionDia = null;
				runner.LOCK.notifyAll();
			}
			if (LOG.isLoggable(FINER)) {
				LOG.log(FINER, "Left LOCK 4");
			}
		}
	}

	/**
	 * Returns the first free runner in list order, or creates and appends a new one. Callers hold
	 * the dialogRunners lock.
	 */
	private static DialogRunner findFreeRunner() {
		for (final DialogRunner runner : dialogRunners) {
			if (runner.isFree()) {
				if (LOG.isLoggable(Level.FINE)) {
					LOG.log(Level.FINE, "showing dialog using existing Runner " + runner.name);
				}
				return runner;
			}
		}

		final DialogRunner runner = new DialogRunner();
		if (LOG.isLoggable(Level.FINE)) {
			LOG.log(Level.FINE, "showing dialog using new Runner: " + runner.name);
		}
		dialogRunners.add(runner);
		return runner;
	}

	/**
	 * Wakes up the threads that manage the progress display.
	 */
	public static void informProgressDisplay() {
		if (LOG.isLoggable(Level.FINE)) {
			LOG.log(Level.FINE, "Informing progress display");
		}
		Runner.informProgressDisplay();
	}

	static final class Runner implements Runnable {

		/**
		 * Guards the hand-off of showDia, setLargeSizeTime and progressDisplayer among the runner
		 * and its two helpers. Each change is followed by notifyAll, so every waiter rechecks its
		 * own condition.
		 */
		private final static Object VISIBILIZER_LOCK = new Object();

		/**
		 * Set when the display should be shown; the dialog-showing thread consumes it and clears
		 * it.
		 */
		private boolean showDia = false;

		/**
		 * Time in milliseconds at which the bar is revealed, or -1 when none is pending.
		 */
		private long setLargeSizeTime = -1;

		/**
		 * Display for the current action; null between actions.
		 */
		private ActionProgressDisplayer progressDisplayer;

		/**
		 * Lets outside code wake both helper threads so they recheck their conditions.
		 */
		static void informProgressDisplay() {
			synchronized (VISIBILIZER_LOCK) {
				VISIBILIZER_LOCK.notifyAll();
			}
		}

		@Override
		public final void run() {

			// The helpers are started once per Runner instance and loop forever, so a restarted
			// runner thread gets its own pair.
			if (!HEADLESS) {
				// shows the progress display as soon as showDia is set
				new Thread(() -> {

					while (true) {
						if (LOG.isLoggable(FINER)) {
							LOG.log(FINER, "Entering VISIBILIZER_LOCK 4");
						}
						synchronized (VISIBILIZER_LOCK) {
							if (LOG.isLoggable(FINER)) {
								LOG.log(FINER, "Entered VISIBILIZER_LOCK 4");
							}
							// The loop guards against spurious wakeups and against notifications
							// meant for the other helper.
							while (!showDia) {
								try {
									if (LOG.isLoggable(FINER)) {
										LOG.log(FINER, "Waiting on VISIBILIZER_LOCK 4");
									}
									VISIBILIZER_LOCK.wait();
									if (LOG.isLoggable(FINER)) {
										LOG.log(FINER, "Notified at VISIBILIZER_LOCK 4");
									}
								}
								catch (InterruptedException e) {
									LOG.log(Level.WARNING, "interrupted unexpectedly", e);
								}
							}
							// Reset under the lock before the display is shown, as showing a modal
							// dialog blocks until it is hidden, and the runner may by then have set
							// both fields for the next action.
							setLargeSizeTime = -1;
							showDia = false;
						}
						// Read once outside the lock, because hideProgress may set the field to
						// null at any time.
						final ActionProgressDisplayer progressDisplayer2 = progressDisplayer;
						if (progressDisplayer2 != null) {
							// This thread stays inside the call while the display is open, so it
							// cannot show a second display at the same time.
							invokeAndWait(() -> {
								progressDisplayer2.setBarVisible(true);
								LOG.log(Level.FINER, "Showing progressDisplayer");
								progressDisplayer2.setVisible(true);
								LOG.log(Level.FINER, "Hiding progressDisplayer");
							});
						}

						if (LOG.isLoggable(FINER)) {
							LOG.log(FINER, "Left VISIBILIZER_LOCK 4");
						}
						// The notify wakes the bar thread to re-read both fields.
						if (LOG.isLoggable(FINER)) {
							LOG.log(FINER, "Entering VISIBILIZER_LOCK 5");
						}
						synchronized (VISIBILIZER_LOCK) {
							if (LOG.isLoggable(FINER)) {
								LOG.log(FINER, "Entered VISIBILIZER_LOCK 5");
							}
							VISIBILIZER_LOCK.notifyAll();
						}
						if (LOG.isLoggable(FINER)) {
							LOG.log(FINER, "Left VISIBILIZER_LOCK 5");
						}
					}
				}, "ProgressDialogVisibilizer").start();

				// reveals the progress bar once setLargeSizeTime has passed
				new Thread(() -> {
					while (true) {

						if (LOG.isLoggable(FINER)) {
							LOG.log(FINER, "Entering VISIBILIZER_LOCK 6");
						}
						synchronized (VISIBILIZER_LOCK) {
							if (LOG.isLoggable(FINER)) {
								LOG.log(FINER, "Entered VISIBILIZER_LOCK 6");
							}

							do {
								// Breaks only when a reveal time is set and reached; -1 means
								// nothing is scheduled. For example, with a deadline of 13000, a
								// check at 12000 waits 1000 ms, then breaks.
								if ((setLargeSizeTime - System.currentTimeMillis()) <= 0
										&& setLargeSizeTime != -1) {
									break;
								}
								try {
									if (LOG.isLoggable(FINER)) {
										LOG.log(FINER, "Waiting on VISIBILIZER_LOCK 6");
									}
									if (setLargeSizeTime == -1) {
										VISIBILIZER_LOCK.wait();
									}
									else {
										final long wait = setLargeSizeTime - System.currentTimeMillis();
										// The deadline may have passed since the check above; in
										// that case the loop repeats without waiting.
										if (wait > 0) {

											VISIBILIZER_LOCK.wait(wait);
										}
									}
									if (LOG.isLoggable(FINER)) {
										LOG.log(FINER, "Notified at VISIBILIZER_LOCK 6");
									}
								}
								catch (InterruptedException e) {
									LOG.log(Level.WARNING, "interrupted unexpectedly", e);
								}
							} while (true);
							// Also wakes the dialog thread through the notifyAll below, so a slow
							// action's display gets shown.
							showDia = true;

							final ActionProgressDisplayer progressDisplayer2 =
									progressDisplayer;
							if (progressDisplayer2 != null) {
								// A still-hidden bar is shown with a placeholder update: the
								// generic running message, 50 percent, state 1.
								if (!progressDisplayer2.isBarVisible()) {
									invokeAndWait(() -> {
										progressDisplayer2.setBarVisible(true);

										Progress progress = new Progress();
										progress.message = Intl
												.intl("actionrunner.in.generic.running");
										progress.percent = 50;
										progress.state = 1;
										progressDisplayer2.progress(progress);

									});
								}
							}

							// Cleared so that the same deadline does not fire again.
							setLargeSizeTime = -1;

							VISIBILIZER_LOCK.notifyAll();
						}
						if (LOG.isLoggable(FINER)) {
							LOG.log(FINER, "Left VISIBILIZER_LOCK 6");
						}

					}

				}, "ProgressBarVisibilizer").start();

			}
			showDia = false;

			while (true) {

				AbstractAction action;
				synchronized (actionsTodo) {
					// Rechecks after every wakeup, because a notification does not guarantee an
					// entry.
					while (actionsTodo.isEmpty()) {
						try {
							actionsTodo.wait();
						}
						catch (InterruptedException e) {
							LOG.log(Level.WARNING, "interrupted unexpectedly", e);
						}
					}
					action = actionsTodo.getLast();
				}

				StatusMessage statusMessage = null;
				if (action != null) {
					String name = null;
					if (LOG.isLoggable(Level.FINE)) {
						name = action.getName();
						if (Stuff.isEmptyString(name, true)) {
							name = action.getClass().getName();
						}

						LOG.log(Level.FINE, "---------- Now executing " + name);
					}
					// Taken before the display is set up, so lastExecutionTime includes that setup
					// time.
					final long before = System.currentTimeMillis();

					if (!HEADLESS) {
						// Removes any display left over from the previous action before a new one
						// is created.
						hideProgress();

						if (LOG.isLoggable(FINER)) {
							LOG.log(FINER, "Entering VISIBILIZER_LOCK 1");
						}
						synchronized (VISIBILIZER_LOCK) {
							if (LOG.isLoggable(FINER)) {
								LOG.log(FINER, "Entered VISIBILIZER_LOCK 1");
							}

							final List<JDialog> alreadyOpenDialogs = new ArrayList<>();
							boolean hasInteractiveWindows = false;

							// Visible dialogs are only searched for when a glass pane could be
							// used. Without glassPaneApplication, the fallback dialog is always
							// used, with an empty list.
							if (glassPaneApplication != null) {
								// find open dialogs
								for (final Window window : JDialog.getWindows()) {
									if (window instanceof JDialog && window.isVisible()) {
										alreadyOpenDialogs.add((JDialog) window);
										hasInteractiveWindows = true;
									}
								}
							}
							if (!hasInteractiveWindows && glassPaneApplication != null) {

								final ProgressGlassPane pane = new ProgressGlassPane(action);
								progressDisplayer = pane;
								invokeAndWait(() -> {
									glassPaneApplication.setAppGlassPane(pane);

									pane.setVisible(true);

									final Color fg = progressFG;
									pane.progressFG = fg;
									if (fg != null) {
										pane.primaryBar.setForeground(fg);

										if (pane.secondaryBar != null) {
											pane.secondaryBar.setForeground(fg);
										}
									}

								});

							}
							else {

								final FallbackProgressDialog progressDialog =
										new FallbackProgressDialog(action, alreadyOpenDialogs);
								progressDisplayer = progressDialog;
								invokeAndWait(() -> {
									final Color fg = progressFG;
									progressDialog.progressFG = fg;
									if (fg != null) {
										progressDialog.primaryBar.setForeground(fg);
									}

								});

							}

						}
						if (LOG.isLoggable(FINER)) {
							LOG.log(FINER, "Left VISIBILIZER_LOCK 1");
						}

					}

					// Level 3 schedules no display. Level 0 hides the bar and reveals it after
					// 3000 ms; for example, an action started at 10000 gets its bar at 13000 if
					// still running. Any other level shows the display at once.
					final int progressDialogLevel = action.progressDialogLevel();

					if (!HEADLESS && progressDialogLevel != 3) {
						if (progressDialogLevel == 0) {
							final ActionProgressDisplayer pd = progressDisplayer;
							if (pd != null) {
								invokeAndWait(() -> pd.setBarVisible(false));
							}
							setLargeSizeTime = System.currentTimeMillis() + 3000;
						}
						else {
							setLargeSizeTime = -1;
							showDia = true;
						}

						if (LOG.isLoggable(FINER)) {
							LOG.log(FINER, "Entering VISIBILIZER_LOCK 3");
						}
						synchronized (VISIBILIZER_LOCK) {
							if (LOG.isLoggable(FINER)) {
								LOG.log(FINER, "Entered VISIBILIZER_LOCK 3");
							}

							// Wakes both helpers so they act on the new values.
							VISIBILIZER_LOCK.notifyAll();
						}
						if (LOG.isLoggable(FINER)) {
							LOG.log(FINER, "Left VISIBILIZER_LOCK 3");
						}

					}

					try {

						if (LOG.isLoggable(FINER)) {
							LOG.log(FINER, "calling action.preExecute()");
						}

						if (LOG.isLoggable(FINER)) {
							LOG.log(FINER, "calling action.execute()");
						}
						action.execute();

						action.lastExecutionTime = System.currentTimeMillis() - before;

						if (LOG.isLoggable(Level.FINE)) {
							LOG.log(Level.FINE,
									name + ": execution time: " + action.lastExecutionTime
											+ "ms");
						}

						final ActionProgressDisplayer pd = progressDisplayer;

						if (pd != null) {
							invokeAndWait(() -> {
								LOG.log(Level.FINER, "Progressing to done");

								Progress progress = new Progress();
								progress.message = Intl.intl("actionrunner.in.done");
								progress.percent = 100;
								progress.state = 2;
								pd.progress(progress);

								if (LOG.isLoggable(Level.FINER)) {
									LOG.log(Level.FINER, "Progressed to done");
								}
							});

						}

						// The display is hidden before listeners run. The action leaves the queue
						// only after fireFinishedEvent, so a listener that resubmits the same
						// action is refused as a duplicate.
						hideProgress();

						if (LOG.isLoggable(Level.FINER)) {
							LOG.log(Level.FINER, "calling action.fireFinishedEvent()");
						}
						action.fireFinishedEvent();
						if (LOG.isLoggable(Level.FINER)) {
							LOG.log(Level.FINER, "called action.fireFinishedEvent()");
						}

						statusMessage = new StatusMessage(action.succeededMessage());

						if (LOG.isLoggable(Level.FINER)) {
							LOG.log(Level.FINER, "Entering actionsTodo lock");
						}
						synchronized (actionsTodo) {
							if (LOG.isLoggable(Level.FINER)) {
								LOG.log(Level.FINER, "Entered actionsTodo lock");
							}
							actionsTodo.remove(action);
						}
						if (LOG.isLoggable(Level.FINER)) {
							LOG.log(Level.FINER, "Finished execute block");
						}

					}
					catch (CanceledException e) {
						// Cancellation becomes an INFO status with the exception's message, and
						// the display gets a cancel update before it is hidden.
						LOG.log(Level.FINE, "user canceled");
						statusMessage =
								new StatusMessage(StatusMessageType.INFO, e.getMessage());

						synchronized (actionsTodo) {
							actionsTodo.remove(action);
						}

						final ActionProgressDisplayer pd = progressDisplayer;
						if (pd != null) {
							invokeAndWait(() -> pd.progress(Progress.createCancel("")));
						}
						hideProgress();
						action.fireCancelEvent(e.getMessage());

					}
					catch (PopupExecutionFailedException e) {
						// The message also appears in an error popup, queued with invokeLater so
						// the runner does not wait for the user to dismiss it.
						LOG.log(Level.FINE, "controlled failure with popup", e);

						statusMessage = new StatusMessage(StatusMessageType.ERROR, e.getMessage());

						synchronized (actionsTodo) {
							actionsTodo.remove(action);
						}

						final ActionProgressDisplayer pd = progressDisplayer;
						if (pd != null) {
							invokeAndWait(() -> pd.progress(Progress.createCancel("")));
						}
						hideProgress();
						if (!HEADLESS) {
							EventQueue.invokeLater(() -> JOptionPane.showMessageDialog(MainFrame.getFrame(), e.getMessage(),
									action.getName(), JOptionPane.ERROR_MESSAGE));
						}
						action.fireErrorEvent(e.getMessage(), e);

					}
					catch (ExecutionFailedException e) {
						LOG.log(Level.FINE, "controlled failure", e);
						// With a cause, the status message carries the cause; without one, it
						// carries only the text.
						final Throwable cause = e.getCause();
						if (cause == null) {
							statusMessage = new StatusMessage(StatusMessageType.ERROR, e.getMessage());
						}
						else {
							statusMessage = new StatusMessage(e.getMessage(), cause);
						}
						synchronized (actionsTodo) {
							actionsTodo.remove(action);
						}

						final ActionProgressDisplayer pd = progressDisplayer;
						if (pd != null) {
							invokeAndWait(() -> pd.progress(Progress.createCancel("")));
						}
						hideProgress();
						action.fireErrorEvent(e.getMessage(), e);

					}
					catch (Throwable e) {

						// Any other throwable is reported as an internal error, and the loop then
						// continues with the next action.
						String title = Intl.intl("actionrunner.wt.internal.error");
						boolean sql = false;

						final Throwable cause = e.getCause();
						if (cause instanceof SQLException) {
							final SQLException sqle = (SQLException) cause;
							// Only the direct cause is checked. SQLState class 08 is the standard
							// connection-exception class, and only it selects the SQL title and
							// the flag passed to ExceptionCollector.
							if (sqle.getSQLState() != null && sqle.getSQLState().startsWith("08")) {
								title = Intl.intl("actionrunner.wt.sql.error");
								sql = true;
							}
						}

						if (sql) {
							LOG.log(Level.SEVERE, "SQL exception in " + action.getName(), e);
						}
						else {
							LOG.log(Level.SEVERE, "programming error in " + action.getName(), e);
						}

						// The action's own failedMsg takes precedence over the generic failure
						// text.
						statusMessage = new StatusMessage(StatusMessageType.ERROR,
								action.failedMsg != null ? action.failedMsg : Intl
								.intl("action.in.failed", action.getName()));
						synchronized (actionsTodo) {
							actionsTodo.remove(action);
						}

						final ActionProgressDisplayer pd = progressDisplayer;
						if (pd != null) {
							invokeAndWait(() -> pd.progress(Progress.createCancel("")));
						}
						hideProgress();
						// A failure while reporting is only logged, so it cannot end the runner
						// thread.
						try {
							ExceptionCollector.errorOccured(title, e, sql, action, ActionRunner.class);
						}
						catch (Throwable ee) {
							LOG.log(Level.SEVERE, "While logging error", ee);
						}
						action.fireErrorEvent();

					}

				}
				// The status is null only when no action was executed.
				if (statusMessage != null) {
					StatusCollector.receiveStatus(statusMessage);
				}

				if (action != null) {
					// Wakes threads waiting on the action's monitor for it to finish, whatever the
					// outcome.
					synchronized (action) {
						if (LOG.isLoggable(Level.FINE)) {
							LOG.log(Level.FINE, "Calling action.notifyAll()");
						}
						action.notifyAll();
					}

					if (LOG.isLoggable(Level.FINE)) {
						String name = action.getName();
						if (Stuff.isEmptyString(name, true)) {
							name = action.getClass().getName();
						}

						LOG.log(Level.FINE, "---------- Finished executing " + name);
					}

				}
			}

		}

		/**
		 * Hides and drops the current display on the event thread while holding VISIBILIZER_LOCK,
		 * then wakes the helpers. Afterwards it restores the application's own glass pane, even
		 * when a fallback dialog was used.
		 */
		private void hideProgress() {
			if (HEADLESS) {
				return;
			}

			if (LOG.isLoggable(FINER)) {
				LOG.log(FINER, "Entering VISIBILIZER_LOCK 3.5");
			}
			synchronized (VISIBILIZER_LOCK) {
				if (LOG.isLoggable(FINER)) {
					LOG.log(FINER, "Entered VISIBILIZER_LOCK 3.5");
				}
				final ActionProgressDisplayer pd = progressDisplayer;
				if (pd != null) {
					invokeAndWait(() -> {
						LOG.log(Level.FINER, "Hiding progressDisplayer");
						pd.setVisible(false);
					});
					progressDisplayer = null;
				}
				VISIBILIZER_LOCK.notifyAll();
			}
			if (LOG.isLoggable(FINER)) {
				LOG.log(FINER, "Left VISIBILIZER_LOCK 3.5");
			}

			if (glassPaneApplication != null) {
				invokeAndWait(() -> glassPaneApplication.restoreAppGlassPane());
			}
		}

	}

	/**
	 * Runs the task on the event thread and waits for it. Interruption and exceptions thrown by
	 * the task are logged and swallowed, so callers continue regardless. Must not be called from
	 * the event thread, where EventQueue.invokeAndWait throws an Error.
	 */
	static void invokeAndWait(final Runnable runnable) {
		try {
			EventQueue.invokeAndWait(runnable);
		}
		catch (InterruptedException e) {
			LOG.log(SEVERE, "", e);
		}
		catch (InvocationTargetException e) {
			LOG.log(SEVERE, "", e);
		}
	}

}
