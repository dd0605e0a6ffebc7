package com.dmitrymalkovich.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the ProgressFloatingActionButton library view: a plain container. */
public class ProgressFloatingActionButton extends FrameLayout {
    public ProgressFloatingActionButton(Context context) {
        super(context);
    }

    public ProgressFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
