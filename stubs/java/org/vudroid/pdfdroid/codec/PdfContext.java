// Stands in for vudroid's native PDF codec context; pages are opened with the platform's
// android.graphics.pdf.PdfRenderer instead of the bundled native library.
package org.vudroid.pdfdroid.codec;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

import org.vudroid.core.codec.CodecDocument;

public class PdfContext {
    /** Throws a RuntimeException when the file is missing or is no PDF, as the codec did. */
    public CodecDocument openDocument(String fileName) {
        try {
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(fileName), ParcelFileDescriptor.MODE_READ_ONLY);
            return new PdfDocument(fd);
        } catch (IOException e) {
            throw new RuntimeException("Can't open PDF " + fileName, e);
        }
    }
}
