/*
 * Binds the find-work layout, a LinearLayout root that holds two card views, one for browsing jobs
 * and one for browsing shifts. inflate builds the layout and delegates to bind. bind looks up both
 * cards by ID and either returns a binding with them or throws as soon as one is absent.
 */
package evsara.com.worknow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import evsara.com.worknow.R;

public final class LayoutFindWorkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView findWorkTabBrowseJobsCv;

  @NonNull
  public final CardView findWorkTabBrowseShiftsCv;

  private LayoutFindWorkBinding(@NonNull LinearLayout rootView,
      @NonNull CardView findWorkTabBrowseJobsCv, @NonNull CardView findWorkTabBrowseShiftsCv) {
    this.rootView = rootView;
    this.findWorkTabBrowseJobsCv = findWorkTabBrowseJobsCv;
    this.findWorkTabBrowseShiftsCv = findWorkTabBrowseShiftsCv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFindWorkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFindWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout root is returned for bind, then adds it to
    // parent only on request; parent must be non-null in that case.
    View root = inflater.inflate(R.layout.layout_find_work, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFindWorkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The jobs card is looked up before the shifts card, so when both are missing the exception
      // names the jobs card's ID.
      id = R.id.find_work_tab_browse_jobs_cv;
      CardView findWorkTabBrowseJobsCv = rootView.findViewById(R.id.find_work_tab_browse_jobs_cv);
      if (findWorkTabBrowseJobsCv == null) {
        break missingId;
      }

      id = R.id.find_work_tab_browse_shifts_cv;
      CardView findWorkTabBrowseShiftsCv =
          rootView.findViewById(R.id.find_work_tab_browse_shifts_cv);
      if (findWorkTabBrowseShiftsCv == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with a different root type fails here with
      // ClassCastException after both cards were found.
      return new LayoutFindWorkBinding((LinearLayout) rootView, findWorkTabBrowseJobsCv,
          findWorkTabBrowseShiftsCv);
    }
    // id still holds the ID whose lookup returned null, and its resource name becomes part of the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
