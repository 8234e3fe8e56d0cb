/*
 * Launches the app against the stub server and checks the shown texts under the content view, in
 * layout order: the add-book entry, then each default book's title followed by its refreshed
 * latest chapter.
 */
package com.tormedex;

import static org.junit.Assert.assertEquals;

import com.tormedex.activity.MainActivity;

import org.junit.Test;

import java.util.Arrays;

public class MainActivityTest extends ServerTestBase {

    @Test
    public void startShowsTheDefaultBooksWithTheirRefreshedChapters() throws Exception {
        MainActivity activity = launch();
        assertEquals(Arrays.asList("添加书籍", "山河旧梦", "第15章 故人", "青灯夜话", "第9章 夜雨", "星海拾遗", "第31章 远航"),
                texts(activity.getWindow().getDecorView().findViewById(android.R.id.content)));
    }
}
