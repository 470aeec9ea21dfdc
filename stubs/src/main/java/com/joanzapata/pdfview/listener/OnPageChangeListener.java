/*
 * Stand-in for AndroidPdfViewer 1.x by Joan Zapata (com.joanzapata.pdfview), which no registry
 * serves. Only what this app uses of OnPageChangeListener.
 */
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {

    /**
     * @param page      the shown page, 1-based
     * @param pageCount the number of pages
     */
    void onPageChanged(int page, int pageCount);
}
