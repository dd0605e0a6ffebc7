package com.example.lyf.yflibrary;

/**
 * Integer drawable resource ID; the private constructor blocks instantiation.
 */
public final class R$drawable {
    public static final int shape_bottom_top_line = 2131165317;

    private R$drawable() {
    }
}
