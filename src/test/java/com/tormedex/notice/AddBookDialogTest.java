/*
 * Drives AddBookDialog from MainActivity's add-book button against the book server. openLoaded
 * opens the dialog and waits until it holds nine recommended books with the first and ninth covers
 * drawn, so every test starts from a filled dialog. Each test then taps one cover: the dialog
 * fetches that book, and either opens BookDetailActivity with a BookInfo and closes, closes
 * silently when the server lacks the book, or stays open with a toast when the server is stopped.
 * Server data is changed only after loading, so the change affects only the tap.
 */
package com.tormedex.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tormedex.R;
import com.tormedex.ServerTestBase;
import com.tormedex.activity.BookDetailActivity;
import com.tormedex.activity.MainActivity;
import com.tormedex.bean.BookInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddBookDialogTest extends ServerTestBase {
    private MainActivity activity;

    private AddBookDialog openLoaded() throws Exception {
        activity = launch();
        activity.findViewById(R.id.button_add_book).performClick();
        AddBookDialog dialog = (AddBookDialog) ShadowDialog.getLatestDialog();
        // Covers load asynchronously, so the wait checks the drawables as well as the list size;
        // checking covers 1 and 9 brackets the nine slots.
        waitFor(() -> dialog.bookList.size() == 9 && dialog.bookCover1.getDrawable() != null
                && dialog.bookCover9.getDrawable() != null);
        return dialog;
    }

    @Test
    public void fillsNineSlotsAndATapOpensTheBook() throws Exception {
        AddBookDialog dialog = openLoaded();
        // Only the first title is expected cut short with a trailing ellipsis; the others are
        // shown whole.
        assertEquals("长安十二...", dialog.bookName1.getText().toString());
        assertEquals("雪落", dialog.bookName2.getText().toString());
        assertEquals("星海拾遗", dialog.bookName9.getText().toString());
        assertNotNull(dialog.bookCover1.getDrawable());

        // Slot 9 holds book 1002 in the server's recommended order, which the intent extras below
        // must match.
        dialog.bookCover9.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        BookInfo book = (BookInfo) detail.getSerializableExtra("bookInfoBean");
        assertEquals("1002", book.bookid);
        assertEquals("第31章 远航", book.lastChapter);
        assertTrue(!dialog.isShowing());
        // The last POST is the tap's book request, and it must ask for the default book form
        // (defbook 1).
        JSONObject pri = new JSONObject(server.posted.get(server.posted.size() - 1).get("json")).getJSONObject("pri");
        assertEquals("1", pri.getString("defbook"));
    }

    @Test
    public void anUnknownBookClosesTheDialogAndOpensNothing() throws Exception {
        AddBookDialog dialog = openLoaded();
        // With 2003 removed the server answers that book's request with status "1", and slot 3
        // must hold 2003 for this to matter.
        server.books.remove("2003");
        dialog.bookCover3.performClick();
        waitFor(() -> !dialog.isShowing());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // A missing book closes the dialog without a toast, unlike the failed request in the next
        // test.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void withTheServerDownATapShowsItsToastAndTheDialogStays() throws Exception {
        AddBookDialog dialog = openLoaded();
        // Stopping the server after loading makes only the tap's request fail, at the connection.
        server.stop();
        dialog.bookCover3.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("书籍详情获取失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void withTheServerDownTheListToastShows() throws Exception {
        activity = launch();
        // The server is stopped before the click, so it is the recommended-list request that fails
        // and gives the list toast.
        server.stop();
        activity.findViewById(R.id.button_add_book).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("推荐书籍获取失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
