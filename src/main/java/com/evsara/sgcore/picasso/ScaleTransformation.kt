package com.evsara.sgcore.picasso

/**
 * Default maximum size, in pixels, of the longer image side.
 */
internal val DEFAULT_IMAGE_MAX_SIZE_PX = 1500
