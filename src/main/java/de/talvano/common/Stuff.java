package de.talvano.common;

public final class Stuff {
  private Stuff() {
  }

  /**
   * True for null or empty, after trim() when trim is true.
   */
  public static boolean isEmptyString(final String s, final boolean trim) {
    return s == null || (trim ? s.trim() : s).isEmpty();
  }
}
