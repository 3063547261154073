package de.talvano.common;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import de.talvano.common.actions.AbstractAction;
import de.talvano.common.gui.MainFrame;

/**
 * meldet unerwartete Fehler im Log und, mit Bildschirm, in einem Dialog.
 */
public final class ExceptionCollector {
  private ExceptionCollector() {
  }

  /**
   * The dialog is shown later on the event thread, so the caller goes on at once.
   */
  public static void errorOccured(final String title, final Throwable e, final boolean sql, final AbstractAction action,
      final Class<?> source) {
    Logger.getLogger(source.getName()).log(Level.SEVERE, title + ": " + action.getName(), e);
    if (!GraphicsEnvironment.isHeadless()) {
      EventQueue.invokeLater(() -> JOptionPane.showMessageDialog(MainFrame.getFrame(), e.getMessage(), title,
          JOptionPane.ERROR_MESSAGE));
    }
  }
}
