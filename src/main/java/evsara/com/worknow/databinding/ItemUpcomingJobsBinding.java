/*
 * Wraps the upcoming-job card layout and exposes its nine child views, plus the card itself, as
 * final fields, so callers reach them without repeated lookups. Callers either use one of the two
 * inflate methods, which both end in bind, or pass an already inflated view straight to bind. bind
 * resolves each child by ID in a fixed order and builds the instance only when all of them are
 * found. If any is absent it throws, naming the first missing ID. Fields are set once in the
 * private constructor and never reassigned.
 */
package evsara.com.worknow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.evsara.sgcore.view.SGTextView;

import evsara.com.worknow.R;

public final class ItemUpcomingJobsBinding implements ViewBinding {
  /**
   * The inflated layout root that getRoot returns; bind requires it to be a CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final SGTextView company;

  @NonNull
  public final SGTextView jobStartDate;

  @NonNull
  public final SGTextView jobThrough;

  @NonNull
  public final SGTextView payPerHour;

  @NonNull
  public final SGTextView payPerWeek;

  @NonNull
  public final SGTextView position;

  @NonNull
  public final SGTextView schedule;

  @NonNull
  public final View separator;

  @NonNull
  public final ImageView tenantLogo;

  /**
   * Holds the same object as rootView, because bind passes the cast root for both constructor
   * arguments.
   */
  @NonNull
  public final CardView upcomingJobCard;

  private ItemUpcomingJobsBinding(@NonNull CardView rootView, @NonNull SGTextView company,
      @NonNull SGTextView jobStartDate, @NonNull SGTextView jobThrough,
      @NonNull SGTextView payPerHour, @NonNull SGTextView payPerWeek,
      @NonNull SGTextView position, @NonNull SGTextView schedule, @NonNull View separator,
      @NonNull ImageView tenantLogo, @NonNull CardView upcomingJobCard) {
    this.rootView = rootView;
    this.company = company;
    this.jobStartDate = jobStartDate;
    this.jobThrough = jobThrough;
    this.payPerHour = payPerHour;
    this.payPerWeek = payPerWeek;
    this.position = position;
    this.schedule = schedule;
    this.separator = separator;
    this.tenantLogo = tenantLogo;
    this.upcomingJobCard = upcomingJobCard;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUpcomingJobsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUpcomingJobsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the inflater returns the layout root itself, which is what bind
    // needs; passing parent still lets it build matching layout params, and attaching is done by
    // hand below.
    View root = inflater.inflate(R.layout.item_upcoming_jobs, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUpcomingJobsBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup and breaks out on null, so after the block
    // id names the first missing view; if several are absent, the lookup order decides which one
    // is reported.
    missingId: {
      id = R.id.company;
      SGTextView company = rootView.findViewById(R.id.company);
      if (company == null) {
        break missingId;
      }

      id = R.id.job_start_date;
      SGTextView jobStartDate = rootView.findViewById(R.id.job_start_date);
      if (jobStartDate == null) {
        break missingId;
      }

      id = R.id.job_through;
      SGTextView jobThrough = rootView.findViewById(R.id.job_through);
      if (jobThrough == null) {
        break missingId;
      }

      id = R.id.pay_per_hour;
      SGTextView payPerHour = rootView.findViewById(R.id.pay_per_hour);
      if (payPerHour == null) {
        break missingId;
      }

      id = R.id.pay_per_week;
      SGTextView payPerWeek = rootView.findViewById(R.id.pay_per_week);
      if (payPerWeek == null) {
        break missingId;
      }

      // This ID comes from the sgcore library's resource class rather than the app's, so the
      // layout's position view must carry that shared ID for the lookup to succeed.
      id = com.evsara.sgcore.R.id.position;
      SGTextView position = rootView.findViewById(com.evsara.sgcore.R.id.position);
      if (position == null) {
        break missingId;
      }

      id = R.id.schedule;
      SGTextView schedule = rootView.findViewById(R.id.schedule);
      if (schedule == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = rootView.findViewById(R.id.separator);
      if (separator == null) {
        break missingId;
      }

      id = R.id.tenant_logo;
      ImageView tenantLogo = rootView.findViewById(R.id.tenant_logo);
      if (tenantLogo == null) {
        break missingId;
      }

      // No lookup is done for the card because it is the root; a root of any other type fails this
      // cast with ClassCastException instead of the missing-view exception.
      CardView upcomingJobCard = (CardView) rootView;

      return new ItemUpcomingJobsBinding((CardView) rootView, company, jobStartDate, jobThrough,
          payPerHour, payPerWeek, position, schedule, separator, tenantLogo, upcomingJobCard);
    }
    // Reached only when a lookup above broke out; getResourceName turns the numeric ID into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
