/*
 * Holds the section-header layout's root LinearLayout and its single title text view, which bind
 * resolves once. Both inflate methods inflate the layout and hand its root to bind, so a binding
 * never holds a null title.
 */
package evsara.com.worknow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evsara.sgcore.view.SGTextView;

import evsara.com.worknow.R;

public final class ItemUpcomingSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SGTextView upcomingSectionTitle;

  private ItemUpcomingSectionHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull SGTextView upcomingSectionTitle) {
    this.rootView = rootView;
    this.upcomingSectionTitle = upcomingSectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUpcomingSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUpcomingSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that the layout root, not the parent, comes back for bind; parent
    // only supplies layout params, and it must be non-null when attachToParent is true because
    // addView is then called on it.
    View root = inflater.inflate(R.layout.item_upcoming_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUpcomingSectionHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before the lookup so that the exception below can name the title if it is
      // absent.
      id = R.id.upcoming_section_title;
      SGTextView upcomingSectionTitle = rootView.findViewById(R.id.upcoming_section_title);
      if (upcomingSectionTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException rather than the
      // missing-view exception.
      return new ItemUpcomingSectionHeaderBinding((LinearLayout) rootView, upcomingSectionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
