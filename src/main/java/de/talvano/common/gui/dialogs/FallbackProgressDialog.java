package de.talvano.common.gui.dialogs;

import java.awt.Color;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

import de.talvano.common.actions.AbstractAction;
import de.talvano.common.actions.Progress;
import de.talvano.common.gui.MainFrame;
import de.talvano.common.gui.components.ActionProgressDisplayer;
import de.talvano.common.gui.components.ProgressGlassPane;

/**
 * shows an action's progress in a modal dialog where the glass pane can't, over the last open dialog.
 * Its content is the glass pane's display, so it shows and hides its bar the same way.
 */
public class FallbackProgressDialog extends JDialog implements ActionProgressDisplayer {

	public Color progressFG;
	public JProgressBar primaryBar;

	private final ProgressGlassPane display;

	public FallbackProgressDialog(final AbstractAction action, final List<JDialog> alreadyOpenDialogs) {
		super(alreadyOpenDialogs.isEmpty() ? MainFrame.getFrame() : alreadyOpenDialogs.get(alreadyOpenDialogs.size() - 1),
				action.getName(), ModalityType.APPLICATION_MODAL);
		display = new ProgressGlassPane(action);
		primaryBar = display.primaryBar;
		setContentPane(display);
	}

	@Override
	public void progress(final Progress progress) {
		display.progress(progress);
	}

	@Override
	public void setBarVisible(final boolean visible) {
		display.setBarVisible(visible);
		pack();
		setLocationRelativeTo(getOwner());
	}

	@Override
	public boolean isBarVisible() {
		return display.isBarVisible();
	}
}
