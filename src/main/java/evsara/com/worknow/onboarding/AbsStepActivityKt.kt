package evsara.com.worknow.onboarding

/**
 * 60000 ms × 2 = 120000 ms, two minutes.
 */
private const val MAX_VIDEO_LENGTH = (60000 * 2).toLong() // 2 mins
/**
 * These request codes must stay distinct so each result or permission callback maps to one
 * request.
 */
private const val REQUEST_PHOTO = 111
private const val REQUEST_PHOTO_PERMISSIONS = 9999
private const val REQUEST_STORAGE_PERMISSION_VIDEO_CONTENT = 9998
private const val REQUEST_IMAGE_FROM_GALLERY = 222
private const val REQUEST_VIDEO_FROM_GALLERY = 223
private const val REQUEST_RECORD_AUDIO = 7000
private const val REQUEST_RECORD_VIDEO = 6969
private const val KEY_FILE_URI = "file_uri"
