package de.talvano.common.gui.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import de.talvano.common.actions.AbstractAction;
import de.talvano.common.actions.Progress;

/**
 * A transparent glass pane that takes the mouse input meant for the frame beneath while it is visible,
 * with a box in its middle that shows the action's name, its message and primaryBar. The box starts hidden.
 */
public class ProgressGlassPane extends JPanel implements ActionProgressDisplayer {

	public Color progressFG;
	public JProgressBar primaryBar = new JProgressBar(0, 100);
	public JProgressBar secondaryBar;

	private final JLabel messageLabel = new JLabel(" ");
	private final JPanel box = new JPanel(new BorderLayout(5, 5));

	public ProgressGlassPane(final AbstractAction action) {
		super(new GridBagLayout());
		setOpaque(false);
		final MouseAdapter swallow = new MouseAdapter() {
		};
		addMouseListener(swallow);
		addMouseMotionListener(swallow);

		box.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
				BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		box.add(new JLabel(action.getName()), BorderLayout.NORTH);
		box.add(messageLabel, BorderLayout.CENTER);
		box.add(primaryBar, BorderLayout.SOUTH);
		box.setVisible(false);
		add(box);
	}

	@Override
	public void progress(final Progress progress) {
		primaryBar.setValue(progress.percent);
		messageLabel.setText(progress.message);
	}

	@Override
	public void setBarVisible(final boolean visible) {
		box.setVisible(visible);
	}

	@Override
	public boolean isBarVisible() {
		return box.isVisible();
	}
}
