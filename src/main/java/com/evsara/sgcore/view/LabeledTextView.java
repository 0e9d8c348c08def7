package com.evsara.sgcore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsara.sgcore.R;
import com.evsara.sgcore.view.util.BetterLayoutInflater;
import com.evsara.sgcore.view.util.Views;

/**
 * Anytime you do something like ((TextView)layout.findViewById(X)).setText(String) you should just use this instead.
 * This encapsulates a common xml block like:
 * <LinearLayout>
 *     <TextView android:id=A/>
 *     <TextView android:id=B bold fontSize=18sp/>
 * </>
 *
 * As well as embedding setText as convenience methods so you can just do ltv.setLabelText("Blah");
 *
 * You can set a custom layout for LabeledTextView by using the 'includeLayout' attribute.
 * Currently, there are two possible working layouts that can be used.
 * The Main Supported Layout should be inflatable by BetterLayoutInflater, and utilize the preconfigured Resource Ids for the components.
 * Please update the corresponding resource id if the Main Supported Layout has changed.
 * Otherwise, the other possible layout is the Constraint Layout when drawableLeft is used, please do not apply any changes to this layout or it will affect the widget.
 *
 * Additionally, you can setup a DrawableLeft on the widget by using drawableLeft attribute. This will be ignored if the Resources.Id is not found for this attribute
 *
    <com.evsara.sgcore.view.LabeledTextView
    ...
    [MANDATORY] app:labelText="foo"
    app:contentText="foo"
    [OPTIONAL] app:includeLayout="@layout/layout_with_drawable_left"
    [OPTIONAL] app:drawableLeft="@drawable/arrow"
    [OPTIONAL] app:labelTextSize="23sp"
    [OPTIONAL] app:contentTextSize="23sp"
    [OPTIONAL] app:labelTextColor="#ffffff"
    [OPTIONAL] app:contentTextColor="#111776"
    [OPTIONAL] app:android:gravity="center_vertical"
    [OPTIONAL] app:labelTextFontStyle="2"
    [OPTIONAL] app:contentTextFontStyle="4"
    />
 */
public class LabeledTextView extends LinearLayout {

    private SGTextView mLabelView;
    private SGTextView mContentView;
    private ImageView mDrawableLeft;

    /*
     * No default init values for properties.  These get set in XML and can be accessed by
     * accessors and mutators.
     */

    public LabeledTextView(Context context) {
        super(context);
        init(null, 0);
    }

    public LabeledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public LabeledTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Without attributes, as with the one-argument constructor, the default layout is inflated
     * and no attribute values are applied.
     */
    private void init(AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            // Load attributes
            final TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.LabeledTextView, defStyle, 0);

            try {
                if (a.hasValue(R.styleable.LabeledTextView_includeLayout)) {
                    // A custom layout must hold SGTextView children with the ids label and
                    // content, or the casts fail.
                    int defaultLayout = a.getResourceId(R.styleable.LabeledTextView_includeLayout, 0);
                    BetterLayoutInflater.from(getContext()).inflateAndAttach(defaultLayout, this);
                    mLabelView = Views.find(this, R.id.label);
                    mContentView = Views.find(this, R.id.content);
                    mDrawableLeft = Views.find(this, R.id.drawableLeft);
                } else {
                    // mDrawableLeft stays null with the default layout, so setDrawableLeft works
                    // only with a custom layout that has a drawableLeft view.
                    BetterLayoutInflater.from(getContext()).inflateAndAttach(R.layout.intern_labeled_text_view, this);
                    mLabelView = Views.find(this, R.id.label);
                    mContentView = Views.find(this, R.id.content);
                }

                /*
                 Try to get all supported Attributes
                 */
                if (a.hasValue(R.styleable.LabeledTextView_labelText)) {
                    String labelText = a.getString(R.styleable.LabeledTextView_labelText);
                    mLabelView.setText(labelText);
                }

                if (a.hasValue(R.styleable.LabeledTextView_labelTextSize)) {
                    // getDimension already converts sp or dp to pixels, so the size is set in
                    // COMPLEX_UNIT_PX. With the default unit it would be scaled twice: 18sp at
                    // scale 2 gives 36px, which would then render as 72px.
                    float labelTextSize = a.getDimension(R.styleable.LabeledTextView_labelTextSize, 0f);
                    mLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
                }

                if (a.hasValue(R.styleable.LabeledTextView_labelTextFontStyle)){
                    // The integer is a font position, matching SGTextView's APP_FONT_* constants;
                    // the class doc's labelTextFontStyle="2" is APP_FONT_BOLD.
                    int fontStyle = a.getInt(R.styleable.LabeledTextView_labelTextFontStyle, 0);
                    mLabelView.setTextViewFont(fontStyle);
                }

                if (a.hasValue(R.styleable.LabeledTextView_contentText)) {
                    String contentText = a.getString(R.styleable.LabeledTextView_contentText);
                    mContentView.setText(contentText);
                }

                if (a.hasValue(R.styleable.LabeledTextView_contentTextSize)) {
                    float contentTextSize = a.getDimension(R.styleable.LabeledTextView_contentTextSize, 0f);
                    mContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
                }

                // android:textColor takes precedence; when it is set, labelTextColor and
                // contentTextColor are ignored.
                if (a.hasValue(R.styleable.LabeledTextView_android_textColor)) {
                    int textColor = a.getColor(R.styleable.LabeledTextView_android_textColor, Color.TRANSPARENT);
                    mLabelView.setTextColor(textColor);
                    mContentView.setTextColor(textColor);

                } else {
                    if(a.hasValue((R.styleable.LabeledTextView_labelTextColor))) {
                        int labelColor= a.getColor(R.styleable.LabeledTextView_labelTextColor, Color.GRAY);
                        mLabelView.setTextColor(labelColor);
                    }

                    if(a.hasValue((R.styleable.LabeledTextView_contentTextColor))){
                        int contentColor = a.getColor(R.styleable.LabeledTextView_contentTextColor, Color.GRAY);
                        mContentView.setTextColor(contentColor);
                    }
                }

                if (a.hasValue(R.styleable.LabeledTextView_contentTextFontStyle)){
                    int fontStyle = a.getInt(R.styleable.LabeledTextView_contentTextFontStyle, 0);
                    mContentView.setTextViewFont(fontStyle);

                }

                // The same gravity is applied to both text views.
                if (a.hasValue(R.styleable.LabeledTextView_android_gravity)) {
                    int gravity = a.getInt(R.styleable.LabeledTextView_android_gravity, 0);
                    mContentView.setGravity(gravity);
                    mLabelView.setGravity(gravity);
                }

                // The default layout has no drawableLeft view, so the attribute is ignored there.
                if (a.hasValue(R.styleable.LabeledTextView_drawableLeft) && mDrawableLeft != null) {
                    int drawable = a.getResourceId(R.styleable.LabeledTextView_drawableLeft, 0);
                    mDrawableLeft.setImageResource(drawable);
                }
            } finally {
                // Recycled in finally so the TypedArray is released even if inflation or a cast
                // throws.
                a.recycle();
            }
        } else {
            BetterLayoutInflater.from(getContext()).inflateAndAttach(R.layout.intern_labeled_text_view, this);
            mLabelView = Views.find(this, R.id.label);
            mContentView = Views.find(this, R.id.content);
        }
    }

    public void setLabelText(String text) {
        mLabelView.setText(text);
    }

    public void setContentText(String text) {
        mContentView.setText(text);
    }

    public String getLabelText() {
        return mLabelView.getText().toString();
    }

    public String getContentText() {
        return mContentView.getText().toString();
    }

    public void setDrawableLeft(int resId) {
        mDrawableLeft.setImageResource(resId);
    }
}
