/*
 * Drives ActionRunner end to end with real threads and windows and checks three outputs: the
 * listener events each action records, the StatusCollector log records and the windows on screen.
 * Each test submits actions, then blocks until the runner notifies the action's monitor or until a
 * polled condition holds, each wait bounded to about ten seconds. A shared log handler collects
 * records from StatusCollector's and ActionRunner's loggers, and every window is disposed after
 * each test so later window searches find no leftovers.
 */
package de.talvano.common.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import de.talvano.common.ProgressGlassPaneApplication;
import de.talvano.common.gui.AbstractDialog;
import de.talvano.common.gui.components.ProgressGlassPane;
import de.talvano.common.gui.dialogs.ActionDialog;
import de.talvano.common.gui.dialogs.FallbackProgressDialog;

class ActionRunnerTest {

	/**
	 * Like Runnable but may throw checked exceptions, so action bodies can throw CanceledException
	 * or ExecutionFailedException.
	 */
	interface Body {
		void run() throws Exception;
	}

	/**
	 * Logger.getLogger returns the same instance for a name, so this is the logger StatusCollector
	 * writes to.
	 */
	private static final Logger STATUS_LOG = Logger.getLogger(StatusCollector.class.getName());

	/**
	 * Copy-on-write lists because runner and dialog threads add entries while the test thread
	 * reads them.
	 */
	private final List<LogRecord> log = new CopyOnWriteArrayList<>();

	private final List<String> events = new CopyOnWriteArrayList<>();

	private final Handler handler = new Handler() {
		@Override
		public void publish(final LogRecord record) {
			log.add(record);
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};

	@BeforeEach
	void listen() {
		STATUS_LOG.addHandler(handler);
		ActionRunner.LOG.addHandler(handler);
	}

	@AfterEach
	void closeWindows() throws Exception {
		STATUS_LOG.removeHandler(handler);
		ActionRunner.LOG.removeHandler(handler);
		// invokeAndWait makes sure popups and progress dialogs are gone before the next test
		// starts.
		EventQueue.invokeAndWait(() -> {
			for (final Window window : Window.getWindows()) {
				window.dispose();
			}
		});
	}

	AbstractAction action(final String name, final Body body) {
		return action(name, 0, body);
	}

	AbstractAction action(final String name, final int level, final Body body) {
		final AbstractAction action = new AbstractAction(name) {
			@Override
			public void execute() throws Exception {
				body.run();
			}

			@Override
			public int progressDialogLevel() {
				return level;
			}
		};
		// Records each outcome as one string, e.g. "Lesen failed: Lesen fehlgeschlagen,
		// ExecutionFailedException", with null where no cause is given.
		action.addActionEventListener(new ActionEventListener() {
			@Override
			public void actionFinished(final AbstractAction a) {
				events.add(a.getName() + " finished");
			}

			@Override
			public void actionCanceled(final AbstractAction a, final String message) {
				events.add(a.getName() + " canceled: " + message);
			}

			@Override
			public void actionFailed(final AbstractAction a, final String message, final Throwable cause) {
				events.add(a.getName() + " failed: " + message + ", " + (cause == null ? null : cause.getClass().getSimpleName()));
			}
		});
		return action;
	}

	/**
	 * Waits on the action, as a caller of the runner does, until the runner wakes it.
	 */
	static void run(final AbstractAction action) throws InterruptedException {
		final long start = System.currentTimeMillis();
		// The monitor is taken before submitting, so the runner's notify cannot come before wait
		// starts; wait releases the monitor and gives up after 10 s, which the assertion below
		// then reports.
		synchronized (action) {
			ActionRunner.executeAction(action);
			action.wait(10_000);
		}
		assertTrue(System.currentTimeMillis() - start < 10_000, action.getName() + " did not wake its waiter");
	}

	static void waitUntil(final BooleanSupplier condition) throws InterruptedException {
		// Polls at most 500 times at 20 ms, about 10 s, before the final check.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	List<String> statuses() {
		// Keeps only StatusCollector records as "LEVEL message thrown", where a missing throwable
		// prints as null.
		return log.stream().filter(r -> r.getLoggerName().equals(STATUS_LOG.getName()))
				.map(r -> r.getLevel() + " " + r.getMessage() + " " + r.getThrown()).collect(Collectors.toList());
	}

	@Test
	void runsActionsOnceEachInOrderAndReportsSuccess() throws Exception {
		final CountDownLatch release = new CountDownLatch(1);
		final List<String> ran = new CopyOnWriteArrayList<>();
		final AbstractAction first = action("Erste", () -> {
			ran.add("Erste");
			release.await();
			Thread.sleep(20);
		});
		final AbstractAction second = action("Zweite", () -> ran.add("Zweite"));

		ActionRunner.executeAction(first);
		// The second submit of the still-blocked first action is expected to add no run, so ran
		// lists Erste only once.
		ActionRunner.executeAction(first);
		release.countDown();
		run(second);

		assertEquals(List.of("Erste", "Zweite"), ran);
		// The body sleeps 20 ms after the latch opens, so the measured time is at least 20.
		assertTrue(first.lastExecutionTime >= 20);
		assertEquals(List.of("Erste finished", "Zweite finished"), events);
		assertEquals(List.of("INFO Die Aktion „Erste“ wurde erfolgreich ausgeführt. null",
				"INFO Die Aktion „Zweite“ wurde erfolgreich ausgeführt. null"), statuses());
	}

	@Test
	void cancelGivesInfoStatusAndCancelEvent() throws Exception {
		run(action("Import", () -> {
			throw new CanceledException("Vom Benutzer abgebrochen");
		}));

		// A CanceledException is expected to give a cancel event and an INFO status carrying its
		// message.
		assertEquals(List.of("Import canceled: Vom Benutzer abgebrochen"), events);
		assertEquals(List.of("INFO Vom Benutzer abgebrochen null"), statuses());
	}

	@Test
	void controlledFailureGivesErrorStatusWithItsCause() throws Exception {
		run(action("Lesen", () -> {
			throw new ExecutionFailedException("Lesen fehlgeschlagen", new IOException("Datei fehlt"));
		}));
		run(action("Schreiben", () -> {
			throw new ExecutionFailedException("Schreiben fehlgeschlagen");
		}));

		// The event gets the thrown exception itself as cause, while the status carries that
		// exception's own cause, IOException in the first case and null in the second.
		assertEquals(List.of("Lesen failed: Lesen fehlgeschlagen, ExecutionFailedException",
				"Schreiben failed: Schreiben fehlgeschlagen, ExecutionFailedException"), events);
		assertEquals(List.of("WARNING Lesen fehlgeschlagen java.io.IOException: Datei fehlt",
				"WARNING Schreiben fehlgeschlagen null"), statuses());
	}

	@Test
	void unexpectedErrorReachesExceptionCollectorAndRunnerGoesOn() throws Exception {
		run(action("Rechnen", () -> {
			throw new IllegalStateException("kaputt");
		}));
		// A RuntimeException wrapping an SQLException is expected to get a different SEVERE title
		// from the plain IllegalStateException above.
		final AbstractAction offline = action("Laden", () -> {
			throw new RuntimeException(new SQLException("keine Verbindung", "08001"));
		});
		offline.failedMsg = "Laden ging nicht";
		run(offline);

		// Unexpected errors give events with null message and cause; the status uses the default
		// text unless failedMsg is set.
		assertEquals(List.of("Rechnen failed: null, null", "Laden failed: null, null"), events);
		assertEquals(List.of("WARNING Die Aktion „Rechnen“ ist fehlgeschlagen. null", "WARNING Laden ging nicht null"),
				statuses());
		final List<String> severe = log.stream().map(LogRecord::getMessage).collect(Collectors.toList());
		assertTrue(severe.containsAll(List.of("Interner Fehler: Rechnen", "Keine Verbindung zur Datenbank: Laden")),
				severe.toString());
	}

	@Test
	void dialogsAreShownAndActionDialogRunsItsActionAfterClosing() throws Exception {
		final AbstractDialog notice = new AbstractDialog("Hinweis") {
		};
		ActionRunner.execute(notice);
		waitUntil(notice::isShowing);
		assertTrue(notice.isModal());
		// Hiding the modal dialog ends the setVisible(true) call the DialogRunner is blocked in,
		// freeing the runner.
		EventQueue.invokeLater(() -> notice.setVisible(false));

		final AbstractAction afterwards = action("Danach", () -> {
		});
		final ActionDialog question = new ActionDialog("Frage") {
			@Override
			public AbstractAction getAction() {
				return afterwards;
			}
		};
		// Held before closing the question, so the notify after its action runs cannot be missed.
		synchronized (afterwards) {
			ActionRunner.execute(question);
			waitUntil(question::isShowing);
			// No event yet: the dialog's action is expected to run only after the dialog closes.
			assertEquals(List.of(), events);
			EventQueue.invokeLater(() -> question.setVisible(false));
			afterwards.wait(10_000);
		}
		assertEquals(List.of("Danach finished"), events);
	}

	@Test
	void popupFailureShowsPopupAndRunnerTakesNextAction() throws Exception {
		run(action("Drucken", () -> {
			throw new PopupExecutionFailedException("Kein Drucker");
		}));
		// The popup is expected as a showing JDialog titled with the action's name whose content
		// holds a JOptionPane.
		waitUntil(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof JDialog
				&& "Drucken".equals(((JDialog) w).getTitle())
				&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane));
		// Runs while the popup is still open, checking the runner takes the next action.
		run(action("Weiter", () -> {
		}));

		assertEquals(List.of("Drucken failed: Kein Drucker, PopupExecutionFailedException", "Weiter finished"), events);
		assertEquals(List.of("WARNING Kein Drucker null", "INFO Die Aktion „Weiter“ wurde erfolgreich ausgeführt. null"),
				statuses());
	}

	@Test
	void progressShowsOnAppGlassPaneElseInFallbackDialog() throws Exception {
		final List<Object> calls = new CopyOnWriteArrayList<>();
		ActionRunner.setGlassPaneApplication(new ProgressGlassPaneApplication() {
			@Override
			public void setAppGlassPane(final ProgressGlassPane pane) {
				calls.add(pane);
			}

			@Override
			public void restoreAppGlassPane() {
				calls.add("restore");
			}
		});
		ActionRunner.setProgressForeground(Color.MAGENTA);
		try {
			final long start = System.currentTimeMillis();
			run(action("Glas", 0, () -> {
				// Inside the body, the last recorded call is the pane set for this action.
				final ProgressGlassPane pane = (ProgressGlassPane) calls.get(calls.size() - 1);
				assertTrue(pane.isVisible() && !pane.isBarVisible());
				waitUntil(pane::isBarVisible);
				// Level 0 is expected to keep the bar hidden for at least 3000 ms.
				assertTrue(System.currentTimeMillis() - start >= 3000);
				assertEquals(50, pane.primaryBar.getValue());
			}));
			// Second to last, because restore is recorded after the pane.
			final ProgressGlassPane pane = (ProgressGlassPane) calls.get(calls.size() - 2);
			assertEquals(Color.MAGENTA, pane.primaryBar.getForeground());
			assertEquals(100, pane.primaryBar.getValue());
			assertFalse(pane.isVisible());
			assertEquals("restore", calls.get(calls.size() - 1));

			final JDialog open = new JDialog();
			// A non-modal JDialog is left open so the next action cannot use the glass pane.
			EventQueue.invokeAndWait(() -> open.setVisible(true));
			calls.clear();
			// The level-1 action's progress is expected in a FallbackProgressDialog owned by the
			// open dialog and using the runner's foreground color.
			run(action("Dialog", 1, () -> waitUntil(() -> Arrays.stream(Window.getWindows())
					.anyMatch(w -> w instanceof FallbackProgressDialog && w.isShowing() && w.getOwner() == open
							&& ((FallbackProgressDialog) w).primaryBar.getForeground() == Color.MAGENTA))));
			// No ProgressGlassPane is handed to the application while the fallback dialog is used.
			assertFalse(calls.stream().anyMatch(ProgressGlassPane.class::isInstance));
			assertEquals(List.of("Glas finished", "Dialog finished"), events);
		}
		finally {
			// The runner's settings are static, so they are reset for later tests.
			ActionRunner.setGlassPaneApplication(null);
			ActionRunner.setProgressForeground(null);
		}
	}
}
