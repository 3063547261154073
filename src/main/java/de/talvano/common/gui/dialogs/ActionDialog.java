package de.talvano.common.gui.dialogs;

import de.talvano.common.actions.AbstractAction;
import de.talvano.common.gui.AbstractDialog;

/**
 * A dialog whose action ActionRunner runs once the dialog has closed.
 */
public abstract class ActionDialog extends AbstractDialog {

	protected ActionDialog(final String title) {
		super(title);
	}

	/**
	 * The action to run once the dialog has closed, null when there is none (the user canceled).
	 */
	public abstract AbstractAction getAction();
}
