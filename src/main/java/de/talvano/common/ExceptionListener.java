/*
 * Single-method callback interface that hands a Logger to its implementer through setListener, so
 * a lambda can serve as the implementation.
 */
package de.talvano.common;

import java.util.logging.Logger;

@FunctionalInterface
public interface ExceptionListener {
  void setListener(final Logger logger);
}
