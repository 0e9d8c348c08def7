/*
 * Asks the user to retype a two- or three-character challenge, one character per field, and
 * reports to a listener whether the entry matches. The constructors only inflate the layout, so
 * setUpChallenge must run next. It stores the challenge, shows each expected character as a hint
 * and attaches one watcher per field. A watcher deletes a wrong character and reports invalid.
 * Once every visible field matches, it reports valid, disables the fields and hides the keyboard.
 * Validity is never stored and is recomputed from the field text on each change.
 */
package evsara.com.worknow.shiftdetail

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evsara.sgcore.util.SysUtils
import com.evsara.sgcore.view.util.BetterLayoutInflater
import com.evsara.sgcore.view.util.SimpleTextWatcher

import kotlinx.android.synthetic.main.intern_view_short_notice_confirm.view.*

import org.apache.commons.lang3.StringUtils

import evsara.com.worknow.R

/**
 * Named values for the Boolean passed to onChallengeEntryChanged.
 */
internal const val HOURS_ENTRY_INVALID = false
internal const val HOURS_ENTRY_VALID = true

class ChallengeEntryView : LinearLayout {

  interface ChallengeEntryListener {

    /**
     * Receives false after each rejected character and true when every visible field matches the
     * challenge.
     */
    fun onChallengeEntryChanged(isNowValid: Boolean)
  }

  /**
   * Set only by setUpChallenge, and the validity checks read it, so they must not run before that
   * call.
   */
  private lateinit var mChallengeDigits: String
  private lateinit var mActivity: Activity
  /**
   * True when the challenge has more than two characters, but only the first three are ever
   * checked: "1234" shows three fields and ignores the 4.
   */
  private var mThreeDigitsEnabled = false

  /**
   * BLANK is kept apart from INVALID so that an emptied field clears its error instead of being
   * rejected.
   */
  enum class DigitValidity {
    DIGIT_BLANK,
    DIGIT_VALID,
    DIGIT_INVALID
  }

  constructor(context: Context) : super(context) {
    init()
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    init()
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    init()
  }

  /**
   * Run by every constructor so the synthetic field references resolve before setUpChallenge uses
   * them.
   */
  private fun init() {
    orientation = VERTICAL
    BetterLayoutInflater.from(context)
        .inflateAndAttach(R.layout.intern_view_short_notice_confirm, this)
  }

  fun setUpChallenge(challengeDigits: String, challengeDescription: String, boxesHeader: String?, boxesFooter: String?, activity: Activity, host: ChallengeEntryListener) {
    mActivity = activity

    mChallengeDigits = challengeDigits

    mThreeDigitsEnabled = (challengeDigits.length > 2)

    // The span runs from the first "(" through the first ")". For "Enter (123)" the indexes are 6
    // and 10 + 1 = 11, and because the end is exclusive, "(123)" turns green.
    val openParenIndex = challengeDescription.indexOf("(")
    val closeParenIndex = challengeDescription.indexOf(")") + 1

    val spannable = SpannableString(challengeDescription)
    spannable.setSpan(
        ForegroundColorSpan(ContextCompat.getColor(activity, R.color.brand_evsara_green)),
        openParenIndex,
        closeParenIndex,
        Spannable.SPAN_INCLUSIVE_INCLUSIVE
    )

    challenge_instructions.setText(spannable, TextView.BufferType.SPANNABLE)

    if (null != boxesHeader) {
      boxes_header.text = boxesHeader
    } else {
      boxes_header.visibility = View.GONE
    }

    boxes_footer.text = boxesFooter
    // challengeDigits needs at least two characters, or these index reads throw.
    first_digit.hint = challengeDigits[0].toString()
    second_digit.hint = challengeDigits[1].toString()
    if (mThreeDigitsEnabled) {
      third_digit.hint = challengeDigits[2].toString()
    } else {
      third_digit.visibility = View.GONE
    }

    val invalidEntry = resources.getString(R.string.please_try_again)


    first_digit.addTextChangedListener(object : SimpleTextWatcher() {
      override fun afterTextChanged(s: Editable) {
        val validity = isFirstDigitValid()

        when (validity) {
          DigitValidity.DIGIT_VALID -> {
            if (isChallengeCompleted()) {
              challengeComplete(host, activity)
            } else {
              second_digit.requestFocus()
              second_digit.isEnabled = true
            }
          }
          DigitValidity.DIGIT_BLANK -> {
            first_digit.error = null
          }
          else -> {
            // Deleting the character re-enters this watcher with a blank field, which sets error
            // to null, so the error is assigned after the deletion to keep it visible.
            clearInvalidEntry(s)
            first_digit.error = invalidEntry
            second_digit.isEnabled = false
            host.onChallengeEntryChanged(HOURS_ENTRY_INVALID)
          }
        }
      }
    })

    second_digit.addTextChangedListener(object : SimpleTextWatcher() {
      override fun afterTextChanged(s: Editable) {
        val validity = isSecondDigitValid()
        if (validity == DigitValidity.DIGIT_VALID) {
          if (isChallengeCompleted()) {
            challengeComplete(host, activity)
          } else {
            third_digit.requestFocus()
          }
        } else if (validity == DigitValidity.DIGIT_BLANK) {
          second_digit.error = null
        } else {
          clearInvalidEntry(s)
          second_digit.error = invalidEntry
          host.onChallengeEntryChanged(HOURS_ENTRY_INVALID)
        }
      }
    })

    third_digit.addTextChangedListener(object : SimpleTextWatcher() {
      override fun afterTextChanged(s: Editable) {
        val validity = isThirdDigitValid()
        if (validity == DigitValidity.DIGIT_VALID) {
          if (isChallengeCompleted()) {
            challengeComplete(host, activity)
          }
        } else if (validity == DigitValidity.DIGIT_BLANK) {
          third_digit.error = null
        } else {
          clearInvalidEntry(s)
          third_digit.error = invalidEntry
          host.onChallengeEntryChanged(HOURS_ENTRY_INVALID)
        }
      }
    })

    // The Done key is bound to the last visible field. It hides the keyboard and consumes the
    // event, while other actions return false and get default handling.
    if (mThreeDigitsEnabled) {
      third_digit
    } else {
      second_digit
    }.setOnEditorActionListener(object : TextView.OnEditorActionListener {
      override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        var handled = false
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          SysUtils.dismissKeyboard(mActivity)
          handled = true
        }
        return handled
      }
    })

  }

  /**
   * Removes only the first character, which is the one the checks compare.
   */
  private fun clearInvalidEntry(s: Editable) {
    s.delete(0, 1)
  }

  /**
   * Callers pass the expected challenge character first; equality is symmetric, so the order does
   * not change the result.
   */
  private fun getDigitValidity(actual: Char, expected: Char): DigitValidity {
    return if (actual == expected) {
      DigitValidity.DIGIT_VALID
    } else {
      DigitValidity.DIGIT_INVALID
    }
  }

  private fun isFirstDigitValid(): DigitValidity {
    val firstDigitText = first_digit.text

    // isBlank also treats whitespace as blank, so a typed space counts as BLANK and is not
    // deleted.
    if (StringUtils.isBlank(firstDigitText)) return DigitValidity.DIGIT_BLANK

    val firstDigitTextString = firstDigitText.toString()
    val actualDigit = firstDigitTextString[0]
    return getDigitValidity(mChallengeDigits[0], actualDigit)
  }

  private fun isSecondDigitValid(): DigitValidity {
    val secondDigitText = second_digit.text

    if (StringUtils.isBlank(secondDigitText)) return DigitValidity.DIGIT_BLANK

    val secondDigitTextString = secondDigitText.toString()
    val actualDigit = secondDigitTextString[0]
    return getDigitValidity(mChallengeDigits[1], actualDigit)
  }

  private fun isThirdDigitValid(): DigitValidity {
    // With a two-character challenge, the hidden third field always counts as valid, so completion
    // depends on the first two fields only.
    if (!mThreeDigitsEnabled) {
      return DigitValidity.DIGIT_VALID
    }

    val thirdDigitText = third_digit.text

    if (StringUtils.isBlank(thirdDigitText)) return DigitValidity.DIGIT_BLANK

    val thirdDigitTextString = thirdDigitText.toString()
    val actualDigit = thirdDigitTextString[0]
    return getDigitValidity(mChallengeDigits[2], actualDigit)
  }

  /**
   * Re-reads every field on each call and stops at the first check that is not VALID.
   */
  private fun isChallengeCompleted(): Boolean {
    return isFirstDigitValid() == DigitValidity.DIGIT_VALID
        && isSecondDigitValid() == DigitValidity.DIGIT_VALID
        && isThirdDigitValid() == DigitValidity.DIGIT_VALID
  }

  /**
   * Reports success to the host before disabling the fields and hiding the keyboard.
   */
  private fun challengeComplete(host: ChallengeEntryListener, activity: Activity) {
    host.onChallengeEntryChanged(HOURS_ENTRY_VALID)
    disableDigitEntry()
    SysUtils.dismissKeyboard(activity)
  }

  private fun disableDigitEntry() {

    first_digit.isEnabled = false
    first_digit.isCursorVisible = false


    second_digit.isEnabled = false
    second_digit.isCursorVisible = false


    third_digit.isEnabled = false
    third_digit.isCursorVisible = false
  }
}
