// Stands in for vudroid's PdfDocument: a PDF opened through android.graphics.pdf.PdfRenderer.
package org.vudroid.pdfdroid.codec;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import org.vudroid.core.codec.CodecDocument;

/**
 * Unlike vudroid's document, which has recycle(), this one has no call that closes its PdfRenderer
 * or the file descriptor it holds.
 */
public class PdfDocument implements CodecDocument {
    private final PdfRenderer renderer;

    PdfDocument(ParcelFileDescriptor fd) throws IOException {
        renderer = new PdfRenderer(fd);
    }

    @Override
    public int getPageCount() {
        return renderer.getPageCount();
    }

    @Override
    public PdfPage getPage(int pageNumber) {
        return new PdfPage(renderer, pageNumber);
    }
}
