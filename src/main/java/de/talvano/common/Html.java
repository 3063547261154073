/*
 * Wraps a string in html tags, e.g. "a" becomes "<html>a</html>"; a null argument yields
 * "<html>null</html>".
 */
package de.talvano.common;

public abstract class Html {
  public static String html(final String s) {
    return "<html>" + s + "</html>";
  }
}
