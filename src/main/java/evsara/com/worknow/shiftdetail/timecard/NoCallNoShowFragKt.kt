@file:JvmName("NoCallNoShowFragKt")

package evsara.com.worknow.shiftdetail.timecard

// Minimum number of characters the explanation must have before it can be submitted
internal const val REQUIRED_REASON_LENGTH = 4
