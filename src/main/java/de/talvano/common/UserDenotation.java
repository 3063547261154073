/*
 * Holds German terms for users in female-and-male, female and male forms, each in three variants,
 * and picks the variant by distribution type.
 */
package de.talvano.common;

enum UserDenotation {
  FEMALE_AND_MALE("Benutzerinnen und Benutzer", "Anwenderinnen und Anwender", "Betreuerinnen und Betreuer"),
  
  FEMALE("Benutzerin", "Anwenderin", "Betreuerin"),
  
  MALE("Benutzer", "Anwender", "Betreuer");

  private final String plainName;
  private final String questorName;
  private final String zensusName;

  UserDenotation(final String localPlainName, final String localQuestorName, final String localZensusName) {
    this.plainName = localPlainName;
    this.questorName = localQuestorName;
    this.zensusName = localZensusName;
  }

  /**
   * Questor family types get questorName and zensus family types zensusName; any other type gets
   * plainName. Questor is checked first, so a type in both families gets the questor term, e.g.
   * FEMALE with a questor type gives Anwenderin.
   */
  public final String getDisplayName(final DistributionType type) {
    for (final DistributionType familyMember : DistributionType.QUESTOR_FAMILY) {
      if (familyMember.equals(type)) {
        return this.questorName;
      }
    }

    for (final DistributionType familyMember : DistributionType.ZENSUS_FAMILY) {
      if (familyMember.equals(type)) {
        return this.zensusName;
      }
    }

    return this.plainName;
  }
}
