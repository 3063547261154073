/*
 * Gives each thread its own SimpleDateFormat, created on that thread's first get() from a fixed
 * pattern and locale. Threads using the same instance therefore do not share one formatter.
 */
package de.talvano.common;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.jetbrains.annotations.NonNls;

/**
 * repräsentiert einen thread-sicheren SimpleDateFormat.
 */
public class ThreadLocalSimpleDateFormat extends ThreadLocal<SimpleDateFormat> {
  @NonNls private final String pattern;
  private final Locale locale;

  public ThreadLocalSimpleDateFormat(@NonNls final String localPattern) {
    // Intl.getCurrentLocale() is read once here at construction, not again per thread or per call.
    this(localPattern, Intl.getCurrentLocale());
  }

  public ThreadLocalSimpleDateFormat(@NonNls final String localPattern, final Locale localLocale) {
    this.pattern = localPattern;
    this.locale = localLocale;
  }

  @Override
  protected SimpleDateFormat initialValue() {
    return new SimpleDateFormat(pattern, locale);
  }
}
