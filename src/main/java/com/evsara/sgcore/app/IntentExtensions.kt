/*
 * Calls failBlock with the first listed extra the intent lacks, then stops checking.
 */
package com.evsara.sgcore.app

import android.content.Intent

fun Intent.checkExtras(vararg extras: String, failBlock: (key: String) -> Unit) {
    for (extra in extras) {
        if (!hasExtra(extra)) {
            failBlock.invoke(extra)
            return
        }
    }
}
