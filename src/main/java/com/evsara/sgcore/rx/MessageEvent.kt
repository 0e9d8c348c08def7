package com.evsara.sgcore.rx

class MessageEvent @JvmOverloads constructor(val requestCode: Int, val message: String? = null) {

    companion object {

        /**
         * Request code for suggested shifts updates.
         */
        const val SUGGESTED_SHIFTS_UPDATE = 101
    }

}
