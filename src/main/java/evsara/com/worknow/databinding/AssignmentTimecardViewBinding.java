/*
 * Binds the assignment_timecard_view layout, a ConstraintLayout showing an assignment's company,
 * tenant, location, position, schedule and pay texts together with a tenant logo and a separator,
 * to a typed object. bind searches for the children in declaration order, stops at the first one
 * missing and reports it by resource name. The inflate overloads only create the view tree and
 * hand it to bind.
 */
package evsara.com.worknow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evsara.sgcore.view.SGTextView;

import evsara.com.worknow.R;

@SuppressWarnings({
    "unused",
    "RedundantSuppression"
})
public final class AssignmentTimecardViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SGTextView company;

  @NonNull
  public final SGTextView jobThrough;

  @NonNull
  public final SGTextView location;

  @NonNull
  public final SGTextView payPerHour;

  @NonNull
  public final SGTextView payPerWeek;

  @NonNull
  public final SGTextView position;

  @NonNull
  public final SGTextView schedule;

  // Held as a plain View, so any widget type under separator satisfies bind.
  @NonNull
  public final View separator;

  @NonNull
  public final ImageView tenantLogo;

  @NonNull
  public final SGTextView tenantName;

  // Private, so instances come only from bind, after every view has been found.
  private AssignmentTimecardViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull SGTextView company, @NonNull SGTextView jobThrough, @NonNull SGTextView location,
      @NonNull SGTextView payPerHour, @NonNull SGTextView payPerWeek,
      @NonNull SGTextView position, @NonNull SGTextView schedule, @NonNull View separator,
      @NonNull ImageView tenantLogo, @NonNull SGTextView tenantName) {
    this.rootView = rootView;
    this.company = company;
    this.jobThrough = jobThrough;
    this.location = location;
    this.payPerHour = payPerHour;
    this.payPerWeek = payPerWeek;
    this.position = position;
    this.schedule = schedule;
    this.separator = separator;
    this.tenantLogo = tenantLogo;
    this.tenantName = tenantName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssignmentTimecardViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssignmentTimecardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by hand, so attachToParent
    // true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.assignment_timecard_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssignmentTimecardViewBinding bind(@NonNull View rootView) {
    int id;
    // The first missing view sets id and leaves the block. For example, if tenant_logo is absent,
    // the eight lookups before it succeed, id becomes R.id.tenant_logo, and tenant_name is never
    // searched.
    missingId: {
      SGTextView company = rootView.findViewById(R.id.company);
      if (company == null) {
        id = R.id.company;
        break missingId;
      }
      SGTextView jobThrough = rootView.findViewById(R.id.job_through);
      if (jobThrough == null) {
        id = R.id.job_through;
        break missingId;
      }
      SGTextView location = rootView.findViewById(R.id.location);
      if (location == null) {
        id = R.id.location;
        break missingId;
      }
      SGTextView payPerHour = rootView.findViewById(R.id.pay_per_hour);
      if (payPerHour == null) {
        id = R.id.pay_per_hour;
        break missingId;
      }
      SGTextView payPerWeek = rootView.findViewById(R.id.pay_per_week);
      if (payPerWeek == null) {
        id = R.id.pay_per_week;
        break missingId;
      }
      // This ID comes from the sgcore library's R class rather than this app's, so the layout's
      // position view must carry that library ID or bind fails here.
      SGTextView position = rootView.findViewById(com.evsara.sgcore.R.id.position);
      if (position == null) {
        id = com.evsara.sgcore.R.id.position;
        break missingId;
      }
      SGTextView schedule = rootView.findViewById(R.id.schedule);
      if (schedule == null) {
        id = R.id.schedule;
        break missingId;
      }
      View separator = rootView.findViewById(R.id.separator);
      if (separator == null) {
        id = R.id.separator;
        break missingId;
      }
      ImageView tenantLogo = rootView.findViewById(R.id.tenant_logo);
      if (tenantLogo == null) {
        id = R.id.tenant_logo;
        break missingId;
      }
      SGTextView tenantName = rootView.findViewById(R.id.tenant_name);
      if (tenantName == null) {
        id = R.id.tenant_name;
        break missingId;
      }
      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new AssignmentTimecardViewBinding((ConstraintLayout) rootView, company, jobThrough,
          location, payPerHour, payPerWeek, position, schedule, separator, tenantLogo, tenantName);
    }
    // The message names the missing view in package:type/entry form, resolved from its integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
