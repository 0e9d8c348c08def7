/*
 * A form field with a title, a date input and a time input. Tapping either input opens a platform
 * picker dialog. The choice is stored in private year/month/day and hour/minute fields, written
 * into the text field as display text, and sent to each registered listener. The getters build
 * strings and Joda values from those fields, but return them only when the matching text field is
 * non-blank. The initialSelected properties prefill the inputs and seed the pickers, and the error
 * methods swap each input's end icon for a tinted error icon and back.
 */
package evsara.com.worknow.view

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcorex.util.SGDateUtils
import java.util.Calendar
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.LocalTime
import evsara.com.worknow.R

class DateTimeInputView : ConstraintLayout {

  constructor(context: Context) : super(context) {
    inflateLayout()
  }

  constructor(context: Context,
      attributeSet: AttributeSet) : super(context, attributeSet) {
    inflateLayout()
  }

  private lateinit var titleView: SGTextView

  private lateinit var dateLayout: TextInputLayout

  private lateinit var dateView: TextInputEditText

  private lateinit var timeLayout: TextInputLayout

  private lateinit var timeView: TextInputEditText

  /**
   * The initializer sets the backing field directly, so titleView is touched only by later
   * assignments, which run after the constructors have inflated the layout.
   */
  var title = ""
    set(value) {
      field = value
      titleView.text = title
    }

  /**
   * Month is kept 1-based (1–12), converted from the picker's 0-based month. Zero in these fields
   * means nothing has been chosen since construction or reset.
   */
  private var year = 0
  private var month = 0
  private var day = 0

  /**
   * Hour is 0–23 as delivered by the time picker, even though the dialog shows a 12-hour clock.
   */
  var hour = 0
    private set

  var minute = 0
    private set

  // beforeDate is used as the earliest selectable date, afterDate as the latest
  var beforeDate: DateTime? = null
  var afterDate: DateTime? = null

  /**
   * Bounds are cleared too, but initialSelectedDate and initialSelectedTime keep their values, so
   * the next picker still opens on them.
   */
  fun reset() {
    year = 0
    month = 0
    day = 0
    hour = 0
    minute = 0

    dateView.text?.clear()
    timeView.text?.clear()

    beforeDate = null
    afterDate = null

    clearDateError()
    clearTimeError()
  }

  val date: String?
    get() {
      return if (dateView.text.toString().isBlank()) {
        null
      }
      else {
        // The string is not zero-padded: year 2024, month 3, day 5 gives "2024-3-5".
        SGDateUtils.yearMonthDay("$year-$month-$day")
      }
    }

  val localDate: LocalDate?
    get() {
      return if (date == null) {
        null
      }
      else {
        // Each field of today's date is replaced. If an intermediate month is shorter, Joda clamps
        // the day, and the final withDayOfMonth restores the stored day.
        LocalDate().withYear(year).withMonthOfYear(month).withDayOfMonth(day)
      }
    }

  val time: String?
    get() {
      return if (timeView.text.toString().isBlank()) {
        null
      }
      else {
        // This returns the formatted display text, not a value rebuilt from hour and minute.
        timeView.text.toString()
      }
    }

  val localTime: LocalTime?
    get() {
      return if (time == null) {
        null
      }
      else {
        // Seconds and millis are zeroed so that two identical selections compare equal.
        LocalTime().withHourOfDay(hour).withMinuteOfHour(minute).withSecondOfMinute(0).withMillisOfSecond(0)
      }
    }

  /**
   * This joins the two display texts with a space. It returns null if either input is blank.
   */
  val dateTime: String?
    get() {
      val date = dateView.text.toString()
      val time = timeView.text.toString()
      return if (date.isBlank() || time.isBlank()) {
        null
      }
      else {
        "$date $time"
      }
    }

  val localDateTime: LocalDateTime?
    get() {
      return if (dateTime == null) {
        null
      }
      else {
        LocalDateTime().withYear(year).withMonthOfYear(month).withDayOfMonth(day).withHourOfDay(hour)
            .withMinuteOfHour(minute).withSecondOfMinute(0).withMillisOfSecond(0)
      }
    }

  /**
   * Setting this fills the fields and the text without notifying listeners. Setting null calls
   * reset, which also clears the time, the bounds and any errors.
   */
  var initialSelectedDate: LocalDate? = null
    set(existing) {
      field = existing
      if (existing == null) {
        reset()
      }
      else {
        year = existing.year
        month = existing.monthOfYear
        day = existing.dayOfMonth
        dateView.setText(SGDateUtils.shortDayOfWeek(existing))
      }
    }

  /**
   * Only the hour and minute of the given value are used.
   */
  var initialSelectedTime: LocalDateTime? = null
    set(existing) {
      field = existing
      if (existing == null) {
        reset()
      }
      else {
        hour = existing.hourOfDay
        minute = existing.minuteOfHour
        timeView.setText(SGDateUtils.hourMinuteFormat2(existing.toDateTime()))
      }
    }

  /**
   * Listeners are never removed. A listener added twice is called twice.
   */
  private val _dateTimeSelectedListeners = ArrayList<DateTimeSelectedListener>()

  interface DateTimeSelectedListener {
    fun dateSelected(date: LocalDate)
    fun timeSelected(time: LocalTime)
  }

  private fun inflateLayout() {
    val view: View = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
        R.layout.date_time_input_view, this)

    titleView = view.findViewById(R.id.date_time_input_title)
    dateLayout = view.findViewById(R.id.date_time_input_date_input_layout)
    dateView = view.findViewById(R.id.date_time_input_date)
    timeLayout = view.findViewById(R.id.date_time_input_time_input_layout)
    timeView = view.findViewById(R.id.date_time_input_time)

    dateView.setOnClickListener {
      showDatePicker()
    }

    timeView.setOnClickListener {
      showTimePicker()
    }
  }

  private fun showDatePicker() {
    val calendar = Calendar.getInstance()

    // The picker opens on initialSelectedDate or today, not on the last picked date.
    // DatePickerDialog months are 0-based, hence the minus 1.
    val year = initialSelectedDate?.year ?: calendar.get(Calendar.YEAR)
    val month = initialSelectedDate?.monthOfYear?.minus(1) ?: calendar.get(Calendar.MONTH)
    val dayOfMonth = initialSelectedDate?.dayOfMonth ?: calendar.get(Calendar.DAY_OF_MONTH)

    val dateSelectListener = DatePickerDialog.OnDateSetListener { view, selectedYear, selectedMonth, selectedDay ->
      this.year = selectedYear
      // A picker month of 0 is stored as 1, matching Joda's monthOfYear.
      this.month = selectedMonth + 1
      day = selectedDay

      val date = "${this.year}-${this.month}-$day"
      dateView.setText(SGDateUtils.shortDayOfWeek(date, null))

      _dateTimeSelectedListeners.forEach {
        it.dateSelected(LocalDate().withYear(this.year).withMonthOfYear(this.month).withDayOfMonth(day))
      }
    }

    val picker = DatePickerDialog(context, dateSelectListener, year, month, dayOfMonth)

    // Bounds are read each time a picker opens, so changes take effect on the next tap.
    beforeDate?.let {
      picker.datePicker.minDate = it.millis
    }

    afterDate?.let {
      picker.datePicker.maxDate = it.millis
    }

    if (!picker.isShowing) {
      picker.show()
    }
  }

  private fun showTimePicker() {
    val time = LocalTime.now()

    val hour = initialSelectedTime?.hourOfDay ?: time.hourOfDay
    val minute = initialSelectedTime?.minuteOfHour ?: time.minuteOfHour

    // The calendar holds the current date and time. Only its hour and minute are overwritten
    // before it is formatted for display.
    val calendar = Calendar.getInstance()
    val timeSelectListener = TimePickerDialog.OnTimeSetListener { _, selectedHour, selectedMinute ->
      this.hour = selectedHour
      this.minute = selectedMinute

      calendar.set(Calendar.HOUR_OF_DAY, selectedHour)
      calendar.set(Calendar.MINUTE, selectedMinute)
      timeView.setText(SGDateUtils.hourMinuteFormat2(calendar.time))

      _dateTimeSelectedListeners.forEach {
        it.timeSelected(LocalTime().withHourOfDay(selectedHour).withMinuteOfHour(selectedMinute).withSecondOfMinute(0).withMillisOfSecond(0))
      }
    }

    // The false argument makes the dialog use a 12-hour display.
    val timePicker = TimePickerDialog(context, timeSelectListener, hour, minute, false)

    if (!timePicker.isShowing) {
      timePicker.show()
    }
  }

  fun addListener(listener: DateTimeSelectedListener) {
    _dateTimeSelectedListeners.add(listener)
  }

  fun clearErrors() {
    clearDateError()
    clearTimeError()
  }

  /**
   * The error stays until clearDateError, clearErrors or reset is called. Picking a new date does
   * not clear it.
   */
  fun showDateError(error: String) {
    dateLayout.isErrorEnabled = true
    dateLayout.error = error

    val drawable = ContextCompat.getDrawable(context, R.drawable.ic_error_outline)
    drawable?.setTint(ContextCompat.getColor(context, R.color.error_red))

    dateLayout.errorIconDrawable = drawable
    dateLayout.endIconDrawable = null
  }

  /**
   * The dropdown arrow is restored here because showDateError set the end icon to null.
   */
  fun clearDateError() {
    dateLayout.isErrorEnabled = false
    dateLayout.error = null
    dateLayout.endIconDrawable = ContextCompat.getDrawable(context, R.drawable.baseline_arrow_drop_down_24)
    dateLayout.errorIconDrawable = null
  }

  fun showTimeError(error: String) {
    timeLayout.isErrorEnabled = true
    timeLayout.error = error

    val drawable = ContextCompat.getDrawable(context, R.drawable.ic_error_outline)
    drawable?.setTint(ContextCompat.getColor(context, R.color.error_red))

    timeLayout.errorIconDrawable = drawable
    timeLayout.endIconDrawable = null
  }

  /**
   * This mirrors clearDateError for the time input.
   */
  fun clearTimeError() {
    timeLayout.isErrorEnabled = false
    timeLayout.error = null
    timeLayout.endIconDrawable = ContextCompat.getDrawable(context, R.drawable.baseline_arrow_drop_down_24)
    timeLayout.errorIconDrawable = null
  }
}
