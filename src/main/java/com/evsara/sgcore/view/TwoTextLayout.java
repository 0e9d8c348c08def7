/*
 * Compound layout with setters for two child text views found by the ids label and content, looked
 * up again after inflation so the setters reach the inflated children.
 */
package com.evsara.sgcore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evsara.sgcore.R;
import com.evsara.sgcore.view.util.Views;

public class TwoTextLayout extends LinearLayout {

    private SGTextView mLabelView;
    private SGTextView mContentView;

    public TwoTextLayout(Context context) {
        super(context);
        init();
    }

    public TwoTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TwoTextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mLabelView = Views.find(this, R.id.label);
        mContentView = Views.find(this, R.id.content);
    }

    /**
     * Children declared in XML are added after the constructor runs, so the constructor's lookup
     * can miss them; repeating init here binds the fields to the inflated views.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    public void setLabelText(String label) {
        mLabelView.setText(label);
    }

    public void setContentText(String content) {
        mContentView.setText(content);
    }
}
