package de.talvano.common.gui;

import javax.swing.JFrame;

public final class MainFrame {
	private static JFrame mainFrame;

	public static void setFrame(final JFrame frame) {
		mainFrame = frame;
	}

	public static JFrame getFrame() {
		// With no stored frame, every call builds and returns a separate new JFrame.
		if (mainFrame == null) {
			return new JFrame();
		} else {
			return mainFrame;
		}
	}
}
