/*
 * Unit tests for the package's small helpers, each checking one expected result: HTML wrapping, a
 * cancel Progress, rounding and locale of thread-local formats, display names by distribution
 * type, the fallback main frame and UserPreferences before setup.
 */
package de.talvano.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import de.talvano.common.actions.Progress;
import de.talvano.common.gui.MainFrame;

class CommonTest {

  @Test
  void htmlWrapsTextUnescaped() {
    assertEquals("<html><b>Hallo</b></html>", Html.html("<b>Hallo</b>"));
  }

  @Test
  void cancelProgressIsFullAndPrintsItsMessage() {
    final Progress progress = Progress.createCancel("Abbruch");
    assertEquals(4, progress.state);
    assertEquals("100% null: Abbruch", progress.toString());
  }

  @Test
  void decimalFormatRoundsHalfUp() {
    // 2.5 is expected to give 3, while DecimalFormat's default HALF_EVEN rounding would give 2.
    assertEquals("3", ((DecimalFormat) new ThreadLocalDecimalFormat("0").get()).format(2.5));
  }

  @Test
  void dateFormatTakesIntlLocale() {
    // The default locale is saved and restored in finally, so GERMANY does not leak into later
    // tests.
    final Locale before = Locale.getDefault();
    Locale.setDefault(Locale.GERMANY);
    try {
      assertEquals("März", new ThreadLocalSimpleDateFormat("MMMM").get()
          .format(new GregorianCalendar(2026, Calendar.MARCH, 1).getTime()));
    } finally {
      Locale.setDefault(before);
    }
  }

  @Test
  void displayNameFollowsDistributionFamily() {
    assertEquals("Anwenderin", UserDenotation.FEMALE.getDisplayName(DistributionType.QUESTOR));
    assertEquals("Betreuer", UserDenotation.MALE.getDisplayName(DistributionType.ZENSUS));
    assertEquals("Benutzerinnen und Benutzer", UserDenotation.FEMALE_AND_MALE.getDisplayName(DistributionType.PLAIN));
    // A null distribution type is expected to give the plain form.
    assertEquals("Benutzer", UserDenotation.MALE.getDisplayName(null));
  }

  @Test
  void mainFrameWithoutApplicationFrameIsMadeOnce() {
    // Clearing the frame makes getFrame create one; both calls are expected to return that same
    // instance.
    MainFrame.setFrame(null);
    assertSame(MainFrame.getFrame(), MainFrame.getFrame());
  }

  @Test
  void preferencesRefuseBeforeInitialization() {
    assertThrows(IllegalStateException.class, () -> UserPreferences.getProperty("server"));
  }
}
