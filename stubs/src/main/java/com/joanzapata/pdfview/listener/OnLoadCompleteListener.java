/*
 * Stand-in for AndroidPdfViewer 1.x by Joan Zapata (com.joanzapata.pdfview), which no registry
 * serves. Only what this app uses of OnLoadCompleteListener.
 */
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {

    /**
     * Called once the whole file has been read; the file is not read again afterwards.
     */
    void loadComplete(int nbPages);
}
