// Stands in for vudroid's PdfPage (with the getbitMap() the project added): renders one page
// into a bitmap of the page's own size with android.graphics.pdf.PdfRenderer.
package org.vudroid.pdfdroid.codec;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;

public class PdfPage {
    private final PdfRenderer renderer;
    private final int index;

    PdfPage(PdfRenderer renderer, int index) {
        this.renderer = renderer;
        this.index = index;
    }

    public Bitmap getbitMap() {
        PdfRenderer.Page page = renderer.openPage(index);
        try {
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } finally {
            page.close();
        }
    }
}
