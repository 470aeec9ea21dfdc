/*
 * Stand-in for AndroidPdfViewer 1.x by Joan Zapata (com.joanzapata.pdfview), which no registry
 * serves. Only what this app uses of PDFView and PDFView.Configurator. It does not render PDF
 * content: load() reads the whole file, checks the "%PDF-" header and counts the page objects;
 * the view then shows the current page as its number on a white page. Swiping left / right turns
 * the page when enabled.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PDFView extends View {

    /** A page object: "/Type /Page" not followed by more name characters (so not "/Pages"). */
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z0-9])");
    private static final Pattern STREAM = Pattern.compile("stream\\r?\\n");

    private int pageCount = 0;
    /** 1-based; 0 until a file is loaded. */
    private int currentPage = 0;
    private boolean swipeEnabled = true;
    private boolean showMinimap = false;
    private int maskColor = Color.BLACK;
    private int maskAlpha = 20;
    private OnPageChangeListener onPageChangeListener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    private final int touchSlop;
    private float downX;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                context.getResources().getDisplayMetrics()));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * @throws RuntimeException if the file does not exist
     */
    public Configurator fromFile(File file) {
        if (file == null || !file.exists()) {
            throw new RuntimeException((file == null ? "null" : file.getAbsolutePath()) + " does not exist.");
        }
        return new Configurator(file);
    }

    /**
     * Shows the given page (1-based, clamped to 1..page count) and reports it to the page change
     * listener. Does nothing before a file is loaded.
     */
    public void jumpTo(int page) {
        if (pageCount <= 0) {
            return;
        }
        currentPage = Math.max(1, Math.min(page, pageCount));
        invalidate();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * @return the shown page, 1-based (0 before a file is loaded)
     */
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (pageCount <= 0) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(String.valueOf(currentPage), getWidth() / 2f, baseline, textPaint);
        if (showMinimap) {
            // The whole book as a strip on the right, the current page's share masked.
            float stripLeft = getWidth() - getWidth() / 20f;
            float pageHeight = getHeight() / (float) pageCount;
            canvas.drawRect(stripLeft, (currentPage - 1) * pageHeight, getWidth(),
                    currentPage * pageHeight, maskPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || pageCount <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                // A swipe only turns one page at a time; there is no pinch zoom or drag scrolling
                // as in the real viewer.
                if (Math.abs(dx) > Math.max(touchSlop, getWidth() / 8)) {
                    // Finger moves left: next page; right: previous page.
                    int page = dx < 0 ? currentPage + 1 : currentPage - 1;
                    if (page >= 1 && page <= pageCount) {
                        jumpTo(page);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void loadFile(File file, int defaultPage) throws IOException {
        byte[] data = readAll(file);
        String text = new String(data, "ISO-8859-1");
        if (!text.startsWith("%PDF-")) {
            throw new IOException(file.getAbsolutePath() + " is not a PDF file");
        }
        // A text scan, so a page object left from an earlier revision of an incrementally updated
        // file also counts; the real viewer reads the count from the document itself.
        int count = countPages(text);
        if (count == 0) {
            // Page objects may sit in compressed object streams.
            count = countPagesInStreams(data, text);
        }
        if (count == 0) {
            throw new IOException(file.getAbsolutePath() + " has no pages");
        }
        pageCount = count;
        maskPaint.setColor(maskColor);
        maskPaint.setAlpha(maskAlpha);
        jumpTo(defaultPage);
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(0, file.length()));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static int countPages(String text) {
        int count = 0;
        Matcher m = PAGE_OBJECT.matcher(text);
        while (m.find()) {
            count++;
        }
        return count;
    }

    private static int countPagesInStreams(byte[] data, String text) throws UnsupportedEncodingException {
        int count = 0;
        Matcher m = STREAM.matcher(text);
        while (m.find()) {
            int start = m.end();
            int end = text.indexOf("endstream", start);
            if (end < 0) {
                break;
            }
            Inflater inflater = new Inflater();
            try {
                inflater.setInput(data, start, end - start);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                while (!inflater.finished()) {
                    int n = inflater.inflate(buffer);
                    if (n == 0) {
                        break;
                    }
                    out.write(buffer, 0, n);
                }
                count += countPages(new String(out.toByteArray(), "ISO-8859-1"));
            } catch (DataFormatException e) {
                // Not a Flate stream; nothing to count in it.
            } finally {
                inflater.end();
            }
            m.region(end + "endstream".length(), text.length());
        }
        return count;
    }

    /**
     * Collects the options; each setter returns this same Configurator. Nothing happens until
     * {@link #load()}.
     */
    public class Configurator {

        private final File file;
        private int defaultPage = 1;
        private boolean enableSwipe = true;
        private boolean showMinimap = false;
        private int maskColor = Color.BLACK;
        private int maskAlpha = 20;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(File file) {
            this.file = file;
        }

        /**
         * @param defaultPage the first page shown, 1-based; out-of-range values are clamped
         */
        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /**
         * Colour and alpha of the minimap's current-page mask.
         */
        public Configurator mask(int maskColor, int maskAlpha) {
            this.maskColor = maskColor;
            this.maskAlpha = maskAlpha;
            return this;
        }

        public Configurator showMinimap(boolean showMinimap) {
            this.showMinimap = showMinimap;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        /**
         * Reads the whole file on the calling thread, shows the default page (firing
         * onPageChanged) and then fires loadComplete; the file is not touched afterwards.
         *
         * @throws RuntimeException if the file cannot be read, is not a PDF or has no pages; no
         *                          listener is called then
         */
        public void load() {
            PDFView.this.swipeEnabled = enableSwipe;
            PDFView.this.showMinimap = showMinimap;
            PDFView.this.maskColor = maskColor;
            PDFView.this.maskAlpha = maskAlpha;
            PDFView.this.onPageChangeListener = onPageChangeListener;
            PDFView.this.pageCount = 0;
            PDFView.this.currentPage = 0;
            try {
                // This runs synchronously, so loadComplete has run before load() returns; the real
                // viewer decodes in a background task and reports later.
                loadFile(file, defaultPage);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pageCount);
            }
        }
    }
}
