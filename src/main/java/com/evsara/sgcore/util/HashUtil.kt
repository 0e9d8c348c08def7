/*
 * Hashes a string's UTF-8 bytes with SHA3-256 and returns the 32-byte digest as 64 lowercase hex
 * characters.
 */
package com.evsara.sgcore.util

import org.bouncycastle.jcajce.provider.digest.SHA3.DigestSHA3
import org.bouncycastle.util.encoders.Hex

class HashUtil {
    companion object {
        fun getEncryptedStringHashUsingSHA3_256(originalString: String): String {
            val digest = DigestSHA3(256)
            digest.update(originalString.toByteArray())
            return Hex.toHexString(digest.digest())
        }
    }

}
