/*
 * Binds the job detail item layout, whose root is a ConstraintLayout, into an object with one
 * final field per child view. inflate creates the hierarchy and hands it to bind. bind resolves
 * the twelve child IDs in turn and either builds the binding holding all of them or stops at the
 * first missing one and throws with its resource name. Because bind accepts any view, it also
 * works for hierarchies created elsewhere, provided the root is a ConstraintLayout.
 */
package evsara.com.worknow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.maps.MapView;
import com.evsara.sgcore.view.SGTextView;

import evsara.com.worknow.R;

public final class ItemJobDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Barrier is a ConstraintLayout helper positioned from the views it references; being a View
   * subclass, it is found by ID like the others.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final LinearLayout itemJobCardDetailsDirectionsLlHolder;

  @NonNull
  public final LinearLayout itemJobCardDetailsFeedbackLayout;

  @NonNull
  public final RelativeLayout itemJobCardDetailsFeedbackPostStartLayout;

  @NonNull
  public final SGTextView itemJobCardDetailsGetDirections;

  @NonNull
  public final SGTextView itemJobCardDetailsLocationDescription;

  /**
   * Typed as the platform TextView, unlike its SGTextView siblings, so bind expects a TextView or
   * subclass at this ID.
   */
  @NonNull
  public final TextView itemJobCardDetailsLocationMapLabel;

  @NonNull
  public final SGTextView itemJobCardDetailsLocationTitle;

  @NonNull
  public final RelativeLayout itemJobCardDetailsMapContainer;

  /**
   * The binding stores only this reference to the Maps MapView.
   */
  @NonNull
  public final MapView itemJobCardDetailsMapView;

  @NonNull
  public final SGTextView itemJobCardDetailsParkingAndTransport;

  @NonNull
  public final SGTextView itemJobCardDetailsParkingAndTransportDetails;

  /**
   * Called only from bind, with every view already checked for null.
   */
  private ItemJobDetailBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull LinearLayout itemJobCardDetailsDirectionsLlHolder,
      @NonNull LinearLayout itemJobCardDetailsFeedbackLayout,
      @NonNull RelativeLayout itemJobCardDetailsFeedbackPostStartLayout,
      @NonNull SGTextView itemJobCardDetailsGetDirections,
      @NonNull SGTextView itemJobCardDetailsLocationDescription,
      @NonNull TextView itemJobCardDetailsLocationMapLabel,
      @NonNull SGTextView itemJobCardDetailsLocationTitle,
      @NonNull RelativeLayout itemJobCardDetailsMapContainer, @NonNull MapView itemJobCardDetailsMapView,
      @NonNull SGTextView itemJobCardDetailsParkingAndTransport,
      @NonNull SGTextView itemJobCardDetailsParkingAndTransportDetails) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.itemJobCardDetailsDirectionsLlHolder = itemJobCardDetailsDirectionsLlHolder;
    this.itemJobCardDetailsFeedbackLayout = itemJobCardDetailsFeedbackLayout;
    this.itemJobCardDetailsFeedbackPostStartLayout = itemJobCardDetailsFeedbackPostStartLayout;
    this.itemJobCardDetailsGetDirections = itemJobCardDetailsGetDirections;
    this.itemJobCardDetailsLocationDescription = itemJobCardDetailsLocationDescription;
    this.itemJobCardDetailsLocationMapLabel = itemJobCardDetailsLocationMapLabel;
    this.itemJobCardDetailsLocationTitle = itemJobCardDetailsLocationTitle;
    this.itemJobCardDetailsMapContainer = itemJobCardDetailsMapContainer;
    this.itemJobCardDetailsMapView = itemJobCardDetailsMapView;
    this.itemJobCardDetailsParkingAndTransport = itemJobCardDetailsParkingAndTransport;
    this.itemJobCardDetailsParkingAndTransportDetails = itemJobCardDetailsParkingAndTransportDetails;
  }

  /**
   * Returns the root typed as ConstraintLayout, so callers can use constraint-specific methods
   * without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemJobDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null because it is dereferenced for addView; with
   * false, a parent only supplies layout parameters for the root.
   */
  @NonNull
  public static ItemJobDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflated root, not the parent, is what reaches bind.
    View root = inflater.inflate(R.layout.item_job_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declaration order and the first null ends the chain, so when two IDs are
   * missing, for instance barrier and map_view, only the earlier one, barrier, appears in the
   * exception.
   */
  @NonNull
  public static ItemJobDetailBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so it identifies the failing view once the block is left by a
    // break.
    int id;
    missingId: {
      id = R.id.barrier;
      Barrier barrier = rootView.findViewById(id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.item_job_card_details_directions_ll_holder;
      LinearLayout itemJobCardDetailsDirectionsLlHolder = rootView.findViewById(id);
      if (itemJobCardDetailsDirectionsLlHolder == null) {
        break missingId;
      }

      id = R.id.item_job_card_details_feedback_layout;
      LinearLayout itemJobCardDetailsFeedbackLayout = rootView.findViewById(id);
      if (itemJobCardDetailsFeedbackLayout == null) {
        break missingId;
      }

      id = R.id.item_job_card_details_feedback_post_start_layout;
      RelativeLayout itemJobCardDetailsFeedbackPostStartLayout = rootView.findViewById(id);
      if (itemJobCardDetailsFeedbackPostStartLayout == null) {
        break missingId;
      }

      id = R.id.item_job_card_details_get_directions;
      SGTextView itemJobCardDetailsGetDirections = rootView.findViewById(id);
      if (itemJobCardDetailsGetDirections == null) {
        break missingId;
      }

      id = R.id.item_job_card_details_location_description;
      SGTextView itemJobCardDetailsLocationDescription = rootView.findViewById(id);
      if (itemJobCardDetailsLocationDescription == null) {
        break missingId;
      }

      id = R.id.item_job_card_details_location_map_label;
      TextView itemJobCardDetailsLocationMapLabel = rootView.findViewById(id);
      if (itemJobCardDetailsLocationMapLabel == null) {
        break missingId;
      }

      id = R.id.item_job_card_details_location_title;
      SGTextView itemJobCardDetailsLocationTitle = rootView.findViewById(id);
      if (itemJobCardDetailsLocationTitle == null) {
        break missingId;
      }

      id = R.id.item_job_card_details_map_container;
      RelativeLayout itemJobCardDetailsMapContainer = rootView.findViewById(id);
      if (itemJobCardDetailsMapContainer == null) {
        break missingId;
      }

      id = R.id.item_job_card_details_map_view;
      MapView itemJobCardDetailsMapView = rootView.findViewById(id);
      if (itemJobCardDetailsMapView == null) {
        break missingId;
      }

      id = R.id.item_job_card_details_parking_and_transport;
      SGTextView itemJobCardDetailsParkingAndTransport = rootView.findViewById(id);
      if (itemJobCardDetailsParkingAndTransport == null) {
        break missingId;
      }

      id = R.id.item_job_card_details_parking_and_transport_details;
      SGTextView itemJobCardDetailsParkingAndTransportDetails = rootView.findViewById(id);
      if (itemJobCardDetailsParkingAndTransportDetails == null) {
        break missingId;
      }

      // The root is cast only here, after all twelve lookups, so a wrong root type is reported as
      // a ClassCastException only when every ID is present.
      return new ItemJobDetailBinding((ConstraintLayout) rootView, barrier,
          itemJobCardDetailsDirectionsLlHolder, itemJobCardDetailsFeedbackLayout,
          itemJobCardDetailsFeedbackPostStartLayout, itemJobCardDetailsGetDirections,
          itemJobCardDetailsLocationDescription, itemJobCardDetailsLocationMapLabel,
          itemJobCardDetailsLocationTitle, itemJobCardDetailsMapContainer, itemJobCardDetailsMapView,
          itemJobCardDetailsParkingAndTransport, itemJobCardDetailsParkingAndTransportDetails);
    }
    // id is left at the ID whose lookup returned null; getResourceName renders it as
    // package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
