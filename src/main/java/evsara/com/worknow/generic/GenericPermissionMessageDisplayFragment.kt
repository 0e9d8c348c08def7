package evsara.com.worknow.generic

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcore.view.SGTextView
import evsara.com.worknow.R
import evsara.com.worknow.generic.GenericMessageDisplayFragment.BOTTOM_BUTTON_ENUM

/**
 *
 * The GenericPermissionMessageDisplayFragment is used to display messages to the user with a single [ImageView], a title and a message [TextView], and two bottom [SGButton]s. The fragment displays a background color behind the [ImageView], puts a drawable into the [ImageView] ([ImageView.setImageDrawable]), a [TextView] for the title, a [TextView] for a provided message, and the two bottom [SGButton]s.
 *
 * To instantiate a GenericPermissionMessageDisplayFragment, call [GenericPermissionMessageDisplayFragment.newInstance]
 *
 * The [Bundle] in the [newInstance] method takes the eight arguments and passes them via their respective extras:
 *
 * [ImageView] background color :- [Int] backgroundColor: Int to be passed to [View.setBackgroundColor] in order to set the background of the top [ConstraintLayout] object.
 *
 * [ImageView] drawable :- [Int] drawableToDisplay: Int to be passed to [ContextCompat.getDrawable] and [ImageView.setImageDrawable] in order to set the drawable of the [ImageView].
 *
 * `Title` [TextView] :- [String] titleToDisplay: text of the title.
 *
 * `Message` [TextView] :- [String] messageToDisplay: text of the message.
 *
 * Positive [SGButton] :- [String] positiveBottomButtonText: text of the positive button. The button is always made visible.
 *
 * Positive [SGButton] Attribute :- [Int] positiveBottomButtonType: Int representation of a [BOTTOM_BUTTON_ENUM] value. A value that matches neither [BOTTOM_BUTTON_ENUM.BLUE_ROUNDED] nor [BOTTOM_BUTTON_ENUM.BLUE_TEXT_ONLY] falls back to the blue rounded button.
 *
 * Negative [SGButton] :- [String] negativeBottomButtonText: text of the negative button. The button is always made visible.
 *
 * Negative [SGButton] Attribute :- [Int] negativeBottomButtonType: same rules as positiveBottomButtonType.
 *
 *
 * Note: [BOTTOM_BUTTON_ENUM] is defined in [GenericMessageDisplayFragment].
 *
 * Interface (Listener) Instruction: GenericPermissionMessageDisplayFragment can be used in an Android Activity OR nested inside another Fragment.
 *
 * If nested in another Fragment: implement OnNestedFragmentInteractionListener in the parent Fragment and from those functions, make appropriate calls to your View Model or other logic that needs to occur when either bottom button is pressed.
 *
 * Otherwise: implement OnFragmentInteractionListener in the Activity that is hosting the fragment (attaching the fragment throws if neither listener is implemented).
 *
 *
 * @see Fragment
 * @see OnFragmentInteractionListener
 * @see OnNestedFragmentInteractionListener
 * @see GenericMessageDisplayFragment
 */

class GenericPermissionMessageDisplayFragment : Fragment() {

    private lateinit var positiveBottomButton: SGButton

    private lateinit var negativeBottomButton: SGButton

    private var mListener: OnFragmentInteractionListener? = null

    private var mNestedFragmentListener: OnNestedFragmentInteractionListener? = null

    //background Color
    private var backgroundColor: Int? = null

    //Image
    private var drawableToDisplay: Int? = null

    //Text
    private var titleToDisplay: String? = ""

    private var messageToDisplay: String? = ""

    //Buttons
    private var positiveBottomButtonText: String? = ""

    private var positiveBottomButtonSelectionType: Int? = null

    private var negativeBottomButtonText: String? = ""

    private var negativeBottomButtonSelectionType: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.apply {

            // Bundle.getInt returns 0 for a missing key, so these Int fields are non-null whenever
            // arguments exist. They stay null only when no arguments were set.
            backgroundColor = getInt(EXTRAS_GENERIC_PERMISSION_BACKGROUND_COLOR)

            drawableToDisplay = getInt(EXTRAS_GENERIC_PERMISSION_DRAWABLE_TO_DISPLAY)

            // getString returns null for a missing key. A null title, message or button text shows
            // as empty text.
            titleToDisplay = getString(EXTRAS_GENERIC_PERMISSION_TITLE_TO_DISPLAY)

            messageToDisplay = getString(EXTRAS_GENERIC_PERMISSION_MESSAGE_TO_DISPLAY)

            positiveBottomButtonText = getString(EXTRAS_GENERIC_PERMISSION_POSITIVE_BOTTOM_BUTTON_TEXT)

            positiveBottomButtonSelectionType = getInt(EXTRAS_GENERIC_PERMISSION_POSITIVE_BOTTOM_BUTTON_TYPE)

            negativeBottomButtonText = getString(EXTRAS_GENERIC_PERMISSION_NEGATIVE_BOTTOM_BUTTON_TEXT)

            negativeBottomButtonSelectionType = getInt(EXTRAS_GENERIC_PERMISSION_NEGATIVE_BOTTOM_BUTTON_TYPE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_generic_permission_message_displayer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpAndInitVariables()
    }

    /**
     * Standard:
     * Set up of the views based on the arguments passed into the fragment via [newInstance]. Missing Int arguments default to 0.
     * [populateBackgroundColor]
     * [populateImage]
     * [populateTitle]
     * [populateMessage]
     * [setPositiveBottomButton]
     * [setNegativeBottomButton]
     * These functions in [setUpAndInitVariables] are also responsible for setListeners calls (if necessary)
     *
     * Note: any call to [calculateAndReturnBottomButton] with a value that matches neither
     * [BOTTOM_BUTTON_ENUM.BLUE_ROUNDED] nor [BOTTOM_BUTTON_ENUM.BLUE_TEXT_ONLY] returns the blue rounded button.
     *
     */
    private fun setUpAndInitVariables() {
        // setUpAndInitVariables runs from onViewCreated because every populate and button step
        // calls requireView(), which throws before onCreateView has returned a view. The `?: 0`
        // defaults apply only when the fragment has no arguments Bundle.
        populateBackgroundColor(backgroundColor ?: 0)

        populateImage(drawableToDisplay ?: 0)

        populateTitle(titleToDisplay)

        populateMessage(messageToDisplay)

        // Both buttons are resolved before either is configured, because the lateinit fields must
        // be assigned before setPositiveBottomButton and setNegativeBottomButton read them.
        positiveBottomButton = calculateAndReturnBottomButton(positiveBottomButtonSelectionType ?: 0, true)

        negativeBottomButton = calculateAndReturnBottomButton(negativeBottomButtonSelectionType ?: 0, false)

        setPositiveBottomButton(positiveBottomButton, positiveBottomButtonText)

        setNegativeBottomButton(negativeBottomButton, negativeBottomButtonText)
    }

    /**
     *
     * @param selection is the Int representation of the [BOTTOM_BUTTON_ENUM] value for the [SGButton] to be returned.
     * @param positive whether the button is requested for the positive or the negative action.
     *
     * @return the [SGButton] reference matching the provided parameter [selection] if valid.
     *
     * If [selection] is not a supported button selection, the blue rounded [SGButton] is returned.
     */
    private fun calculateAndReturnBottomButton(selection: Int, positive: Boolean): SGButton {
        // The lookup uses GenericMessageDisplayFragment.valueOf, not the one in this companion. It
        // yields null when no BOTTOM_BUTTON_ENUM has this buttonInt, and that null reaches the run
        // block below.
        val buttonType = GenericMessageDisplayFragment.valueOf(selection)

        return buttonType?.let {
            when (buttonType) {
                BOTTOM_BUTTON_ENUM.BLUE_ROUNDED -> {
                    if (positive) {
                        return requireView().findViewById(R.id.fragment_generic_permission_positive_blue_rounded_bottom_button)
                    } else {
                        return requireView().findViewById(R.id.fragment_generic_permission_positive_blue_rounded_bottom_button)
                    }
                }
                BOTTOM_BUTTON_ENUM.BLUE_TEXT_ONLY -> {
                    if (positive){
                        return requireView().findViewById(R.id.fragment_generic_permission_negative_text_only_bottom_button)
                    } else {
                        return requireView().findViewById(R.id.fragment_generic_permission_negative_text_only_bottom_button)
                    }
                }
                else -> null
            }

        } ?: run {
            // defaulted button choice for unsupported selections.
            return requireView().findViewById(R.id.fragment_generic_permission_positive_blue_rounded_bottom_button)
        }
    }

    /**
     *
     * @param colorID Color Int to be passed to [View.setBackgroundColor].
     */
    private fun populateBackgroundColor(colorID: Int) {
        // colorID is a color Int, not a resource id. For example, ContextCompat.getColor(context,
        // R.color.x) gives a 0xAARRGGBB value. The 0 default is 0x00000000, which is fully
        // transparent.
        requireView().findViewById<ConstraintLayout>(R.id.fragment_generic_permission_top_layout).setBackgroundColor(colorID)
    }

    /**
     * Sets the drawable with the id [drawableID] into the [ImageView], only while the fragment has a context.
     */
    private fun populateImage(drawableID: Int) {

        // The image is set only while a context exists. drawableID must name an existing drawable,
        // because ContextCompat.getDrawable throws Resources.NotFoundException for an id that
        // names no resource, such as the 0 a missing argument becomes.
        context?.also {
            val img = requireView().findViewById<ImageView>(R.id.fragment_generic_permission_iv)

            img.setImageDrawable(ContextCompat.getDrawable(requireContext(), drawableID))
        }

    }

    private fun populateTitle(message: String?){

        requireView().findViewById<SGTextView>(R.id.fragment_generic_permission_title_sgtv).text = message

    }

    private fun populateMessage(message: String?) {
        requireView().findViewById<SGTextView>(R.id.fragment_generic_permission_message_sgtv).text = message
    }

    /**
     *
     * @param button is the [SGButton] reference to set up.
     * @param text is the string representation that is to be in the [SGButton] reference text field.
     *
     * Set View to VISIBLE and add a View.OnClick to that button that calls [fragmentOnPositiveBottomButtonPressed].
     */
    private fun setPositiveBottomButton(button: SGButton, text: String?) {
        // The button is made visible whatever type was chosen.
        button.visibility = View.VISIBLE
        button.text = text
        button.setOnClickListener {
            fragmentOnPositiveBottomButtonPressed()
        }
    }

    /**
     *
     * @param button is the [SGButton] reference to set up.
     * @param text is the string representation that is to be in the [SGButton] reference text field.
     *
     * Set View to VISIBLE and add a View.OnClick to that button that calls [fragmentOnNegativeBottomButtonPressed].
     */
    private fun setNegativeBottomButton(button: SGButton, text: String?) {
        button.visibility = View.VISIBLE
        button.text = text
        button.setOnClickListener {
            fragmentOnNegativeBottomButtonPressed()
        }
    }

    /**
     * This function will call the appropriate bottom button listener function: [OnFragmentInteractionListener.onPositiveBottomButtonPressed] if that listener is set, otherwise [OnNestedFragmentInteractionListener.onPositiveBottomButtonPressed].
     *
     */
    private fun fragmentOnPositiveBottomButtonPressed() {

        // onAttach sets at most one of the two listeners, so only one of these calls can happen.
        // After onDetach both are null and the click does nothing.
        mListener?.also {
            it.onPositiveBottomButtonPressed()
        } ?: run {
            mNestedFragmentListener?.onPositiveBottomButtonPressed()
        }

    }

    /**
     * This function will call the appropriate bottom button listener function: [OnFragmentInteractionListener.onNegativeBottomButtonPressed] if that listener is set, otherwise [OnNestedFragmentInteractionListener.onNegativeBottomButtonPressed].
     *
     * If no listener is set in [onAttach], this function call will be noop.
     */
    private fun fragmentOnNegativeBottomButtonPressed() {

        mListener?.also {
            it.onNegativeBottomButtonPressed()
        } ?: run {
            mNestedFragmentListener?.onNegativeBottomButtonPressed()
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // parentFragment is null for a fragment added directly to an activity; null is never an
        // OnNestedFragmentInteractionListener, so the activity check runs. A parent fragment that
        // implements the nested listener wins even if the activity also implements
        // OnFragmentInteractionListener.
        parentFragment.also {
            if (it is OnNestedFragmentInteractionListener) {
                mNestedFragmentListener = it
            } else if (context is OnFragmentInteractionListener) {
                mListener = context
            } else {
                // Attaching fails fast here, so a host without either listener is found before any
                // button can be pressed.
                throw RuntimeException(context.toString() + " must implement OnNestedFragmentInteractionListener or OnFragmentInteractionListener")
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Both references are cleared so the detached fragment keeps no hold on its host, and
        // later clicks become no-ops.
        mListener = null
        mNestedFragmentListener = null
    }


    /**
     * Activities holding a [GenericPermissionMessageDisplayFragment]
     * implement the [OnFragmentInteractionListener]
     * functions when the parent fragment does not implement [OnNestedFragmentInteractionListener]:
     *
     * @see [onPositiveBottomButtonPressed]
     * @see [onNegativeBottomButtonPressed]
     *
     */
    interface OnFragmentInteractionListener {

        fun onPositiveBottomButtonPressed()

        fun onNegativeBottomButtonPressed()
    }

    /**
     * Fragments holding a [GenericPermissionMessageDisplayFragment] as its parent fragment
     * can implement [OnNestedFragmentInteractionListener] to handle calls when buttons are pressed
     * rather than implementing [OnFragmentInteractionListener] in that parent's activity.
     *
     * @see [onPositiveBottomButtonPressed]
     * @see [onNegativeBottomButtonPressed]
     *
     */
    interface OnNestedFragmentInteractionListener {

        fun onPositiveBottomButtonPressed()

        fun onNegativeBottomButtonPressed()
    }

    companion object {

        /**
         * Returns the first BOTTOM_BUTTON_ENUM in declaration order whose buttonInt equals value,
         * or null when none matches.
         */
        fun valueOf(value : Int) : BOTTOM_BUTTON_ENUM?{
            for (type : BOTTOM_BUTTON_ENUM in BOTTOM_BUTTON_ENUM.values()){
                if (type.buttonInt == value){
                    return type
                }
            }
            return null
        }

        /**
         * The keys are private, so only newInstance writes them. onCreate must read the same keys
         * with the same types.
         */
        private const val EXTRAS_GENERIC_PERMISSION_BACKGROUND_COLOR =
            "EXTRAS_GENERIC_PERMISSION_BACKGROUND_COLOR"

        private const val EXTRAS_GENERIC_PERMISSION_DRAWABLE_TO_DISPLAY =
            "EXTRAS_GENERIC_PERMISSION_DRAWABLE_TO_DISPLAY"

        private const val EXTRAS_GENERIC_PERMISSION_TITLE_TO_DISPLAY = "EXTRAS_GENERIC_PERMISSION_TITLE_TO_DISPLAY"

        private const val EXTRAS_GENERIC_PERMISSION_MESSAGE_TO_DISPLAY = "EXTRAS_GENERIC_PERMISSION_MESSAGE_TO_DISPLAY"

        private const val EXTRAS_GENERIC_PERMISSION_POSITIVE_BOTTOM_BUTTON_TEXT =
            "EXTRAS_GENERIC_PERMISSION_POSITIVE_BOTTOM_BUTTON_TEXT"

        private const val EXTRAS_GENERIC_PERMISSION_POSITIVE_BOTTOM_BUTTON_TYPE =
            "EXTRAS_GENERIC_PERMISSION_POSITIVE_BOTTOM_BUTTON_TYPE"

        private const val EXTRAS_GENERIC_PERMISSION_NEGATIVE_BOTTOM_BUTTON_TEXT =
            "EXTRAS_GENERIC_PERMISSION_NEGATIVE_BOTTOM_BUTTON_TEXT"

        private const val EXTRAS_GENERIC_PERMISSION_NEGATIVE_BOTTOM_BUTTON_TYPE =
            "EXTRAS_GENERIC_PERMISSION_NEGATIVE_BOTTOM_BUTTON_TYPE"

        fun newInstance(backgroundColor: Int, drawableToDisplay: Int, titleToDisplay: String, messageToDisplay: String, positiveBottomButtonText: String, positiveBottomButtonType: Int, negativeBottomButtonText : String, negativeBottomButtonType : Int) =
            GenericPermissionMessageDisplayFragment().apply {

                // The values travel in the arguments Bundle rather than constructor fields, so
                // they are still present when the fragment is recreated. Button types are Ints
                // matched against BOTTOM_BUTTON_ENUM.buttonInt.
                arguments = Bundle().apply {
                    putInt(EXTRAS_GENERIC_PERMISSION_BACKGROUND_COLOR, backgroundColor)
                    putInt(EXTRAS_GENERIC_PERMISSION_DRAWABLE_TO_DISPLAY, drawableToDisplay)
                    putString(EXTRAS_GENERIC_PERMISSION_TITLE_TO_DISPLAY, titleToDisplay)
                    putString(EXTRAS_GENERIC_PERMISSION_MESSAGE_TO_DISPLAY, messageToDisplay)
                    putString(EXTRAS_GENERIC_PERMISSION_POSITIVE_BOTTOM_BUTTON_TEXT, positiveBottomButtonText)
                    putInt(EXTRAS_GENERIC_PERMISSION_POSITIVE_BOTTOM_BUTTON_TYPE, positiveBottomButtonType)
                    putString(EXTRAS_GENERIC_PERMISSION_NEGATIVE_BOTTOM_BUTTON_TEXT, negativeBottomButtonText)
                    putInt(EXTRAS_GENERIC_PERMISSION_NEGATIVE_BOTTOM_BUTTON_TYPE, negativeBottomButtonType)

                }
            }
    }
}
