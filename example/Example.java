/*
 * Builds a small Swing frame whose three buttons hand work to ActionRunner: a two-second Work
 * action, an action whose execute throws PopupExecutionFailedException, and a Question dialog that
 * runs Work after OK. main builds and wires the frame on the event thread, registering it as
 * MainFrame's frame and as ActionRunner's glass-pane application before the frame becomes visible.
 * While an action runs, a ProgressGlassPane can be put on the frame through setAppGlassPane, and
 * restoreAppGlassPane puts back the pane the frame had when it was built.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import de.talvano.common.ProgressGlassPaneApplication;
import de.talvano.common.actions.AbstractAction;
import de.talvano.common.actions.ActionRunner;
import de.talvano.common.actions.PopupExecutionFailedException;
import de.talvano.common.gui.MainFrame;
import de.talvano.common.gui.components.ProgressGlassPane;
import de.talvano.common.gui.dialogs.ActionDialog;

/**
 * uses the library as an application would: its frame shows the progress of the actions it runs.
 */
public class Example extends JFrame implements ProgressGlassPaneApplication {

	/**
	 * Captured while the frame is built, before any ProgressGlassPane is set, so
	 * restoreAppGlassPane returns to the frame's own glass pane.
	 */
	private final Component ownGlassPane = getGlassPane();

	Example() {
		super("Beispiel");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setLayout(new FlowLayout());
		add(button("Zwei Sekunden arbeiten", () -> ActionRunner.executeAction(new Work())));
		add(button("Fehler mit Meldung", () -> ActionRunner.executeAction(new AbstractAction("Datei lesen") {
			@Override
			public void execute() throws Exception {
				throw new PopupExecutionFailedException("Die Datei konnte nicht gelesen werden.");
			}
		})));
		add(button("Dialog öffnen", () -> ActionRunner.execute(new Question())));
	}

	@Override
	public void setAppGlassPane(final ProgressGlassPane pane) {
		setGlassPane(pane);
	}

	@Override
	public void restoreAppGlassPane() {
		setGlassPane(ownGlassPane);
	}

	/**
	 * The listener runs onClick on the event thread each time the button is pressed.
	 */
	static JButton button(final String text, final Runnable onClick) {
		final JButton button = new JButton(text);
		button.addActionListener(event -> onClick.run());
		return button;
	}

	/** takes about two seconds and succeeds; its bar shows at once */
	static final class Work extends AbstractAction {
		Work() {
			super("Zwei Sekunden arbeiten");
		}

		@Override
		public void execute() throws Exception {
			Thread.sleep(2000);
		}

		/**
		 * Any level other than 0 and 3 shows the bar at once, so level 1 skips the three-second
		 * delay.
		 */
		@Override
		public int progressDialogLevel() {
			return 1;
		}
	}

	/** runs Work when closed with OK, nothing when canceled */
	static final class Question extends ActionDialog {
		/**
		 * Stays null until OK is pressed, so after Abbrechen getAction returns null and nothing is
		 * run.
		 */
		private AbstractAction action;

		Question() {
			super("Frage");
			add(new JLabel("Soll die Aktion ausgeführt werden?"), BorderLayout.CENTER);
			final JPanel buttons = new JPanel();
			buttons.add(button("OK", () -> {
				action = new Work();
				dispose();
			}));
			buttons.add(button("Abbrechen", this::dispose));
			add(buttons, BorderLayout.SOUTH);
			pack();
			setLocationRelativeTo(getOwner());
		}

		@Override
		public AbstractAction getAction() {
			return action;
		}
	}

	public static void main(final String[] args) {
		EventQueue.invokeLater(() -> {
			final Example frame = new Example();
			// Registered before any dialog is built, since AbstractDialog takes
			// MainFrame.getFrame() as its owner.
			MainFrame.setFrame(frame);
			ActionRunner.setGlassPaneApplication(frame);
			ActionRunner.setProgressForeground(new Color(0, 128, 64));
			frame.setSize(560, 200);
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
		});
	}
}
