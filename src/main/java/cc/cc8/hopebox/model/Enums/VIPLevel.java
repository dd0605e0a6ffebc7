/*
 * Membership tiers; LanguageResponse maps the third Type segment to VIP, Test and the eight Lv
 * levels.
 */
package cc.cc8.hopebox.model.Enums;

public enum VIPLevel {
    Level1,
    Level2,
    Level3,
    Level4,
    Level5,
    Level6,
    Level7,
    Level8,
    VIP,
    Test,
    VIP_Year,
    VIP_FEVER
}
