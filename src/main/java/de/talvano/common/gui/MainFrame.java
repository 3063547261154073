package de.talvano.common.gui;

import javax.swing.JFrame;

public final class MainFrame {
	private static JFrame mainFrame;

	public static void setFrame(final JFrame frame) {
		mainFrame = frame;
	}

	public static JFrame getFrame() {
		// With no stored frame, one hidden JFrame is made and kept, so every call returns the same.
		if (mainFrame == null) {
			return mainFrame = new JFrame();
		} else {
			return mainFrame;
		}
	}
}
