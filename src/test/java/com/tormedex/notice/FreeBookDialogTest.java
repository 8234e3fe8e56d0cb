/*
 * Checks MainActivity's first back press, which shows FreeBookDialog instead of leaving. The
 * prompt's text must colour exactly the word 免费; its search button starts
 * BookstoreEveryOneSearchActivity with type "1" and the free-list title and closes the dialog. Its
 * scan button starts ScanActivity, and once the prompt has been shown a second back press finishes
 * the activity.
 */
package com.tormedex.notice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.tormedex.R;
import com.tormedex.ServerTestBase;
import com.tormedex.activity.BookstoreEveryOneSearchActivity;
import com.tormedex.activity.MainActivity;
import com.tormedex.scan.ScanActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FreeBookDialogTest extends ServerTestBase {

    @Test
    public void theFirstBackShowsTheFreeBookPromptWhoseSearchOpensTheFreeList() throws Exception {
        MainActivity activity = launch();
        activity.onBackPressed();
        FreeBookDialog dialog = (FreeBookDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.text_freeBook_notice)).getText();
        // Only the first ForegroundColorSpan is checked; text with no such span would make index 0
        // throw instead of failing the assertion.
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("免费", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());

        dialog.findViewById(R.id.rel_search_free_book).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookstoreEveryOneSearchActivity.class.getName(), search.getComponent().getClassName());
        // Comparing the two extras as arrays reports both values in one failure message.
        assertArrayEquals(new String[]{"1", "免费书籍列表"}, new String[]{search.getStringExtra("type"), search.getStringExtra("title")});
        assertFalse(dialog.isShowing());
    }

    @Test
    public void scanOpensTheScanScreenAndTheNextBackLeaves() throws Exception {
        MainActivity activity = launch();
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_goto_scan).performClick();
        assertEquals(ScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The prompt was already shown by the first back press, so this second one is expected to
        // finish the activity rather than show it again.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
