/*
 * Wraps an EditText with a title above it and a live "length / limit" counter. Its children are
 * inflated from a layout and looked up by id on each access. The character limit is held as a
 * LengthFilter on the EditText, and a text watcher refreshes the counter after every edit. Layout
 * attributes may then override the title, hint and limit.
 */
package com.evsara.sgcore.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import com.evsara.sgcore.R
import com.evsara.sgcore.util.kotlin.isEmpty
import com.evsara.sgcore.view.util.BetterLayoutInflater
import com.evsara.sgcore.view.util.SimpleTextWatcher

class CountedEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var label: CharSequence
        get() = findViewById<SGTextView>(R.id.title).text
        set(labelStr) {
            findViewById<SGTextView>(R.id.title).text = labelStr
        }

    var hint: CharSequence
        get() = findViewById<EditText>(R.id.edit_text).hint
        set(hint) {
            findViewById<EditText>(R.id.edit_text).hint = hint
        }

    /**
     * Gives an empty string when the EditText holds no text.
     */
    var text: String
        get() = findViewById<EditText>(R.id.edit_text).text?.toString() ?: ""
        set(text) {
            findViewById<EditText>(R.id.edit_text).setText(text)
        }

    /**
     * The setter replaces any existing LengthFilter with a new one and keeps all other filters, so
     * setting 500 and then 140 leaves a single filter of 140. The counter label changes only on
     * the next text edit.
     */
    var maxChars: Int = 500
        set(count) {
            field = count

            val filtersList = ArrayList<InputFilter>()

            for (filter in findViewById<EditText>(R.id.edit_text).filters) {
                if (filter !is InputFilter.LengthFilter) {
                    filtersList.add(filter)
                }
            }

            val countFilter = InputFilter.LengthFilter(count)
            filtersList.add(countFilter)
            findViewById<EditText>(R.id.edit_text).filters = filtersList.toTypedArray<InputFilter>()
        }

    val editText: EditText
        get() = findViewById<EditText>(R.id.edit_text)

    init {
        orientation = LinearLayout.VERTICAL

        // Must run before the maxChars assignment and before every accessor, since they all look
        // up children of this layout.
        BetterLayoutInflater.from(context).inflateAndAttach(R.layout.intern_counted_edittext, this)

        // Installs the length filter for the default limit.
        maxChars = maxChars

        findViewById<EditText>(R.id.edit_text).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                updateCharsRemaining()
            }
        })

        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.CountedEditText, 0, 0)
            try {

                if (a.hasValue(R.styleable.CountedEditText_label)) {
                    label = a.getString(R.styleable.CountedEditText_label) ?: ""
                }

                if (a.hasValue(R.styleable.CountedEditText_hint)) {
                    hint = a.getString(R.styleable.CountedEditText_hint) ?: ""
                }

                if (a.hasValue(R.styleable.CountedEditText_maxLength)) {
                    maxChars = a.getInt(R.styleable.CountedEditText_maxLength, 500)
                }

            } finally {
                a.recycle()
            }

        }

    }

    private fun updateCharsRemaining() {
        val length = if (findViewById<EditText>(R.id.edit_text).text != null)
            findViewById<EditText>(R.id.edit_text).text!!.length
        else
            0

        // Shows, for example, "12 / 500"; nothing is written here until the text first changes.
        findViewById<SGTextView>(R.id.remaining_label).text = "$length / $maxChars"
    }

    fun isEmpty(): Boolean {
        val text = findViewById<EditText>(R.id.edit_text)
        return text.isEmpty()
    }

}
