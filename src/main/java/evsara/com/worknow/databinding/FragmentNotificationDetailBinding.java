/*
 * Binds the notification-detail layout: a BusyAndErrorLayout root holding an error view and a
 * RecyclerView. inflate loads the layout and calls bind. bind takes the root by cast and looks up
 * the two children by id, throwing a NullPointerException naming the first absent one. Otherwise
 * the private constructor stores them, and busyLayout and rootView are the same object.
 */
package evsara.com.worknow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evsara.sgcore.view.BusyAndErrorLayout;

import evsara.com.worknow.R;

public final class FragmentNotificationDetailBinding implements ViewBinding {
  @NonNull
  private final BusyAndErrorLayout rootView;

  /**
   * Same object as rootView, assigned in bind by casting the root.
   */
  @NonNull
  public final BusyAndErrorLayout busyLayout;

  @NonNull
  public final View errorView;

  @NonNull
  public final RecyclerView rvNotificationDetail;

  private FragmentNotificationDetailBinding(@NonNull BusyAndErrorLayout rootView,
      @NonNull BusyAndErrorLayout busyLayout, @NonNull View errorView,
      @NonNull RecyclerView rvNotificationDetail) {
    this.rootView = rootView;
    this.busyLayout = busyLayout;
    this.errorView = errorView;
    this.rvNotificationDetail = rvNotificationDetail;
  }

  @Override
  @NonNull
  public BusyAndErrorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the returned root is detached; the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the layout's root, so bind gets the view it casts.
    View root = inflater.inflate(R.layout.fragment_notification_detail, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // No lookup: a root of another class fails with ClassCastException.
      BusyAndErrorLayout busyLayout = (BusyAndErrorLayout) rootView;

      id = R.id.error_view;
      View errorView = rootView.findViewById(id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.rv_notification_detail;
      RecyclerView rvNotificationDetail = rootView.findViewById(id);
      if (rvNotificationDetail == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the root is cast again for the typed constructor
      // parameter.
      return new FragmentNotificationDetailBinding((BusyAndErrorLayout) rootView, busyLayout,
          errorView, rvNotificationDetail);
    }
    // If both children are missing, id still holds error_view, the first checked, so only that
    // name appears.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
