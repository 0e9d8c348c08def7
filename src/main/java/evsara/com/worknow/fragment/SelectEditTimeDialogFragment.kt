/*
 * Shows a dialog with a single time and lets the user confirm it, cancel, or re-pick its hour and
 * minute in a material time picker, passing each action to a listener. newInstance packs titles,
 * the starting time, optional bounds, a zone ID and message text into arguments. onCreateDialog
 * reads them back, builds the AlertDialog and sets time to now when none was given. onStart
 * refreshes the text and error views and wires the neutral button to open the picker. The picker's
 * callback rewrites time and asks the listener for error text, so every step reads and writes the
 * shared time field.
 */
package evsara.com.worknow.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.evsara.sgcore.view.SGButton
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcorex.util.SGDateUtils
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

import evsara.com.worknow.R
import evsara.com.worknow.util.Extras

class SelectEditTimeDialogFragment : DialogFragment() {

    private var dialogTitle: String? = ""
    private var timePickerDialogTitle: String? = ""
    private var allowEdit: Boolean = false
    /**
     * Current selection, public so callers can read it. The non-null assertions elsewhere rely on
     * onCreateDialog filling it before any button or picker callback runs.
     */
    var time: DateTime? = null
    private var minTime: DateTime? = null
    private var maxTime: DateTime? = null
    /**
     * Zone ID used for display and picking. time keeps its own zone, and the two are converted at
     * each use.
     */
    private var timeZone: String? = null
    private var timeSGTV: SGTextView? = null
    private var errorSGTV: SGTextView? = null
    /**
     * Held only in memory, not in arguments, so each new instance needs
     * setOnDialogInteractionListener before its callbacks can reach anyone.
     */
    private var mListener: OnDialogInteractionListener? = null
    private var messageButtonText: String? = null
    private var messageButton: SGButton? = null

    interface OnDialogInteractionListener {
        fun onPositiveButtonClick(dateTime: DateTime)
        fun onNegativeButtonClick()
        fun onDialogMessageClick()
        /**
         * An empty return means no error, and updateErrorText then hides the error view.
         */
        fun validateTimeAndGetErrorToDisplay(newDateTimeSelected: DateTime): String
        fun onMessageButtonClick()
    }

    /**
     * Standard dialog creation. Get view, set text, prepare the styled button dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        arguments?.let {
            dialogTitle = it.getString(Extras.SELECT_EDIT_TIME_DIALOG_TITLE)
            timePickerDialogTitle = it.getString(Extras.SELECT_EDIT_TIME_PICKER_DIALOG_TITLE)
            allowEdit = it.getBoolean(Extras.SELECT_EDIT_TIME_PICKER_ALLOW_EDIT)
            time = it.getSerializable(Extras.DEFAULT_DATE_TIME) as DateTime?
            minTime = it.getSerializable(Extras.MINIMUM_TIME) as DateTime?
            maxTime = it.getSerializable(Extras.MAXIMUM_TIME) as DateTime?
            timeZone = it.getString(Extras.TIME_ZONE)
            messageButtonText = it.getString(Extras.SELECT_EDIT_TIME_PICKER_MESSAGE_BUTTON_TEXT)
        }
        val inflater = activity?.layoutInflater
        val view = inflater?.inflate(R.layout.fragment_select_edit_time_dialog, null)
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(dialogTitle)
        builder.setView(view)
        builder.setPositiveButton(
            getString(R.string.confirm),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, id: Int) {
                    // time is non-null here because onCreateDialog defaults it before the dialog
                    // exists.
                    mListener?.onPositiveButtonClick(time!!)
                }
            }
        )
        builder.setNegativeButton(
            getString(R.string.cancel),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, id: Int) {
                    dismiss()
                    mListener?.onNegativeButtonClick()
                }
            }
        )
        if (allowEdit) {
            // The empty listener only makes the button appear; the real handler is attached in
            // onStart, once the dialog has created its buttons.
            builder.setNeutralButton(R.string.edit, { dialog, which -> })
        }

        timeSGTV = view?.findViewById(R.id.fragment_select_edit_time_time_sgtv)
        errorSGTV = view?.findViewById(R.id.fragment_select_edit_time_error_sgtv)
        messageButton =
            view?.findViewById(R.id.fragment_select_edit_time_message_button_text_only_button)
        messageButton?.let {
            // Hidden when the text is null or empty, so the button takes no space.
            it.visibility = if (messageButtonText.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        messageButton?.text = messageButtonText
        messageButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mListener?.onMessageButtonClick()
            }
        })

        timeSGTV?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mListener?.onDialogMessageClick()
            }
        })
        // Must run before updateTimeText and before any callback dereferences time.
        time?.let { } ?: run { time = DateTime.now() }

        updateTimeText()
        return builder.create()
    }

    fun setUpAndShowTimePicker() {
        // The zone the user sees the time in, used both to seed the picker and to read its result.
        val displayZone = DateTimeZone.forID(timeZone)
        val timePickerOnTimeSetListener = object : TimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(view: TimePickerDialog, hourOfDay: Int, minute: Int, second: Int) {
                // Converted so the date kept is the day shown to the user, not the day in the
                // stored zone.
                val t = time!!.withZone(displayZone)
                // Keeps the date in the displayed zone and the zone of the current value, takes
                // hour and minute from the picker, and drops seconds and millis. For example,
                // 09:15:42.300 with 14:30 picked becomes 14:30:00.000 on the same day.
                time = DateTime(t.year, t.monthOfYear, t.dayOfMonth, hourOfDay, minute, displayZone)
                    .withZone(time!!.zone)
                updateUI()
            }
        }
        // The picker opens at the current value as seen in the display zone, e.g. 17:00 UTC with a
        // UTC+2 zone opens at 19:00.
        time!!.withZone(displayZone).let { time ->
            showTimePicker(
                timePickerOnTimeSetListener,
                time.hourOfDay,
                time.minuteOfHour,
                timePickerDialogTitle,
                minTime?.withZone(displayZone),
                maxTime?.withZone(displayZone)
            )
        }
    }

    private fun showTimePicker(
        callback: TimePickerDialog.OnTimeSetListener?,
        hour: Int,
        minute: Int,
        dialogTitle: String?,
        minTime: DateTime?,
        maxTime: DateTime?
    ) {
        // The last argument turns off 24-hour mode, so the picker shows a 12-hour clock.
        val timePickerDialog = TimePickerDialog.newInstance(callback, hour, minute, false)
        // Falls back to color 0 when the fragment has no context.
        timePickerDialog.setAccentColor(context?.let {
            ContextCompat.getColor(it, R.color.brand_evsara_green_70)
        } ?: 0)

        timePickerDialog.setTitle(dialogTitle)
        activity?.let {
            timePickerDialog.show(it.supportFragmentManager, null)
        }
        // Steps of one hour and one minute, so any minute can be chosen.
        timePickerDialog.setTimeInterval(1, 1)
        // Only the time-of-day fields of the bounds are passed; their dates play no part in the
        // limit.
        minTime?.let {
            timePickerDialog.setMinTime(it.hourOfDay, it.minuteOfHour, it.secondOfMinute)
        }
        maxTime?.let {
            timePickerDialog.setMaxTime(it.hourOfDay, it.minuteOfHour, it.secondOfMinute)
        }
    }

    /**
     * Text first, then error, so the error is always computed for the time just shown.
     */
    private fun updateUI() {
        updateTimeText()
        updateErrorText()
    }

    private fun updateTimeText() {
        timeSGTV?.text = SGDateUtils.hourMinuteFormatWithTimeZone(time?.toDateTime().toString(), timeZone)
    }

    private fun updateErrorText() {
        // Asks the listener afresh on each call, since the property re-evaluates on every read.
        val errorToDisplay: String = this.errorToDisplay
        val isErrorTextEmpty = errorToDisplay.isEmpty()
        when (isErrorTextEmpty) {
            true -> errorSGTV?.visibility = View.GONE
            false -> {
                errorSGTV?.visibility = View.VISIBLE
                errorSGTV?.text = errorToDisplay
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so a dialog brought back into view shows the current time and its
        // error state.
        updateUI()

        // for preventing auto-dismissal when the new neutral button is clicked
        if (allowEdit) {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    setUpAndShowTimePicker()
                }
            })
        }
    }

    fun setOnDialogInteractionListener(listener: OnDialogInteractionListener) {
        mListener = listener
    }

    /**
     * Public functionality
     */
    fun enablePositiveButton(enable: Boolean) {
        // Valid only once the dialog has been created and shown, because the button exists only
        // then.
        val alertDialog = dialog as AlertDialog
        val okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        okButton.isEnabled = enable
    }

    /**
     * Falls back to an empty string when no listener is set, which reads as no error.
     */
    private val errorToDisplay: String
        get() = mListener?.validateTimeAndGetErrorToDisplay(time!!) ?: ""

    companion object {

        /**
         * minTime and maxTime default to null, leaving the picker unbounded.
         */
        fun newInstance(
            dialogTitle: String,
            timePickerDialogTitle: String,
            allowEdit: Boolean,
            defaultDateTime: DateTime?,
            timeZone: String,
            messageButtonText: String?,
            minTime: DateTime? = null,
            maxTime: DateTime? = null
        ): SelectEditTimeDialogFragment {
            val f = SelectEditTimeDialogFragment()
            val bundle = Bundle()
            bundle.putString(Extras.SELECT_EDIT_TIME_DIALOG_TITLE, dialogTitle)
            bundle.putString(Extras.SELECT_EDIT_TIME_PICKER_DIALOG_TITLE, timePickerDialogTitle)
            bundle.putBoolean(Extras.SELECT_EDIT_TIME_PICKER_ALLOW_EDIT, allowEdit)
            bundle.putSerializable(Extras.DEFAULT_DATE_TIME, defaultDateTime)
            bundle.putSerializable(Extras.MINIMUM_TIME, minTime)
            bundle.putSerializable(Extras.MAXIMUM_TIME, maxTime)
            bundle.putString(Extras.TIME_ZONE, timeZone)
            bundle.putString(Extras.SELECT_EDIT_TIME_PICKER_MESSAGE_BUTTON_TEXT, messageButtonText)
            f.arguments = bundle
            // Applies the custom dialog theme before the dialog is built.
            f.setStyle(STYLE_NORMAL, R.style.CustomDialogStyle)
            return f
        }
    }
}
