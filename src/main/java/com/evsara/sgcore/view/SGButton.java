/*
 * A Button that applies the app font through FontLoader from its XML attributes, except in the
 * layout editor preview. The one-argument constructor applies no font.
 */
package com.evsara.sgcore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.evsara.sgcore.view.util.FontLoader;

public class SGButton extends Button {

    public SGButton(Context context) {
        super(context);
    }

    public SGButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Edit mode returns early, so the layout preview renders without FontLoader.
        if (isInEditMode()) {
            return;
        }

        FontLoader.setupFont(this, attrs);
    }

    public SGButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }

        FontLoader.setupFont(this, attrs);
    }
}
