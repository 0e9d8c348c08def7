@file:JvmName("GeoTrackedShiftNoticeActivityKt")

package evsara.com.worknow.shiftdetail

/**
 * Request code for the system location prompt. It is distinct from
 * GEO_TRACKED_NOTICE_REQUEST_CODE.
 */
const val REQUEST_CODE_GEO_PERMISSION = 9999
const val EXT_REQUEST_GEO_PERMISSION = "requestGeoPermission"
const val EXT_DESCRIPTION_TO_SHOW = "descriptionToShow"
const val EXT_PENDING_INTENT = "pendingIntent"
