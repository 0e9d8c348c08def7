/*
 * Holds a user id and verification code taken from a reset-password link, and moves them between a
 * Uri, a Bundle and this class. Links are recognised by a path substring and parsed by segment
 * position. The values round-trip through a Bundle under two private keys.
 */
package com.evsara.sgcore.cognito

import android.net.Uri
import android.os.Bundle

data class ResetPasswordLinkData(val userId: String, val verifyCode: String) {

    companion object {
        private const val ARG_USER_ID = "ARG_USER_ID"
        private const val ARG_VERIFICATION_CODE = "ARG_VERIFICATION_CODE"

        fun valuesToBundle(userId: String, verificationCode: String): Bundle {
            return Bundle().apply {
                putString(ARG_USER_ID, userId)
                putString(ARG_VERIFICATION_CODE, verificationCode)
            }
        }

        @JvmStatic
        fun isResetPasswordLink(uri: Uri?): Boolean {
            // A null uri or path gives false, and any path that merely contains this text matches.
            return uri?.path?.contains("/auth/reset-password") ?: false
        }

        @JvmStatic
        fun from(data: Uri?): ResetPasswordLinkData? {
            if (data == null) return null

            val segments = data.pathSegments
            // The path is not checked here. For example, /auth/reset-password/abc/123 gives the
            // segments auth, reset-password, abc and 123, which yields userId abc and code 123; a
            // path with fewer segments gives null.
            if (segments.size < 4) return null

            val userId = segments[2]
            val verifyCode = segments[3]

            return ResetPasswordLinkData(userId, verifyCode)
        }

        fun from(bundle: Bundle): ResetPasswordLinkData? {
            // If either key is missing, the result is null.
            val userId = bundle.getString(ARG_USER_ID) ?: return null
            val verifyCode = bundle.getString(ARG_VERIFICATION_CODE) ?: return null

            return ResetPasswordLinkData(userId, verifyCode)

        }
    }

    fun toBundle(): Bundle {
        return ResetPasswordLinkData.valuesToBundle(userId, verifyCode)
    }

}
