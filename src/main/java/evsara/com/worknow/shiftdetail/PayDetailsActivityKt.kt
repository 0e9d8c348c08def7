@file:JvmName("PayDetailsActivityKt")

package evsara.com.worknow.shiftdetail

/**
 * Extra key for PayDetailsActivity. It differs from EXT_GROUP, so the keys are not
 * interchangeable.
 */
const val PAY_DETAILS_EXT_GROUP = "GroupDetails serializable"
