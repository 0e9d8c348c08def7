@file:JvmName("LocationDetailMapActivityKt")

package evsara.com.worknow.shiftdetail

/**
 * Key for the serializable GroupDetails read by LocationDetailMapActivity.
 */
const val EXT_GROUP = "GroupDetails"
