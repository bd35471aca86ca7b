package com.fenrovio.android.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * The file path behind a uri: the path of a file:// uri, the data column of a content:// uri,
 * or null when the provider gives none.
 */
@JvmName("getReallyPathOf")
fun Uri.getReallyPath(context: Context): String? {
    val scheme = this.scheme
    if (scheme == null || scheme == ContentResolver.SCHEME_FILE) {
        return this.path
    }
    if (scheme == ContentResolver.SCHEME_CONTENT) {
        try {
            context.contentResolver.query(this, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) {
                    val index = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                    if (index >= 0) return it.getString(index)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return null
}

fun getReallyPath(uri: Uri, context: Context): String? = uri.getReallyPath(context)
