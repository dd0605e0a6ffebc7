package com.example.lyf.yflibrary;

/**
 * Dialog theme ID that both dialogs pass to the Dialog constructor.
 */
public final class R$style {
    public static final int custom_dialog2 = 2131624318;

    private R$style() {
    }
}
