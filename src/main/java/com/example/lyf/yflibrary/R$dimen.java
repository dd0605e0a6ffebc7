package com.example.lyf.yflibrary;

/**
 * Integer dimension resource IDs as fixed constants; the class cannot be instantiated.
 */
public final class R$dimen {
    public static final int activity_horizontal_margin = 2131099723;
    public static final int activity_vertical_margin = 2131099724;

    private R$dimen() {
    }
}
