package com.example.lyf.yflibrary;

/**
 * Layout IDs that DeleteDialog and PermissionDialog inflate as their content.
 */
public final class R$layout {
    public static final int dialog_delete = 2131361837;
    public static final int dialog_permission = 2131361838;

    private R$layout() {
    }
}
