/*
 * Extends ListView so that a layout file can name a header layout and a footer layout as
 * attributes. The XML constructors read these, inflate each one and add it before any adapter can
 * be set.
 */
package evsara.com.worknow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import evsara.com.worknow.R;

/**
 * A simple list view with support for adding header/footer views using XML attributes.
 */
public class HeaderFooterListView extends ListView {
	/**
	 * Only this constructor skips loadAttrs, so a list created in code has no header or footer
	 * unless one is added manually.
	 */
	public HeaderFooterListView(Context context) {
		super(context);
	}

	public HeaderFooterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttrs(context, attrs);
	}

	public HeaderFooterListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		loadAttrs(context, attrs);
	}

	/**
	 * Zero for both the default style attribute and the default style resource means values come
	 * only from the XML attributes and the theme.
	 */
	private void loadAttrs(Context context, AttributeSet attributeSet) {
		TypedArray arr = context.getTheme().obtainStyledAttributes(attributeSet,
				R.styleable.HeaderFooterListView,
				0, 0);
		try {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// -1 is the fallback for a missing attribute, so a header is added only when one is
			// declared.
			int headerViewId = arr.getResourceId(1, -1);
			if (headerViewId != -1) {
				View view = null;
				if (inflater != null) {
					view = inflater.inflate(headerViewId, null);
				}
				if (view != null) {
					// Add the header view now
					addHeaderView(view);
				}
			}

			// The footer is handled the same way as the header.
			int footerViewId = arr.getResourceId(0, -1);
			if (footerViewId != -1) {
				View view = null;
				if (inflater != null) {
					view = inflater.inflate(footerViewId, null);
				}
				if (view != null) {
					// Add the footer view now
					addFooterView(view);
				}
			}
		} finally {
			arr.recycle();
		}
	}
}
