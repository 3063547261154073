package de.talvano.common;

import de.talvano.common.gui.components.ProgressGlassPane;

/**
 * implemented by the application, which shows an action's progress as the glass pane of its frame.
 */
public interface ProgressGlassPaneApplication {
  void setAppGlassPane(ProgressGlassPane pane);

  /**
   * Called after every action, whether or not a pane was set.
   */
  void restoreAppGlassPane();
}
