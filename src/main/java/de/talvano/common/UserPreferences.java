/*
 * Access point for user preferences; as shown, getProperty ignores the key and always throws
 * IllegalStateException, reporting that the application was not initialised.
 */
package de.talvano.common;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import org.jetbrains.annotations.NonNls;

/**
 * repräsentiert die Benutzereinstellungen.
 */
public class UserPreferences {
  private static final Logger logger = Logger.getLogger(UserPreferences.class.getName());
  private static final Set<String> extraKeys = new HashSet<>();

  public UserPreferences() {
  }

  public static String getProperty(@NonNls final String key) {
    throw new IllegalStateException("Die Anwendung wurde nicht initialisiert. Der Aufruf kann nicht fortgeführt werden.");
  }
}
