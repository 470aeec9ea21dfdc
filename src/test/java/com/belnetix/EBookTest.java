/*
 * Covers downloading, reading and listing e-books as the seeded user against the test server.
 * servedEBook fetches a fresh copy of the server's coded file for byte comparisons. recorded
 * writes a file and a BookDao record, the state a finished download leaves behind. The tests then
 * open BookDetailActivity or ReadingBookActivity and act on the shared tvConfirm button and on the
 * confirm dialogs. They check the file on disk, the DAO record and the server's my_look_ebook
 * list. One test calls FileCodeUtil directly on files made by FileMaker.
 */
package com.belnetix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.belnetix.app.activity.BookDetailActivity;
import com.belnetix.app.activity.MyEBookActivity;
import com.belnetix.app.activity.ReadingBookActivity;
import com.belnetix.model.db.Book;
import com.belnetix.model.db.BookDao;
import com.belnetix.model.request.EBookDownUrlModel;
import com.belnetix.model.request.LoginModel;
import com.belnetix.stubserver.FileMaker;
import com.belnetix.util.FileCodeUtil;
import com.belnetix.util.GFileUtil;
import com.belnetix.util.GUserMsgUtil;
import com.google.gson.Gson;
import com.joanzapata.pdfview.PDFView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E-books: download from the detail, reading at the saved page, my e-books, the coded file. */
public class EBookTest extends AppTestCase {
    /** 三体: an e-book (books_e "0") of 3 pages in the seed data. */
    private static final String BOOK = "6";

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The one tvConfirm view offers both download and reading; its text is how the tests tell
     * which state the detail screen is in.
     */
    private static TextView button(Activity activity) {
        return (TextView) activity.findViewById(R.id.tvConfirm);
    }

    private static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /**
     * setup() runs the screen through create, start and resume, so its book request is already
     * sent.
     */
    private BookDetailActivity openDetail(String bookId) {
        Intent intent = new Intent(app(), BookDetailActivity.class).putExtra(BookDetailActivity.PARAMS_BOOK_ID, bookId);
        return Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
    }

    /**
     * Returns the controller rather than the activity, so a test can later pause, stop and destroy
     * it.
     */
    private static ActivityController<ReadingBookActivity> openReader(Intent intent) {
        return Robolectric.buildActivity(ReadingBookActivity.class, intent).setup();
    }

    private static Intent readerIntent(String bookId) {
        return new Intent(app(), ReadingBookActivity.class).putExtra(ReadingBookActivity.PARAMS_BOOK_ID, bookId);
    }

    /** A fresh download ticket's file, byte for byte as the server serves it. */
    private byte[] servedEBook(String bookId) throws Exception {
        // postToServer sends the stored session, so a user must be logged in first. Each call asks
        // look_ebook for a new download URL and reads it from the result.
        String url = new Gson().fromJson(postToServer("books/look_ebook", "id=" + bookId), EBookDownUrlModel.class).getResult();
        // A fixed name, replaced on each call, so repeated calls leave one file.
        File file = new File(app().getCacheDir(), "served.mo");
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return read(file);
    }

    /** A file saved in the book folder and recorded for the user, as the detail screen's download leaves it. */
    private static File recorded(String bookId, byte[] bytes) throws Exception {
        // The name is the book folder path, a dot, the id and ".mo"; for BOOK "6" it ends in
        // ".6.mo".
        File file = new File(GFileUtil.getBookFolderPath() + "." + bookId + ".mo");
        // Null bytes leave no file behind, only the record, which is the missing-file case.
        if (bytes != null) {
            Files.write(file.toPath(), bytes);
        }
        Book book = new Book();
        book.setBookId(bookId);
        book.setBookPath(file.getAbsolutePath());
        new BookDao(app()).add(book);
        return file;
    }

    private static Dialog latestDialog(String msg) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test unless the latest dialog shows the message; the dialog is returned so a
        // button can be clicked.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(msg));
        return dialog;
    }

    @Test
    public void downloadKeepsTheServedFileAndRecordsItForTheUserOnly() throws Exception {
        loginAsSeededUser();
        BookDetailActivity detail = openDetail(BOOK);
        // The button reads 立即下载 only after the detail reply, since no record exists yet.
        waitFor("download button", () -> "立即下载".contentEquals(button(detail).getText()));
        button(detail).performClick();
        waitFor("read button", () -> "立即阅读".contentEquals(button(detail).getText()));

        Book book = new BookDao(app()).query(BOOK);
        File file = new File(book.getBookPath());
        // The saved file must sit directly in the book folder.
        assertEquals(new File(GFileUtil.getBookFolderPath()).getAbsoluteFile(), file.getParentFile());
        // decoding then coding again (with the key the file carried) leaves the served bytes
        assertArrayEquals(servedEBook(BOOK), read(file));
        // The server's list of the user's e-books now holds the title, so the download is also
        // reported to the server.
        assertTrue(postToServer("Usercore/my_look_ebook", "page=1").contains("三体"));

        // the record belongs to the user who downloaded: another user is offered the download
        String json = postToServer("Login/login", "mobile=13900000000&password=" + PASSWORD);
        // Storing the second user's login model switches the session for both the app and
        // postToServer.
        GUserMsgUtil.setLoginModel(app(), new Gson().fromJson(json, LoginModel.class), "13900000000");
        BookDetailActivity other = openDetail(BOOK);
        waitFor("download button for the other user", () -> "立即下载".contentEquals(button(other).getText()));
    }

    @Test
    public void aFileCodedByTheServerDecodesToTheOriginalAndCodesBackToTheSameBytes() throws Exception {
        // A two-page PDF, coded with a known key, is the server's form of a book file.
        byte[] pdf = FileMaker.pdf("Original", 2);
        byte[] served = FileMaker.code(pdf, "serverKey7");
        File file = new File(app().getCacheDir(), "book.mo");
        Files.write(file.toPath(), served);

        // decoding rewrites the file in place and returns the key the coded file carried.
        String key = FileCodeUtil.decoding(file.getAbsolutePath());
        assertEquals("serverKey7", key);
        assertArrayEquals(pdf, read(file));
        // Coding again with that key must give back the served bytes exactly.
        FileCodeUtil.coding(file.getAbsolutePath(), key);
        assertArrayEquals(served, read(file));

        // a plain file is left as it is; coding it without a key still gives a file that decodes back
        Files.write(file.toPath(), pdf);
        // A plain file yields an empty key and stays unchanged.
        assertEquals("", FileCodeUtil.decoding(file.getAbsolutePath()));
        assertArrayEquals(pdf, read(file));
        FileCodeUtil.coding(file.getAbsolutePath(), "");
        // Even with an empty key, the coded file starts with the ASCII marker MOCODE, which is
        // what lets decoding restore it.
        assertTrue(new String(read(file), StandardCharsets.US_ASCII).startsWith("MOCODE"));
        FileCodeUtil.decoding(file.getAbsolutePath());
        assertArrayEquals(pdf, read(file));
    }

    @Test
    public void readerOpensAtTheSavedPageSavesTurnsAndLeavesTheFileCoded() throws Exception {
        loginAsSeededUser();
        // Needs the login above, since servedEBook posts with the session.
        byte[] served = servedEBook(BOOK);
        File file = recorded(BOOK, served);

        ActivityController<ReadingBookActivity> first = openReader(readerIntent(BOOK));
        PDFView pdfView = (PDFView) first.get().findViewById(R.id.pdfView);
        assertEquals(3, pdfView.getPageCount());
        // With no saved bookmark, the reader opens on the first of the book's 3 pages.
        assertTrue(texts(first.get()).contains("1/3"));
        // Reading does not leave a decoded copy: the file on disk still holds the served bytes.
        assertArrayEquals(served, read(file));

        // With no waiting, the label reads 2/3 and the DAO bookmark is 2 right after the jump.
        pdfView.jumpTo(2);
        assertTrue(texts(first.get()).contains("2/3"));
        assertEquals(2, new BookDao(app()).query(BOOK).getBookmark());
        // Full teardown, so the second reader is a new activity that must start from the stored
        // bookmark.
        first.pause().stop().destroy();

        ReadingBookActivity again = openReader(readerIntent(BOOK)).get();
        assertEquals(2, ((PDFView) again.findViewById(R.id.pdfView)).getCurrentPage());
        assertTrue(texts(again).contains("2/3"));
        assertArrayEquals(served, read(file));
    }

    @Test
    public void aMissingOrDamagedFileOffersToDeleteTheRecordAndTheDetailOffersTheDownloadAgain() throws Exception {
        loginAsSeededUser();
        // a record whose file is gone
        recorded(BOOK, null);
        openReader(readerIntent(BOOK));
        // Confirming the lost-file dialog deletes the DAO record.
        latestDialog("书本信息已丢失！是否删除该记录，并退出当前界面？").findViewById(R.id.btnYes).performClick();
        assertNull(new BookDao(app()).query(BOOK));

        // Bytes that are not a PDF make the reader's open fail.
        recorded(BOOK, "not a pdf".getBytes(StandardCharsets.US_ASCII));
        BookDetailActivity detail = openDetail(BOOK);
        waitFor("read button", () -> "立即阅读".contentEquals(button(detail).getText()));
        button(detail).performClick();
        // The read click starts the reader for a result with request code 1.
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);

        ReadingBookActivity reader = openReader(started.intent).get();
        latestDialog("查看文件失败！是否删除该记录，并退出当前界面？").findViewById(R.id.btnYes).performClick();
        assertEquals("删除成功", latestToast());
        assertNull(new BookDao(app()).query(BOOK));
        assertTrue(reader.isFinishing());
        // Finishing with RESULT_OK tells the detail screen that the record is gone.
        assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());

        // Robolectric does not pass results between activities, so the reader's result is handed
        // to the detail screen by hand.
        shadowOf(detail).receiveResult(started.intent, Activity.RESULT_OK, null);
        // waitAnimatingFor moves the clock on 16 ms a round; the detail screen's update after the
        // result needs this to show 立即下载.
        waitAnimatingFor("download button again", () -> "立即下载".contentEquals(button(detail).getText()));
    }

    @Test
    public void myEBooksOpenABookAndDeleteOneOnlyAfterConfirmation() {
        loginAsSeededUser();
        MyEBookActivity activity = Robolectric.buildActivity(MyEBookActivity.class).setup().get();
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The seeded list for this user holds the book, shown as the first row.
        waitFor("my e-book row", () -> texts(recyclerView).contains("艺术的故事"));
        View row = recyclerView.getChildAt(0);

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        // "9" is the id of that seeded book.
        assertEquals("9", next.getStringExtra(BookDetailActivity.PARAMS_BOOK_ID));

        // a finger held past the long-press timeout, then lifted: only the delete question
        long down = SystemClock.uptimeMillis();
        // Down at (5, 5); idling past the long-press timeout lets the long press fire before the
        // finger lifts.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idleFor(100);
        // No started activity: the lift after a long press does not also count as a click.
        assertNull(shadowOf(activity).getNextStartedActivity());
        latestDialog("是否要删除该记录？").findViewById(R.id.btnCancel).performClick();
        idleFor(100);
        // Cancelling leaves the record on the server.
        assertTrue(postToServer("Usercore/my_look_ebook", "page=1").contains("艺术的故事"));

        row.performLongClick();
        latestDialog("是否要删除该记录？").findViewById(R.id.btnYes).performClick();
        // The row goes only after the server confirms the delete, hence the wait.
        waitFor("row removed", () -> !texts(recyclerView).contains("艺术的故事"));
        assertFalse(postToServer("Usercore/my_look_ebook", "page=1").contains("艺术的故事"));
    }
}
