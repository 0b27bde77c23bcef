/*
 * Makes enabling or disabling this layout reach every descendant view, and shows the state by
 * opacity: full when enabled, 0.4 when disabled.
 */
package com.torreza.vault.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A button-like ConstraintLayout: disabling it disables its children too and dims it.
 */
public class CustomConstraitLayout extends ConstraintLayout {

    public CustomConstraitLayout(Context context) {
        super(context);
    }

    public CustomConstraitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setChildrenEnabled(this, enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }

    /**
     * Recurses through nested groups so views at any depth follow; views added after the call keep
     * their own state until setEnabled runs again.
     */
    private void setChildrenEnabled(ViewGroup group, boolean enabled) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) child, enabled);
            }
        }
    }
}
