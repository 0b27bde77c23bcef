/*
 * A Toolbar with no behaviour of its own; both constructors only pass their arguments to
 * Toolbar's.
 */
package com.torreza.vault.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * The screens' title bar.
 */
public class Title_Toolbar extends Toolbar {

    public Title_Toolbar(Context context) {
        super(context);
    }

    public Title_Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
