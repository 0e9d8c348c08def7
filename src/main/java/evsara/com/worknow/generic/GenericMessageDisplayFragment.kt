/*
 * Shows a configurable message screen whose background color, optional center image, message text
 * and bottom button all come from arguments built by newInstance. onCreate copies the argument
 * bundle into fields, and onViewCreated then applies them to the inflated layout, picking one of
 * several button views from an integer selection. A tap on that button is forwarded to a parent
 * fragment implementing OnNestedFragmentInteractionListener, or otherwise to the host context
 * implementing OnFragmentInteractionListener. onAttach requires one of these listeners and
 * onDetach clears both.
 */
package evsara.com.worknow.generic

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.evsara.sgcore.app.SGFragment
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcore.view.util.Views
import evsara.com.worknow.R
import evsara.com.worknow.util.Extras.Companion.EXTRAS_GENERIC_BACKGROUND_COLOR
import evsara.com.worknow.util.Extras.Companion.EXTRAS_GENERIC_BOTTOM_BUTTON_SELECTION
import evsara.com.worknow.util.Extras.Companion.EXTRAS_GENERIC_BOTTOM_BUTTON_TEXT
import evsara.com.worknow.util.Extras.Companion.EXTRAS_GENERIC_DRAWABLE_TO_DISPLAY
import evsara.com.worknow.util.Extras.Companion.EXTRAS_GENERIC_MESSAGE_TO_DISPLAY

class GenericMessageDisplayFragment : SGFragment() {

  /**
   * These stay null only when no arguments bundle was set, because onCreate otherwise assigns them
   * from getInt.
   */
  private var backgroundColor: Int? = null
  private var drawableToDisplay: Int? = null
  private var messageToDisplay: String = ""
  private lateinit var bottomButton: SGButton
  private var bottomButtonText: String = ""
  private var bottomButtonSelectionPassedIn: Int? = null
  
  private var listener: OnFragmentInteractionListener? = null
  private var nestedListener: OnNestedFragmentInteractionListener? = null

  /**
   * buttonInt is the integer passed to newInstance as bottomButtonSelection, and valueOf maps it
   * back to a constant.
   */
  enum class BOTTOM_BUTTON_ENUM( val buttonInt: Int) {
    GREEN(0),
    BLUE(1),
    BLUE_ROUNDED(2),
    BLUE_TEXT_ONLY(3);
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      // getInt yields 0 for a missing key, so an absent extra becomes 0 here rather than null.
      this.backgroundColor = it.getInt(EXTRAS_GENERIC_BACKGROUND_COLOR)
      this.drawableToDisplay = it.getInt(EXTRAS_GENERIC_DRAWABLE_TO_DISPLAY)
      messageToDisplay = it.getString(EXTRAS_GENERIC_MESSAGE_TO_DISPLAY) ?: ""
      bottomButtonText = it.getString(EXTRAS_GENERIC_BOTTOM_BUTTON_TEXT) ?: ""
      this.bottomButtonSelectionPassedIn = it.getInt(EXTRAS_GENERIC_BOTTOM_BUTTON_SELECTION)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {

    return inflater.inflate(R.layout.fragment_generic_confirmed, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setUpAndInitVariables()
  }

  private fun setUpAndInitVariables() {
    // The 0 fallbacks only matter when arguments were absent; a drawable of 0 hides the image, and
    // a color of 0 is fully transparent.
    populateBackgroundColor(backgroundColor ?: 0)
    populateCenterImage(drawableToDisplay ?: 0)
    populateMessage(messageToDisplay)
    bottomButton = calculateAndReturnBottomButton(
        bottomButtonSelectionPassedIn ?: 0)
    setBottomButton(bottomButton, bottomButtonText)
  }

  private fun calculateAndReturnBottomButton(selection: Int): SGButton {
    // valueOf returns null for an integer with no constant, for example 7, which falls to the else
    // branch and uses the same button view as GREEN and BLUE_TEXT_ONLY.
    val bottomButtonSelectionEnum = valueOf(selection)
    when (bottomButtonSelectionEnum) {
      BOTTOM_BUTTON_ENUM.GREEN -> {
        // view!! holds only because this runs from onViewCreated, after onCreateView has returned
        // the inflated layout.
        return view!!.findViewById<SGButton>(R.id.fragment_generic_confirmed_bottom_button)
      }
      BOTTOM_BUTTON_ENUM.BLUE -> {
        return view!!.findViewById<SGButton>(R.id.fragment_generic_blue_bottom_button)
      }
      BOTTOM_BUTTON_ENUM.BLUE_ROUNDED -> {
        return view!!.findViewById<SGButton>(R.id.fragment_generic_blue_rounded_bottom_button)
      }
      BOTTOM_BUTTON_ENUM.BLUE_TEXT_ONLY -> {
        return view!!.findViewById<SGButton>(R.id.fragment_generic_confirmed_bottom_button)
      }
      else -> {
        return view!!.findViewById<SGButton>(R.id.fragment_generic_confirmed_bottom_button)
      }
    }
  }

  private fun populateBackgroundColor(colorID: Int) {
    view?.findViewById<ConstraintLayout>(R.id.fragment_generic_top_layout)!!.setBackgroundColor(
        colorID)
  }

  /**
   * The image is shown only for a nonzero drawableID; the visibility call sits outside let, so it
   * still runs when context is null.
   */
  private fun populateCenterImage(drawableID: Int) {
    this.context?.let {
      val drawable: Drawable? = if (drawableID != 0) ContextCompat.getDrawable(
          it,
          drawableID
      ) else null
      view!!.findViewById<ImageView>(R.id.fragment_generic_confirmed_iv).setImageDrawable(drawable)
    }
    Views.setVisibleOrGone(view!!.findViewById<ImageView>(R.id.fragment_generic_confirmed_iv), drawableID != 0)
  }

  private fun populateMessage(message: String){
    view!!.findViewById<SGTextView>(R.id.fragment_generic_confirmed_message_sgtv).text = message

  }

  private fun setBottomButton(sgButton: SGButton,
      text: String) {
    // The button's visibility is derived from the text, so the text passed to newInstance, or an
    // empty string when that extra is absent, decides whether it appears.
    Views.setVisibleOrGoneBasedOnStringValue(sgButton, text)
    sgButton.text = text
    sgButton.setOnClickListener { fragmentOnBottomButtonPressed() }
  }

  private fun fragmentOnBottomButtonPressed(){
    // At most one listener is set, because onAttach assigns only one of them.
    if (listener != null) {
      listener!!.onBottomButtonPressed()
    } else if (nestedListener != null) {
      nestedListener!!.onBottomButtonPressed()
    }
  }
  
  override fun onAttach(context: Context) {
    super.onAttach(context)
    val parentFragment = parentFragment
    // The parent fragment is checked first, so a nested instance reports to its parent even when
    // the activity also implements OnFragmentInteractionListener; if neither matches, attaching
    // fails with this exception.
    if (parentFragment is OnNestedFragmentInteractionListener) {
      nestedListener = parentFragment
    } else if (context is OnFragmentInteractionListener) {
      listener = context
    } else {
      throw RuntimeException(context.toString() + " must implement OnNestedFragmentInteractionListener or OnFragmentInteractionListener")
    }
  }

  /**
   * Clearing both means a button press after detach calls nothing, and the host is no longer
   * referenced.
   */
  override fun onDetach() {
    super.onDetach()
    listener = null
    nestedListener = null
  }

  interface OnFragmentInteractionListener {
    fun onBottomButtonPressed()
  }
  
  interface OnNestedFragmentInteractionListener {
    fun onBottomButtonPressed()
  }

  companion object {

    /**
     * Linear search over the constants; the first matching buttonInt wins, and an integer with no
     * match gives null.
     */
    fun valueOf(value: Int): BOTTOM_BUTTON_ENUM? =
        BOTTOM_BUTTON_ENUM.values().find { it.buttonInt == value }

    /**
     * bottomButtonSelection should be one of the buttonInt values, and passing 0 for
     * drawableToDisplay hides the center image.
     */
    fun newInstance( backgroundColor: Int,  drawableToDisplay: Int,  messageToDisplay: String,
                     bottomButtonSelection: Int, bottomButtonText: String): GenericMessageDisplayFragment {
      val fragment = GenericMessageDisplayFragment()
      val bundle = Bundle()
      bundle.putInt(EXTRAS_GENERIC_BACKGROUND_COLOR, backgroundColor)
      bundle.putInt(EXTRAS_GENERIC_DRAWABLE_TO_DISPLAY, drawableToDisplay)
      bundle.putString( EXTRAS_GENERIC_MESSAGE_TO_DISPLAY, messageToDisplay)
      bundle.putString(EXTRAS_GENERIC_BOTTOM_BUTTON_TEXT, bottomButtonText)
      bundle.putInt(EXTRAS_GENERIC_BOTTOM_BUTTON_SELECTION, bottomButtonSelection)
      fragment.arguments = bundle
      return fragment
    }
  }
}
