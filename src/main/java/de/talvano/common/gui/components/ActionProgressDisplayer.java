package de.talvano.common.gui.components;

import de.talvano.common.actions.Progress;

/**
 * shows the progress of the running action; ActionRunner calls it on the event thread.
 */
public interface ActionProgressDisplayer {
	void progress(Progress progress);

	void setBarVisible(boolean visible);

	boolean isBarVisible();

	void setVisible(boolean visible);
}
