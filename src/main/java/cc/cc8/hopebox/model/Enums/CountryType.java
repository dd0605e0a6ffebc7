/*
 * Region codes whose constant names are also the country keys that LanguageResponse matches.
 */
package cc.cc8.hopebox.model.Enums;

public enum CountryType {
    JP,
    KR,
    I11L,
    NA,
    TW,
    SA,
    Steam
}
