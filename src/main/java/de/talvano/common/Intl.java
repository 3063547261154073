package de.talvano.common;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;

/**
 * liefert die Texte der Anwendung aus dem Bundle intl.properties.
 */
public final class Intl {
  @NonNls private static final String BUNDLE = "de.talvano.common.intl";

  private Intl() {
  }

  public static Locale getCurrentLocale() {
    return Locale.getDefault();
  }

  /**
   * The key's text for the current locale, with args filled in by MessageFormat.
   */
  public static String intl(@NonNls final String key, final Object... args) {
    final Locale locale = getCurrentLocale();
    return new MessageFormat(ResourceBundle.getBundle(BUNDLE, locale).getString(key), locale).format(args);
  }
}
