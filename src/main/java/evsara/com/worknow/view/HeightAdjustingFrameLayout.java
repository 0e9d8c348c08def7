package evsara.com.worknow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout that subtracts its translationY (or a hijacked value) from the
 * available height when measuring, so that translated content still fits.
 */
public class HeightAdjustingFrameLayout extends FrameLayout {
	private float mHijackedTranslationY = -1;

	public HeightAdjustingFrameLayout(Context context) {
		super(context);
	}

	public HeightAdjustingFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeightAdjustingFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float translationSub;
		// Any value above -1 counts as hijacked, so 0 disables the adjustment even on a translated
		// view. -1 or lower falls back to getTranslationY().
		if (mHijackedTranslationY > -1) {
			translationSub = mHijackedTranslationY;
		} else {
			translationSub = this.getTranslationY();
		}
		int w = View.MeasureSpec.getSize(widthMeasureSpec);
		// Example: an offered height of 800 with translationY 120.7 gives 680, because the cast
		// truncates. A negative translation makes the height larger.
		int h = View.MeasureSpec.getSize(heightMeasureSpec) - (int) translationSub;
		// The spec modes are ignored, and both sizes are passed on as EXACTLY.
		setMeasuredDimension(w, h);
		// Pass the new width/height onward
		super.onMeasure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
	}

	/**
	 * Use this method to hijack the translation y to be used for height calculation. This will override
	 * the implicit translation y computation.
	 *
	 * @param y
	 * 		The desired translationY. Set to -1 for auto-computing.
	 */
	public void hijackTranslationY(float y) {
		// Only the next measure pass uses this. Nothing here requests a layout.
		mHijackedTranslationY = y;
	}
}
