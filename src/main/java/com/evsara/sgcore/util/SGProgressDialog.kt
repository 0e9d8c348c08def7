/*
 * A loading dialog that inflates its own layout, cannot be dismissed by back press or outside
 * taps, and sends setMessage text to the layout's message view.
 */
package com.evsara.sgcore.util

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.evsara.sgcore.R

/**
 * Non-cancelable loading dialog showing a custom message.
 */
class SGProgressDialog : AlertDialog {
    private lateinit var messageTextView: TextView

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        init()
    }

    /**
     * Called from both constructors, so messageTextView is set before any setMessage call.
     */
    private fun init() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_loading_dialog, null)
        messageTextView = view.findViewById(R.id.message)
        setCancelable(false)
        setView(view)
    }

    override fun setMessage(message: CharSequence?) {
        // A null message is shown as the text "null".
        messageTextView.text = message.toString()
    }
}
