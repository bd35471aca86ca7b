package com.fenrovio.android.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

/** Tells the media scanner about a new file so that it shows in the gallery. */
@Suppress("DEPRECATION")
fun mediaScannerScanFile(context: Context, path: String) {
    context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(path))))
}
