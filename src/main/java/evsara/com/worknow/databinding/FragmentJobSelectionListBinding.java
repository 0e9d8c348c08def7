/*
 * Binds the job-selection list layout, rooted in a BusyAndErrorLayout, to a RecyclerView, an error
 * view and the text views for the no-jobs case. inflate loads the layout and hands it to bind.
 * bind takes the root by cast and finds the other views by id in order. It throws a
 * NullPointerException naming the first one missing; busyLayout and the private root are the same
 * object.
 */
package evsara.com.worknow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evsara.sgcore.view.BusyAndErrorLayout;
import com.evsara.sgcore.view.SGTextView;

import evsara.com.worknow.R;

public final class FragmentJobSelectionListBinding implements ViewBinding {
  @NonNull
  private final BusyAndErrorLayout rootView;

  /**
   * Same instance as rootView, exposed publicly under its own name.
   */
  @NonNull
  public final BusyAndErrorLayout busyLayout;

  @NonNull
  public final SGTextView emptyJobExplanation;

  @NonNull
  public final SGTextView emptyJobSelection;

  /**
   * Bound as plain View, so callers get no subclass methods on it without a cast.
   */
  @NonNull
  public final View errorView;

  @NonNull
  public final ConstraintLayout jobSelectionEmptyRl;

  @NonNull
  public final RecyclerView jobSelectionList;

  private FragmentJobSelectionListBinding(@NonNull BusyAndErrorLayout rootView,
      @NonNull BusyAndErrorLayout busyLayout, @NonNull SGTextView emptyJobExplanation,
      @NonNull SGTextView emptyJobSelection, @NonNull View errorView,
      @NonNull ConstraintLayout jobSelectionEmptyRl, @NonNull RecyclerView jobSelectionList) {
    this.rootView = rootView;
    this.busyLayout = busyLayout;
    this.emptyJobExplanation = emptyJobExplanation;
    this.emptyJobSelection = emptyJobSelection;
    this.errorView = errorView;
    this.jobSelectionEmptyRl = jobSelectionEmptyRl;
    this.jobSelectionList = jobSelectionList;
  }

  @Override
  @NonNull
  public BusyAndErrorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJobSelectionListBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the root is returned detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJobSelectionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the layout's own root, so bind receives the
    // BusyAndErrorLayout it casts.
    View root = inflater.inflate(R.layout.fragment_job_selection_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJobSelectionListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // The root is taken by cast, so a layout whose root is another class fails here with
      // ClassCastException before any id check.
      BusyAndErrorLayout busyLayout = (BusyAndErrorLayout) rootView;

      id = R.id.empty_job_explanation;
      // First lookup in order, so if it and later views are all missing, only
      // empty_job_explanation is named.
      SGTextView emptyJobExplanation = rootView.findViewById(id);
      if (emptyJobExplanation == null) {
        break missingId;
      }

      id = R.id.empty_job_selection;
      SGTextView emptyJobSelection = rootView.findViewById(id);
      if (emptyJobSelection == null) {
        break missingId;
      }

      id = R.id.error_view;
      View errorView = rootView.findViewById(id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.job_selection_empty_rl;
      ConstraintLayout jobSelectionEmptyRl = rootView.findViewById(id);
      if (jobSelectionEmptyRl == null) {
        break missingId;
      }

      id = R.id.job_selection_list;
      RecyclerView jobSelectionList = rootView.findViewById(id);
      if (jobSelectionList == null) {
        break missingId;
      }

      return new FragmentJobSelectionListBinding((BusyAndErrorLayout) rootView, busyLayout,
          emptyJobExplanation, emptyJobSelection, errorView, jobSelectionEmptyRl, jobSelectionList);
    }
    // Reached only after a break, with id holding the first missing view's id; getResourceName
    // gives its full qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
