/*
 * Standalone Kotlin extension helpers for Android views, Joda dates, RxJava subscriptions, number
 * formatting, strings, queues and bundles. The Activity subscribe helpers register each Disposable
 * with RxUtils against that activity, while the plain Observable helper leaves disposal to the
 * caller.
 */
package com.evsara.sgcore.util.kotlin

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText

import androidx.fragment.app.Fragment

import com.evsara.sgcore.rx.RxUtils
import com.evsara.sgcore.view.util.BetterLayoutInflater

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import java.math.BigDecimal
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue

import org.joda.time.LocalDate

fun LayoutInflater.makeBetter(): BetterLayoutInflater = BetterLayoutInflater.from(this)

fun LocalDate.toCalendar(): Calendar {
    // getInstance keeps the current time of day, and only the date fields are overwritten.
    val cal = Calendar.getInstance()
    // Joda months run 1 to 12 and Calendar months from 0, so March (3) becomes 2.
    cal.set(year, monthOfYear - 1, dayOfMonth)
    return cal
}

fun EditText.cursorToEnd() {
    // Putting the selection at the text length places the cursor after the last character.
    text?.let { setSelection(it.length) }
}

fun EditText.isEmpty(): Boolean = text.isNullOrEmpty()

private val DO_NOTHING = Action {}
fun <T : Any> Activity.sub(observable: Observable<T>, onNext: Consumer<T>, onError: Consumer<Throwable>, onComplete: Action = DO_NOTHING): Disposable {
    val disposable = RxUtils.bind(observable).subscribe(onNext, onError, onComplete)
    // The disposable is both registered here and returned, so the caller may still dispose it
    // early.
    RxUtils.addSubscription(this, disposable)
    return disposable
}

fun Activity.sub(source: Completable, onComplete: Action, onError: Consumer<Throwable>): Disposable {
    val disposable = RxUtils.bind(source).subscribe(onComplete, onError)
    RxUtils.addSubscription(this, disposable)
    return disposable
}

fun <T : Any> Fragment.sub(observable: Observable<T>, onNext: Consumer<T>, onError: Consumer<Throwable>, onComplete: Action = DO_NOTHING) {
    RxUtils.sub(this, observable, onNext, onError, onComplete)
}

fun <T : Any> Observable<T>.sub(onNext: Consumer<T>, onError: Consumer<Throwable>, onComplete: Action = DO_NOTHING): Disposable {
    return subscribe(onNext, onError, onComplete)
}

/**
 * The digits value builds the pattern, so format(2) on 3.14159 gives "3.14".
 */
fun Double.format(digits: Int) = "%.${digits}f".format(this)
fun Float.format(digits: Int) = "%.${digits}f".format(this)

@SuppressLint("DefaultLocale")
fun String.capitalizeFirst(): String = toLowerCase(Locale.getDefault()).capitalize()

fun <T> LinkedBlockingQueue<T>.pollForEach(block: (T) -> kotlin.Unit) {
    // Items offered while block runs are also drained before this returns.
    while (!isEmpty()) {
        block(poll()!!)
    }
}

fun Map<String, String>.toBundle(): Bundle {
    val returnBundle = Bundle()
    for (entry in entries) {
        returnBundle.putString(entry.key, entry.value)
    }
    return returnBundle
}

fun Int.bd(): BigDecimal = BigDecimal.valueOf(toLong())
/**
 * valueOf goes through the double's string form, so 0.1 stays exactly 0.1.
 */
fun Double.bd(): BigDecimal = BigDecimal.valueOf(this)

/**
 * An empty string also yields alt, not just null.
 */
fun String?.orElse(alt: String): String = if (isNullOrEmpty()) alt else this
/**
 * Input that does not parse, such as "4.2", yields null instead of throwing.
 */
fun String?.toIntMaybe(): Int? = if (this == null) null else try { Integer.parseInt(this) } catch (e: Exception) { null }

/**
 * Runs [block] when the receiver is null, then returns the receiver as non-null.
 */
inline fun <T : Any> T?.guard(block: () -> Unit): T = if (this == null) { block(); this!! }else{ this }
