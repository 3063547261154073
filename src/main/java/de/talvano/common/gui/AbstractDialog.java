package de.talvano.common.gui;

import javax.swing.JDialog;

/**
 * A modal dialog over the main frame; ActionRunner.execute shows it on a DialogRunner.
 */
public abstract class AbstractDialog extends JDialog {

	protected AbstractDialog(final String title) {
		super(MainFrame.getFrame(), title, true);
	}
}
