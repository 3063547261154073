/*
 * Three distribution kinds; QUESTOR_FAMILY and ZENSUS_FAMILY each hold one.
 */
package de.talvano.common;

public enum DistributionType {
  PLAIN, QUESTOR, ZENSUS;

  public static final DistributionType[] QUESTOR_FAMILY = {QUESTOR};
  public static final DistributionType[] ZENSUS_FAMILY = {ZENSUS};
}
