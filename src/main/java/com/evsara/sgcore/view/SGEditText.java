/*
 * An EditText that applies the app font through FontLoader from XML attributes outside the layout
 * editor. It watches back-key events that arrive before the input method. When the back key is
 * released, it calls the keyboard-dismissed callback if one is set, and then lets default handling
 * continue.
 */
package com.evsara.sgcore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.evsara.sgcore.view.util.FontLoader;
import com.evsara.sgcorex.dubious.Callback;

public class SGEditText extends EditText {
    public SGEditText(Context context) {
        super(context);
    }

    public SGEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }

        FontLoader.setupFont(this, attrs);
    }

    public SGEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }

        FontLoader.setupFont(this, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP is reported, so one back press gives one callback.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mOnKeyboardDismissedListener != null) {
                mOnKeyboardDismissedListener.call(this);
            }
        }

        // The event is still passed on to the default handling after the callback.
        return super.onKeyPreIme(keyCode, event);
    }

    private Callback<SGEditText> mOnKeyboardDismissedListener;
}
