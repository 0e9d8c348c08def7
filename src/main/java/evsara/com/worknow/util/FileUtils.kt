package evsara.com.worknow.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * The file path behind a gallery content URI (its MediaStore DATA column), or null when the
 * provider gives none.
 */
fun getFilePath(uri: Uri, context: Context): String? {
    context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
        val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
        if (index >= 0 && cursor.moveToFirst()) return cursor.getString(index)
    }
    return null
}
