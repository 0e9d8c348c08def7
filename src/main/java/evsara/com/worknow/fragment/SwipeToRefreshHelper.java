/*
 * Finds the layout's pull-to-refresh view, applies the brand colour scheme, attaches the caller's
 * listener and returns the view.
 */
package evsara.com.worknow.fragment;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Objects;

import evsara.com.worknow.R;

public class SwipeToRefreshHelper {

	public static SwipeRefreshLayout findAndConfigureRefreshLayout(View parent, SwipeRefreshLayout.OnRefreshListener listener) {

		SwipeRefreshLayout srl = parent.findViewById(R.id.pull_to_refresh_layout);
		// Throws NullPointerException with this message when the parent has no view with this id.
		Objects.requireNonNull(srl, "No SwipeRefreshLayout with id pull_to_refresh_layout found");
		srl.setColorSchemeResources(R.color.brand_evsara_green, R.color.brand_medium_gray, R.color.brand_dark_gray);
		srl.setOnRefreshListener(listener);

		return srl;
	}

}
