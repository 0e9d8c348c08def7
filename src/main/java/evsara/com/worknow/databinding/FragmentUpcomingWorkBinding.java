/*
 * Wraps the upcoming-work layout's views in one immutable object, including a nested binding for
 * an included sub-layout. Both inflate overloads end in bind, which resolves every child by ID and
 * reports the first one it cannot find.
 */
package evsara.com.worknow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evsara.sgcore.view.BetterSwipeRefreshLayout;
import com.evsara.sgcore.view.BusyAndErrorLayout;

import evsara.com.worknow.R;

public final class FragmentUpcomingWorkBinding implements ViewBinding {
  @NonNull
  private final BusyAndErrorLayout rootView;

  @NonNull
  public final BusyAndErrorLayout busyLayout;

  @NonNull
  public final View errorView;

  /**
   * A binding object rather than a View: bind builds it from the included layout's root, so that
   * layout's children are reached through it.
   */
  @NonNull
  public final LayoutNoUpcomingWorkBinding layoutNoUpcomingWork;

  @NonNull
  public final BetterSwipeRefreshLayout pullToRefreshLayout;

  @NonNull
  public final RecyclerView upcomingWorkRv;

  private FragmentUpcomingWorkBinding(@NonNull BusyAndErrorLayout rootView,
      @NonNull BusyAndErrorLayout busyLayout, @NonNull View errorView,
      @NonNull LayoutNoUpcomingWorkBinding layoutNoUpcomingWork,
      @NonNull BetterSwipeRefreshLayout pullToRefreshLayout, @NonNull RecyclerView upcomingWorkRv) {
    this.rootView = rootView;
    this.busyLayout = busyLayout;
    this.errorView = errorView;
    this.layoutNoUpcomingWork = layoutNoUpcomingWork;
    this.pullToRefreshLayout = pullToRefreshLayout;
    this.upcomingWorkRv = upcomingWorkRv;
  }

  @Override
  @NonNull
  public BusyAndErrorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpcomingWorkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpcomingWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and attaches manually afterwards, so bind always receives
    // the layout root; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_upcoming_work, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpcomingWorkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // busyLayout is the root itself, cast rather than looked up, so a root of another type
      // raises a ClassCastException before any ID check.
      BusyAndErrorLayout busyLayout = (BusyAndErrorLayout) rootView;

      id = R.id.error_view;
      View errorView = rootView.findViewById(id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.layout_no_upcoming_work;
      View layoutNoUpcomingWork = rootView.findViewById(id);
      if (layoutNoUpcomingWork == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind always receives the included
      // layout's root view.
      LayoutNoUpcomingWorkBinding binding_layoutNoUpcomingWork = LayoutNoUpcomingWorkBinding.bind(layoutNoUpcomingWork);

      id = R.id.pull_to_refresh_layout;
      BetterSwipeRefreshLayout pullToRefreshLayout = rootView.findViewById(id);
      if (pullToRefreshLayout == null) {
        break missingId;
      }

      id = R.id.upcoming_work_rv;
      RecyclerView upcomingWorkRv = rootView.findViewById(id);
      if (upcomingWorkRv == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as busyLayout, so both refer to the same object.
      return new FragmentUpcomingWorkBinding((BusyAndErrorLayout) rootView, busyLayout, errorView,
          binding_layoutNoUpcomingWork, pullToRefreshLayout, upcomingWorkRv);
    }
    // id still holds the last ID tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
