package evsara.com.worknow.shiftdetail

/**
 * Intent extra keys; sender and receiver must use the same strings.
 */
val EXT_ACTION = "action"
val EXT_GROUP_DETAIL = "group_detail"
