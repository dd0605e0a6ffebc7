package com.example.lyf.yflibrary;

/**
 * Integer animation resource IDs; the private constructor blocks instantiation.
 */
public final class R$anim {
    public static final int activity_slide_in = 2130771980;
    public static final int activity_slide_out = 2130771981;

    private R$anim() {
    }
}
