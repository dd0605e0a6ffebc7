package com.example.lyf.yflibrary;

/**
 * Integer string resource IDs kept as fixed constants; the class cannot be instantiated.
 */
public final class R$string {
    public static final int action_settings = 2131558430;
    public static final int app_name = 2131558434;
    public static final int hello_world = 2131558443;

    private R$string() {
    }
}
