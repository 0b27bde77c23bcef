package com.torreza.vault.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The view the intruder camera draws its preview on.
 */
public class Auto_Fit_Texture_View extends TextureView {

    public Auto_Fit_Texture_View(Context context) {
        super(context);
    }

    public Auto_Fit_Texture_View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
