/*
 * Binds the no-upcoming-work layout, a LinearLayout root with one text view for the next available
 * work. The inflate methods build the layout and pass its root to bind, which either finds that
 * view or throws with its resource name.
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

public final class LayoutNoUpcomingWorkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SGTextView nextAvailableWork;

  private LayoutNoUpcomingWorkBinding(@NonNull LinearLayout rootView,
      @NonNull SGTextView nextAvailableWork) {
    this.rootView = rootView;
    this.nextAvailableWork = nextAvailableWork;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoUpcomingWorkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoUpcomingWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root instead of the parent because attachment is false here; adding to
    // parent happens separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_no_upcoming_work, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoUpcomingWorkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ID is recorded first, so a failed lookup lets the code after the block report exactly
      // this view.
      id = R.id.next_available_work;
      SGTextView nextAvailableWork = rootView.findViewById(R.id.next_available_work);
      if (nextAvailableWork == null) {
        break missingId;
      }

      // The root cast to LinearLayout must succeed, or a ClassCastException is thrown even though
      // the text view was found.
      return new LayoutNoUpcomingWorkBinding((LinearLayout) rootView, nextAvailableWork);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
