/*
 * Shows an error message with a refresh button inside a frame. When XML attributes are present,
 * they set the message text, its color and its font. Click handling goes only to the refresh
 * button, through setOnReloadClickListener.
 */
package evsara.com.worknow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.evsara.sgcore.view.SGTextView;

import evsara.com.worknow.R;

public class BigErrorView extends FrameLayout {
	private Button mRefreshButton;

	public BigErrorView(Context context) {
		super(context);
		// With null attributes, the message, color and font stay as the inflated layout defines
		// them.
		initialize(null);
	}

	public BigErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(attrs);
	}

	public BigErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize(attrs);
	}

	private void initialize(AttributeSet attrs) {
		// Passing this as the parent with attach set to false gives the content layout params from
		// this frame, while the content is added explicitly at the end of initialize.
		View content = LayoutInflater.from(getContext()).inflate(R.layout.intern_view_big_error, this, false);
		SGTextView errorMessageField = content.findViewById(R.id.big_error_message);
		mRefreshButton = content.findViewById(R.id.error_refresh_button);

		// Only the XML constructors pass attributes, so the color default below applies only to
		// views created from a layout file.
		if (attrs != null) {
			TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.BigErrorView);
			try {
				String message = arr.getString(1);
				if (message != null) {
					errorMessageField.setText(message);
				}

				// Defaults to white
				errorMessageField.setTextColor(arr.getColor(0, -1));

				// A font value of -1 or lower means the attribute is absent, and the text view's
				// own font is kept.
				int font = arr.getInt(R.styleable.BigErrorView_textViewFont, -1);
				if (font > -1) {
					errorMessageField.setTextViewFont(font);
				}
			} finally {
				arr.recycle();
			}
		}

		this.addView(content);
	}

	public void setOnReloadClickListener(View.OnClickListener listener) {
		mRefreshButton.setOnClickListener(listener);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// Throws for any listener, including null, so clicks on the error view must be handled
		// through the refresh button instead.
		throw new UnsupportedOperationException("You probably meant to call setOnReloadClickListener");
	}
}
