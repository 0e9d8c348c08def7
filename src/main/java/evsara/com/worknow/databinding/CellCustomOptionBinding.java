/*
 * Binds the cell_custom_option layout, a ConstraintLayout with a Spinner and an SGTextView, to an
 * object that holds direct references to both. The inflate overloads build the view tree and
 * delegate to bind. bind checks the spinner first and then the text view, and throws a
 * NullPointerException naming the first missing ID.
 */
package evsara.com.worknow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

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
public final class CellCustomOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Spinner spinnerCustomOption;

  @NonNull
  public final SGTextView textCustomOption;

  private CellCustomOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Spinner spinnerCustomOption, @NonNull SGTextView textCustomOption) {
    this.rootView = rootView;
    this.spinnerCustomOption = spinnerCustomOption;
    this.textCustomOption = textCustomOption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellCustomOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellCustomOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the manual addView means attachToParent true with a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.cell_custom_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellCustomOptionBinding bind(@NonNull View rootView) {
    int id;
    // If the spinner is found but text_custom_option is absent, id becomes R.id.text_custom_option
    // and the error names that view.
    missingId: {
      Spinner spinnerCustomOption = rootView.findViewById(R.id.spinner_custom_option);
      if (spinnerCustomOption == null) {
        id = R.id.spinner_custom_option;
        break missingId;
      }
      SGTextView textCustomOption = rootView.findViewById(R.id.text_custom_option);
      if (textCustomOption == null) {
        id = R.id.text_custom_option;
        break missingId;
      }
      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new CellCustomOptionBinding((ConstraintLayout) rootView, spinnerCustomOption,
          textCustomOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
