/*
 * Translation languages, matched from the fourth Type segment, with ENA and ENU as the English
 * variants.
 */
package cc.cc8.hopebox.model.Enums;

public enum TransLan {
    ZHS,
    ZHT,
    EN_A,
    EN_U,
    FR,
    DE
}
