package evsara.com.worknow.profile

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import evsara.com.worknow.R
import evsara.com.worknow.fragment.WorkNowBottomSheetFragment

/**
 * A BottomSheetFragment that displays info about Late Drops' effects on user's account.
 */
class LateDropBottomSheetFragment : WorkNowBottomSheetFragment() {

    /**
     * Layout inflated for this sheet; its customizable_text_view receives the drop count in
     * setupDialog.
     */
    override var layoutResId = R.layout.frag_bottom_sheet_late_drops
    // arbitrary default value
    private var drops = "0"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // fall back to the arguments when the saved state does not hold the value
        val bundle = savedInstanceState?.takeIf { it.containsKey(EXTRA_CUSTOM_TEXT) } ?: arguments
        // Saved state wins over arguments. A bundle without the key keeps "0", but with no bundle
        // at all the text becomes empty.
        drops = bundle?.getString(EXTRA_CUSTOM_TEXT, drops) ?: ""
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val customizableTextView = dialog.findViewById<TextView>(R.id.customizable_text_view)
        // Runs after onCreate, so drops is already resolved; a layout without the view just skips
        // the text.
        customizableTextView?.text = drops
    }

    companion object {

        /**
         * Shows the bottom sheet with the given number of late drops.
         */
        @JvmStatic
        fun showWithDrops(manager: FragmentManager, drops: Int) {
            val bottomSheetDialogFragment = LateDropBottomSheetFragment()
            val bundle = Bundle().apply {
                // Stored as a string because the view shows it as-is, e.g. 3 becomes "3".
                putString(EXTRA_CUSTOM_TEXT, drops.toString())
            }
            bottomSheetDialogFragment.arguments = bundle
            bottomSheetDialogFragment.show(manager, bottomSheetDialogFragment.tag)
        }
    }

}

/**
 * Key shared by the arguments and the saved-state bundle.
 */
private val EXTRA_CUSTOM_TEXT = "custom value to show"
