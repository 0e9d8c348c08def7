package com.evsara.sgcore.picasso

import android.content.Context
import com.squareup.picasso.Picasso

/**
 * One Picasso for the app, built from the application context on first use.
 */
object PicassoUtil {

    private var picasso: Picasso? = null

    @JvmStatic
    @Synchronized
    fun getPicasso(context: Context): Picasso =
            picasso ?: Picasso.Builder(context.applicationContext).build().also { picasso = it }
}
