/*
 * Builds and starts intents that hand work to other apps (dialling, texting, mailing, browsing)
 * and builds intents for taking a picture or picking content.
 */
package com.fenrovio.android.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore

fun startIntentForDial(context: Context, tel: String) {
    // The number goes into the tel: uri as given, without encoding, and ACTION_DIAL only fills in
    // the dialler.
    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$tel")))
}

fun startIntentForSMS(context: Context, phone: String, body: String) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phone"))
    intent.putExtra("sms_body", body)
    context.startActivity(intent)
}

fun startIntentForMail(context: Context, addresses: Array<String>) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
    intent.putExtra(Intent.EXTRA_EMAIL, addresses)
    context.startActivity(intent)
}

fun startIntentForUrlBySystemBrowser(context: Context, url: String) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/** An intent for the camera app to take a picture into [output]. */
fun intentForCapture(output: Uri): Intent {
    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    intent.putExtra(MediaStore.EXTRA_OUTPUT, output)
    // Lets the app that handles the intent write to and read the output uri.
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    return intent
}

/** An intent to pick one openable item of [mimeType]. */
fun intentForGetContent(mimeType: String): Intent {
    val intent = Intent(Intent.ACTION_GET_CONTENT)
    intent.type = mimeType
    // Limits the choices to items that can be opened as a stream.
    intent.addCategory(Intent.CATEGORY_OPENABLE)
    return intent
}
