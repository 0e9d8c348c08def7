/*
 * Binds the date_time_input_view layout, a ConstraintLayout with a title text, a LinearLayout, and
 * a date and a time input each held as both a TextInputEditText and a TextInputLayout, to a typed
 * object. The inflate overloads create the view tree and delegate to bind. bind checks the six
 * children in a fixed order and either returns a binding in which every field is set or throws a
 * NullPointerException naming the first missing ID.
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
import com.evsara.sgcore.view.SGTextView;

import evsara.com.worknow.R;

@SuppressWarnings({
    "unused",
    "RedundantSuppression"
})
public final class DateTimeInputViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  // The edit text and its TextInputLayout are separate fields, and bind finds each under its own
  // ID; neither is derived from the other.
  @NonNull
  public final TextInputEditText dateTimeInputDate;

  @NonNull
  public final TextInputLayout dateTimeInputDateInputLayout;

  @NonNull
  public final TextInputEditText dateTimeInputTime;

  @NonNull
  public final TextInputLayout dateTimeInputTimeInputLayout;

  @NonNull
  public final SGTextView dateTimeInputTitle;

  @NonNull
  public final LinearLayout inputLayout;

  // Private, so instances come only from bind, after all six lookups have succeeded.
  private DateTimeInputViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText dateTimeInputDate,
      @NonNull TextInputLayout dateTimeInputDateInputLayout,
      @NonNull TextInputEditText dateTimeInputTime,
      @NonNull TextInputLayout dateTimeInputTimeInputLayout, @NonNull SGTextView dateTimeInputTitle,
      @NonNull LinearLayout inputLayout) {
    this.rootView = rootView;
    this.dateTimeInputDate = dateTimeInputDate;
    this.dateTimeInputDateInputLayout = dateTimeInputDateInputLayout;
    this.dateTimeInputTime = dateTimeInputTime;
    this.dateTimeInputTimeInputLayout = dateTimeInputTimeInputLayout;
    this.dateTimeInputTitle = dateTimeInputTitle;
    this.inputLayout = inputLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateTimeInputViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DateTimeInputViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by hand, so attachToParent true
    // with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.date_time_input_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateTimeInputViewBinding bind(@NonNull View rootView) {
    int id;
    // The first miss records its ID and leaves the block. For example, if date_time_input_time is
    // absent, the date field and its layout are found, id becomes R.id.date_time_input_time, and
    // the last three views are not searched.
    missingId: {
      TextInputEditText dateTimeInputDate = rootView.findViewById(R.id.date_time_input_date);
      if (dateTimeInputDate == null) {
        id = R.id.date_time_input_date;
        break missingId;
      }
      // An input layout found under this ID is not checked to contain dateTimeInputDate; only its
      // presence and type matter here.
      TextInputLayout dateTimeInputDateInputLayout = rootView.findViewById(R.id.date_time_input_date_input_layout);
      if (dateTimeInputDateInputLayout == null) {
        id = R.id.date_time_input_date_input_layout;
        break missingId;
      }
      TextInputEditText dateTimeInputTime = rootView.findViewById(R.id.date_time_input_time);
      if (dateTimeInputTime == null) {
        id = R.id.date_time_input_time;
        break missingId;
      }
      TextInputLayout dateTimeInputTimeInputLayout = rootView.findViewById(R.id.date_time_input_time_input_layout);
      if (dateTimeInputTimeInputLayout == null) {
        id = R.id.date_time_input_time_input_layout;
        break missingId;
      }
      SGTextView dateTimeInputTitle = rootView.findViewById(R.id.date_time_input_title);
      if (dateTimeInputTitle == null) {
        id = R.id.date_time_input_title;
        break missingId;
      }
      LinearLayout inputLayout = rootView.findViewById(R.id.input_layout);
      if (inputLayout == null) {
        id = R.id.input_layout;
        break missingId;
      }
      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new DateTimeInputViewBinding((ConstraintLayout) rootView, dateTimeInputDate,
          dateTimeInputDateInputLayout, dateTimeInputTime, dateTimeInputTimeInputLayout,
          dateTimeInputTitle, inputLayout);
    }
    // getResourceName converts the ID into a readable package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
