/*
 * Gives each thread its own DecimalFormat, built lazily on that thread's first get() from a fixed
 * pattern and optional symbols, since DecimalFormat is not thread-safe. The raw ThreadLocal type
 * makes get() return Object, so callers cast the result.
 */
package de.talvano.common;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.jetbrains.annotations.NonNls;

public final class ThreadLocalDecimalFormat extends ThreadLocal {
  @NonNls private final String pattern;
  private final DecimalFormatSymbols symbols;

  public ThreadLocalDecimalFormat(final String localPattern) {
    // Without symbols, the pattern is read with the default locale's symbols.
    this(localPattern, null);
  }

  public ThreadLocalDecimalFormat(@NonNls final String localPattern, final DecimalFormatSymbols localSymbols) {
    this.pattern = localPattern;
    this.symbols = localSymbols;
  }

  @Override
  protected final Object initialValue() {
    DecimalFormat format;

    if (symbols != null) {
      format = new DecimalFormat(pattern, symbols);
    } else {
      format = new DecimalFormat(pattern);
    }

    // HALF_UP replaces DecimalFormat's default HALF_EVEN, so 0.125 with pattern 0.00 gives 0.13
    // rather than 0.12.
    format.setRoundingMode(RoundingMode.HALF_UP);
    return format;
  }
}
