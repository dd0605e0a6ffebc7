package com.example.lyf.yflibrary;

/**
 * Integer color resource IDs held as fixed constants; the private constructor keeps the class from
 * being instantiated.
 */
public final class R$color {
    public static final int bg_blue = 2131034142;
    public static final int colorAccent = 2131034157;
    public static final int colorPrimary = 2131034158;
    public static final int colorPrimaryDark = 2131034159;
    public static final int lv_divider = 2131034181;
    public static final int shouye_lv_tv = 2131034221;
    public static final int shouye_renmen_tv = 2131034222;

    private R$color() {
    }
}
