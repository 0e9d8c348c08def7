/*
 * A compound view holding two tap-to-pick time fields, start and end, each opening a
 * TimePickerDialog when clicked. A pick stores its hour and minute, writes formatted text into the
 * matching field and then passes a LocalTime, truncated to the minute, to every registered
 * listener. Callers can preset either time through initialSelectedStartTime or
 * initialSelectedEndTime, read the times back as text or LocalTime, and show or clear an error on
 * each field. Blank field text means "not selected", so the hour and minute properties are
 * meaningful only while the matching text is present.
 */
package evsara.com.worknow.view

import android.app.TimePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.evsara.sgcorex.util.SGDateUtils
import java.util.Calendar
import org.joda.time.LocalDateTime
import org.joda.time.LocalTime
import evsara.com.worknow.R

class StartEndTimeView : ConstraintLayout {
    private lateinit var startTimeInputLayout: TextInputLayout
    private lateinit var startTimeView: TextInputEditText
    private lateinit var endTimeInputLayout: TextInputLayout
    private lateinit var endTimeView: TextInputEditText

    /**
     * Holds the last picked or preset start time. It is zero after reset and can be written only
     * inside this class.
     */
    var startHour: Int = 0
        private set
    var startMinute: Int = 0
        private set


    var endHour: Int = 0
        private set
    var endMinute: Int = 0
        private set

    /**
     * Returns the field's current text, or null when that text is empty or only whitespace.
     */
    fun getStartTime() = "${startTimeView.text}".let { if (it.isBlank()) null else it }

    /**
     * Only valid if the start time was selected, indicated by [getStartTime] being not null.
     */
    fun getStartTimeLocal(): LocalTime? {
        if (getStartTime() == null) return null
        // LocalTime() starts from the current time, but every field is then overwritten, so the
        // result depends only on the stored values: startHour 14 and startMinute 5 give
        // 14:05:00.000.
        return LocalTime()
            .withHourOfDay(startHour)
            .withMinuteOfHour(startMinute)
            .withSecondOfMinute(0)
            .withMillisOfSecond(0)
    }

    fun getEndTime() = "${endTimeView.text}".let { if (it.isBlank()) null else it }

    /**
     * Only valid if the end time was selected, indicated by [getEndTime] being not null.
     */
    fun getEndTimeLocal(): LocalTime? {
        if (getEndTime() == null) return null
        return LocalTime()
            .withHourOfDay(endHour)
            .withMinuteOfHour(endMinute)
            .withSecondOfMinute(0)
            .withMillisOfSecond(0)
    }

    /**
     * Clears both times, both texts and both error states together.
     */
    fun reset() {
        startHour = 0
        startMinute = 0
        endHour = 0
        endMinute = 0
        startTimeView.text?.clear()
        endTimeView.text?.clear()
        clearStartTimeError()
        clearEndTimeError()
    }

    var initialSelectedStartTime: LocalDateTime? = null
        set(value) {
            field = value
            // A null value resets the whole view, including the end time's text and values, not
            // just the start field.
            if (value == null) {
                this.reset()
                return
            }
            val localTime = value
            startHour = localTime.hourOfDay
            startMinute = localTime.minuteOfHour
            // Presetting updates the text without notifying listeners, which only hear about
            // picker selections. The stored value also sets where the picker opens.
            createAndSetTextFromHourMinute(startTimeView, startHour, startMinute)
        }

    var initialSelectedEndTime: LocalDateTime? = null
        set(value) {
            field = value
            if (value == null) {
                this.reset()
                return
            }
            val localTime = value
            endHour = localTime.hourOfDay
            endMinute = localTime.minuteOfHour
            createAndSetTextFromHourMinute(endTimeView, endHour, endMinute)
        }

    /**
     * Listeners are kept in registration order and are never removed. A listener added twice is
     * notified twice.
     */
    private val _timeSelectedListeners: MutableList<TimeSelectedListener> = ArrayList()

    /**
     * Both constructors inflate the layout, so the lateinit views are assigned before any other
     * member can use them.
     */
    constructor(context: Context) : super(context) {
        inflateLayout()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        inflateLayout()
    }

    private fun inflateLayout() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as root attaches the inflated children directly to this ConstraintLayout,
        // and the ids are then looked up within it.
        val v = inflater.inflate(R.layout.start_end_time_view, this)
        startTimeInputLayout = v.findViewById(R.id.start_time_layout)
        startTimeView = v.findViewById(R.id.start_time_input)
        endTimeInputLayout = v.findViewById(R.id.end_time_layout)
        endTimeView = v.findViewById(R.id.end_time_input)

        startTimeView.setOnClickListener {
            showStartTimePicker()
        }

        endTimeView.setOnClickListener {
            showEndTimePicker()
        }
    }

    private fun showStartTimePicker() {
        val now = LocalTime.now()

        // The picker opens at the preset time if there is one, otherwise at the current time. A
        // previous pick without a preset does not change where it opens.
        val hour = initialSelectedStartTime?.hourOfDay ?: now.hourOfDay
        val minute = initialSelectedStartTime?.minuteOfHour ?: now.minuteOfHour

        // The final false argument makes the dialog use 12-hour display.
        val tpd = TimePickerDialog(
            context,
            { _, selectedHour, selectedMinute ->
                startHour = selectedHour
                startMinute = selectedMinute
                // The text is set before listeners run, so a listener calling getStartTime sees
                // the new value.
                createAndSetTextFromHourMinute(startTimeView, selectedHour, selectedMinute)
                for (listener in _timeSelectedListeners) {
                    listener.startTimeSelected(
                        LocalTime()
                            .withHourOfDay(startHour)
                            .withMinuteOfHour(startMinute)
                            .withSecondOfMinute(0)
                            .withMillisOfSecond(0)
                    )
                }
            }, hour, minute, false
        )
        if (!tpd.isShowing) tpd.show()
    }

    private fun showEndTimePicker() {
        val now = LocalTime.now()

        val hour = initialSelectedEndTime?.hourOfDay ?: now.hourOfDay
        val minute = initialSelectedEndTime?.minuteOfHour ?: now.minuteOfHour

        val tpd = TimePickerDialog(
            context,
            { _, selectedHour, selectedMinute ->
                endHour = selectedHour
                endMinute = selectedMinute
                // The same ordering applies here: getEndTime already returns the new text when
                // listeners are called.
                createAndSetTextFromHourMinute(endTimeView, selectedHour, selectedMinute)
                for (listener in _timeSelectedListeners) {
                    listener.endTimeSelected(
                        LocalTime()
                            .withHourOfDay(endHour)
                            .withMinuteOfHour(endMinute)
                            .withSecondOfMinute(0)
                            .withMillisOfSecond(0)
                    )
                }
            }, hour, minute, false
        )
        if (!tpd.isShowing) tpd.show()
    }

    fun addListener(listener: TimeSelectedListener) {
        _timeSelectedListeners.add(listener)
    }

    /**
     * Turns on the error, sets the message, shows a red-tinted error icon and removes the
     * drop-down end icon. clearStartTimeError reverses each step.
     */
    fun showStartTimeError(error: String) {
        startTimeInputLayout.isErrorEnabled = true
        startTimeInputLayout.error = error
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_error_outline)
        // If the drawable cannot be loaded, tinting is skipped and a null error icon is set.
        drawable?.setTint(ContextCompat.getColor(context, R.color.error_red))
        startTimeInputLayout.errorIconDrawable = drawable
        startTimeInputLayout.endIconDrawable = null
    }

    fun clearStartTimeError() {
        startTimeInputLayout.isErrorEnabled = false
        startTimeInputLayout.error = null
        // Restores the drop-down arrow that showStartTimeError removed.
        startTimeInputLayout.endIconDrawable =
            ContextCompat.getDrawable(context, R.drawable.baseline_arrow_drop_down_24)
        startTimeInputLayout.errorIconDrawable = null
    }

    fun showEndTimeError(error: String) {
        endTimeInputLayout.isErrorEnabled = true
        endTimeInputLayout.error = error
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_error_outline)
        drawable?.setTint(ContextCompat.getColor(context, R.color.error_red))
        endTimeInputLayout.errorIconDrawable = drawable
        endTimeInputLayout.endIconDrawable = null
    }

    fun clearEndTimeError() {
        endTimeInputLayout.isErrorEnabled = false
        endTimeInputLayout.error = null
        endTimeInputLayout.endIconDrawable =
            ContextCompat.getDrawable(context, R.drawable.baseline_arrow_drop_down_24)
        endTimeInputLayout.errorIconDrawable = null
    }

    private fun createAndSetTextFromHourMinute(
        view: TextInputEditText,
        selectedHour: Int,
        selectedMinute: Int
    ) {
        // The calendar starts at the current date and time in the default zone, and only hour and
        // minute are replaced before SGDateUtils.hourMinuteFormat2 formats it.
        val datetime = Calendar.getInstance()
        datetime.set(Calendar.HOUR_OF_DAY, selectedHour)
        datetime.set(Calendar.MINUTE, selectedMinute)
        val formattedString = SGDateUtils.hourMinuteFormat2(datetime.time)
        view.setText(formattedString)
    }

    /**
     * startTimeSelected is called only from the start picker and endTimeSelected only from the end
     * picker. Both receive a time whose seconds and milliseconds are zero.
     */
    interface TimeSelectedListener {
        fun startTimeSelected(startTime: LocalTime)
        fun endTimeSelected(endTime: LocalTime)
    }
}
