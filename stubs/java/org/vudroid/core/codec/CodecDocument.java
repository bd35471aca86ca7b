// Stands in for vudroid's CodecDocument (the PDF codec bundled with android-pdfview): a document
// whose pages can be counted and fetched one by one.
package org.vudroid.core.codec;

public interface CodecDocument {
    int getPageCount();

    Object getPage(int pageNumber);
}
