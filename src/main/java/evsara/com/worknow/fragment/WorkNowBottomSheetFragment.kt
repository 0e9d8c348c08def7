package evsara.com.worknow.fragment

import android.app.Dialog
import android.view.View
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet that shows one layout; subclasses name theirs and fill it in setupDialog.
 */
open class WorkNowBottomSheetFragment : BottomSheetDialogFragment() {
    open var layoutResId: Int
        get() = requireArguments().getInt(ARG_LAYOUT)
        set(value) { arguments = Bundle().apply { putInt(ARG_LAYOUT, value) } }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        dialog.setContentView(View.inflate(context, layoutResId, null))
    }

    private companion object {
        const val ARG_LAYOUT = "layout"
    }
}
