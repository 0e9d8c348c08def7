/*
 * Binds a start/end time input layout: a ConstraintLayout root holding a LinearLayout container
 * and two Material text-input pairs, each a TextInputLayout with its TextInputEditText. bind looks
 * up the five children by ID, end-time views first, then the container, then the start-time views.
 * It builds the binding only when all five exist. Both inflate methods route through bind, so a
 * binding never holds a null view.
 */
package evsara.com.worknow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import evsara.com.worknow.R;

public final class StartEndTimeViewBinding implements ViewBinding {
  /**
   * The root returned by getRoot; bind requires it to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText endTimeInput;

  @NonNull
  public final TextInputLayout endTimeLayout;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final TextInputEditText startTimeInput;

  @NonNull
  public final TextInputLayout startTimeLayout;

  private StartEndTimeViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText endTimeInput, @NonNull TextInputLayout endTimeLayout,
      @NonNull LinearLayout inputLayout, @NonNull TextInputEditText startTimeInput,
      @NonNull TextInputLayout startTimeLayout) {
    this.rootView = rootView;
    this.endTimeInput = endTimeInput;
    this.endTimeLayout = endTimeLayout;
    this.inputLayout = inputLayout;
    this.startTimeInput = startTimeInput;
    this.startTimeLayout = startTimeLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StartEndTimeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartEndTimeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so that the ConstraintLayout root comes back for bind;
    // parent only shapes layout params unless attachToParent is true, which also requires parent
    // to be non-null.
    View root = inflater.inflate(R.layout.start_end_time_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartEndTimeViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order end input, end layout, container, start input, start layout, and
      // the first null stops the chain; for example, if both start views are missing, only the
      // start input ID is reported.
      id = R.id.end_time_input;
      TextInputEditText endTimeInput = rootView.findViewById(R.id.end_time_input);
      if (endTimeInput == null) {
        break missingId;
      }

      id = R.id.end_time_layout;
      TextInputLayout endTimeLayout = rootView.findViewById(R.id.end_time_layout);
      if (endTimeLayout == null) {
        break missingId;
      }

      id = R.id.input_layout;
      LinearLayout inputLayout = rootView.findViewById(R.id.input_layout);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.start_time_input;
      TextInputEditText startTimeInput = rootView.findViewById(R.id.start_time_input);
      if (startTimeInput == null) {
        break missingId;
      }

      id = R.id.start_time_layout;
      TextInputLayout startTimeLayout = rootView.findViewById(R.id.start_time_layout);
      if (startTimeLayout == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, so a layout with another root type throws
      // ClassCastException instead of returning a binding.
      return new StartEndTimeViewBinding((ConstraintLayout) rootView, endTimeInput, endTimeLayout,
          inputLayout, startTimeInput, startTimeLayout);
    }
    // id holds the last ID assigned before the break, which is the first view not found, and its
    // full resource name goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
