/*
 * Tests the notice that arrives with the shelf's books: showNotice replaces the server's notice
 * before launch, so the shelf answer (call 170) carries it with imageUrl rewritten to the server's
 * /files/notice.png URL, then waits for a showing dialog of the wanted class. Notice type "2"
 * gives a NoticeDialog that opens SpecialTopicActivity, "3" one that opens CenterDetailActivity
 * with the url, and "1" a BookNoticeDialog that opens BookDetailActivity. The dialogs record state
 * in SharedPrefs under the full image URL (a tapped flag) and under that URL plus "nexttime" (when
 * the notice may show again).
 */
package com.tormedex.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;

import com.tormedex.AppContext;
import com.tormedex.R;
import com.tormedex.ServerTestBase;
import com.tormedex.activity.BookDetailActivity;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.MainActivity;
import com.tormedex.activity.SpecialTopicActivity;
import com.tormedex.util.SharedPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class NoticeDialogTest extends ServerTestBase {
    private MainActivity activity;

    /**
     * The notice must be set before launch, since the server copies it into its answer to the
     * shelf request made at start-up.
     */
    private <T> T showNotice(String type, Class<T> dialogType) throws Exception {
        server.notice = new JSONObject().put("noticeType", type).put("imageUrl", "notice.png")
                .put("strTitle", "冬日书单").put("strId", "topic-12").put("url", "http://127.0.0.1/topic");
        activity = launch();
        waitFor(() -> dialogType.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return dialogType.cast(ShadowDialog.getLatestDialog());
    }

    /**
     * This is the same URL the server writes into the notice, and so the SharedPrefs key the
     * dialog's state is read back from.
     */
    private String imageUrl() {
        return server.url("/files/notice.png");
    }

    @Test
    public void aTopicNoticeShowsFittedToTheScreenAndATapOpensTheTopicOnce() throws Exception {
        NoticeDialog dialog = showNotice("2", NoticeDialog.class);
        Bitmap image = ((BitmapDrawable) dialog.noticeImage.getDrawable()).getBitmap();
        // The image is scaled to the screen width, and its height is expected to be half of it
        // (integer division), e.g. 480 pixels wide gives 240 high; the container's height must
        // match.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, image.getWidth());
        assertEquals(image.getWidth() / 2, image.getHeight());
        assertEquals(image.getHeight(), dialog.imageContainer.getLayoutParams().height);

        dialog.noticeImage.performClick();
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpecialTopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("topic-12", topic.getStringExtra("id"));
        assertEquals("冬日书单", topic.getStringExtra("title"));
        assertFalse(dialog.isShowing());
        // A tap sets the flag stored under the image URL to true.
        assertTrue(SharedPrefs.getInstance(activity).getBoolean(imageUrl()));

        // Setting nexttime to 0 makes the notice due again; the connectivity broadcast starts a
        // refresh, and after it ends (runningTask null), a sleep and an always-true waitFor give
        // late work a chance to run. The latest dialog must still be the first one, so a tapped
        // notice is not shown twice.
        SharedPrefs.getInstance(activity).putLong(imageUrl() + "nexttime", 0);
        broadcast(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> AppContext.runningTask == null);
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aLinkNoticeOpensItsUrl() throws Exception {
        NoticeDialog dialog = showNotice("3", NoticeDialog.class);
        dialog.noticeImage.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CenterDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/topic", page.getStringExtra("url"));
    }

    @Test
    public void theHideTaskClosesTheNoticeAndAnyDismissalDefersItADay() throws Exception {
        NoticeDialog dialog = showNotice("2", NoticeDialog.class);
        long start = System.currentTimeMillis();
        // The hide task is run directly on the test thread, with a listener wrapping the shown
        // dialog.
        new NoticeHideTask(new NoticeImageListener(dialog)).run();
        waitFor(() -> !dialog.isShowing());
        long next = SharedPrefs.getInstance(activity).getLong(imageUrl() + "nexttime", 0);
        // 86400000 ms is one day; the bounds allow for the time the dismissal took, from start
        // plus a day to now plus a day.
        assertTrue(next >= start + 86400000L && next <= System.currentTimeMillis() + 86400000L);
        // A dismissal without a tap leaves the tapped flag false.
        assertFalse(SharedPrefs.getInstance(activity).getBoolean(imageUrl()));
    }

    @Test
    public void aBookNoticeShowsItsTextAndOpensTheBook() throws Exception {
        BookNoticeDialog dialog = showNotice("1", BookNoticeDialog.class);
        // The book notice shows strTitle as its title and the url field as its body text, and
        // opens the book whose id is strId.
        assertEquals("冬日书单", dialog.titleView.getText().toString());
        assertEquals("http://127.0.0.1/topic", dialog.contentView.getText().toString());
        dialog.findViewById(R.id.button_book_notification_open).performClick();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("topic-12", book.getStringExtra("bookId"));
        assertFalse(dialog.isShowing());
    }
}
