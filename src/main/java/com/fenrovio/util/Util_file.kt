package com.fenrovio.util

import java.io.File

/**
 * Deletes a file, or a directory with everything in it; returns whether nothing is left.
 */
fun deleteAll(file: File?): Boolean {
    if (file == null || !file.exists()) return true
    if (file.isDirectory) {
        file.listFiles()?.forEach { deleteAll(it) }
    }
    return file.delete()
}
