/*
 * Binds the job-selection layout, whose root is a LinearLayout, to typed references for its text
 * views and its selectJob radio button. Both inflate overloads load the layout and call bind. bind
 * looks each view up by id in order and throws a NullPointerException naming the first one not
 * found; otherwise it builds the instance through the private constructor. container is the root
 * itself, not a separate child.
 */
package evsara.com.worknow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evsara.sgcore.view.SGTextView;

import evsara.com.worknow.R;

public final class FragmentJobSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SGTextView company;

  /**
   * Same object as rootView, assigned in bind by casting the root.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final SGTextView jobThrough;

  @NonNull
  public final SGTextView location;

  @NonNull
  public final SGTextView position;

  @NonNull
  public final SGTextView schedule;

  /**
   * Typed as RadioButton, so its checked state can be read and set without a cast.
   */
  @NonNull
  public final RadioButton selectJob;

  @NonNull
  public final SGTextView tenantName;

  @NonNull
  public final SGTextView workDate;

  private FragmentJobSelectionBinding(@NonNull LinearLayout rootView, @NonNull SGTextView company,
      @NonNull LinearLayout container, @NonNull SGTextView jobThrough, @NonNull SGTextView location,
      @NonNull SGTextView position, @NonNull SGTextView schedule, @NonNull RadioButton selectJob,
      @NonNull SGTextView tenantName, @NonNull SGTextView workDate) {
    this.rootView = rootView;
    this.company = company;
    this.container = container;
    this.jobThrough = jobThrough;
    this.location = location;
    this.position = position;
    this.schedule = schedule;
    this.selectJob = selectJob;
    this.tenantName = tenantName;
    this.workDate = workDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJobSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated view gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJobSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's root rather than the parent, which bind
    // needs; attaching, when asked, happens separately below.
    View root = inflater.inflate(R.layout.fragment_job_selection, parent, false);
    if (attachToParent) {
      // With attachToParent true a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJobSelectionBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.company;
      SGTextView company = rootView.findViewById(id);
      if (company == null) {
        break missingId;
      }

      // No lookup: the cast throws ClassCastException if the layout root is not a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.job_through;
      SGTextView jobThrough = rootView.findViewById(id);
      if (jobThrough == null) {
        break missingId;
      }

      id = R.id.location;
      SGTextView location = rootView.findViewById(id);
      if (location == null) {
        break missingId;
      }

      // This id comes from the com.evsara.sgcore R class, not the app's, so the layout's position
      // view must carry that library id or the lookup returns null.
      id = com.evsara.sgcore.R.id.position;
      SGTextView position = rootView.findViewById(id);
      if (position == null) {
        break missingId;
      }

      id = R.id.schedule;
      SGTextView schedule = rootView.findViewById(id);
      if (schedule == null) {
        break missingId;
      }

      id = R.id.select_job;
      RadioButton selectJob = rootView.findViewById(id);
      if (selectJob == null) {
        break missingId;
      }

      id = R.id.tenant_name;
      SGTextView tenantName = rootView.findViewById(id);
      if (tenantName == null) {
        break missingId;
      }

      id = R.id.work_date;
      SGTextView workDate = rootView.findViewById(id);
      if (workDate == null) {
        break missingId;
      }

      return new FragmentJobSelectionBinding((LinearLayout) rootView, company, container, jobThrough,
          location, position, schedule, selectJob, tenantName, workDate);
    }
    // Turns the failing id into its resource name, e.g. one ending in "id/work_date" when only
    // that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
