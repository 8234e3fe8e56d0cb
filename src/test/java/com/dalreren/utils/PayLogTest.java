package com.dalreren.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayLogTest {
    /**
     * Regex for one file entry: ===>, a timestamp shaped dd/dd/dd_dd:dd:dd, a newline and ", ",
     * then the message and its own newline.
     */
    private static final String ENTRY = "===>\\d\\d/\\d\\d/\\d\\d_\\d\\d:\\d\\d:\\d\\d\n, ";

    @After
    public void resetLevel() {
        // ASSERT is the value every test expects to start from.
        PayLog.level = PayLog.ASSERT;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void logsOnlyPrioritiesBelowTheLevel() {
        PayLog.level = PayLog.WARN;
        PayLog.d("shown");
        // With level WARN, d is written, while w and e are dropped and return -1. Exactly one
        // DEBUG entry reaches the tag.
        assertEquals(-1, PayLog.w("hidden"));
        assertEquals(-1, PayLog.e("tag", "hidden"));
        assertEquals(1, ShadowLog.getLogsForTag("akpay").size());
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("akpay").get(0).type);

        PayLog.level = PayLog.ASSERT;
        PayLog.todo("later");
        assertTrue(ShadowLog.getLogsForTag("akpay-todo").get(0).msg.matches("\\[.*PayLogTest.*\\]later"));
        PayLog.level = PayLog.VERBOSE;
        PayLog.printStack("where");
        // The stack output starts with the message, then a line beginning 1,.
        assertTrue(ShadowLog.getLogsForTag("akpay-stack").get(0).msg.startsWith("where\n1,"));
    }

    @Test
    public void fileLogAppendsTimestampedEntriesAndMovesAFileOver512KbAside() throws Exception {
        File log = new File(Environment.getExternalStorageDirectory(), "aikan/.akreaderlog.txt");
        assertTrue(PayLog.f("one"));
        assertTrue(PayLog.f((Object) "two"));
        assertTrue(read(log).matches(ENTRY + "one\n" + ENTRY + "two\n"));

        try (RandomAccessFile raf = new RandomAccessFile(log, "rw")) {
            // Growing the file to 512 * 1024 + 1 = 524289 bytes puts it one byte over the limit.
            // The next f to that path renames it to .bak with its length intact and starts a new
            // file holding only four. errFile writes to its own file, which this rollover does not
            // touch.
            raf.setLength(512 * 1024 + 1);
        }
        assertTrue(PayLog.errFile("three"));
        assertTrue(PayLog.f(log.getPath(), "four"));
        assertEquals(512 * 1024 + 1, new File(log.getPath() + ".bak").length());
        assertTrue(read(log).matches(ENTRY + "four\n"));
        assertTrue(read(new File(Environment.getExternalStorageDirectory(), ".ishugui/payerr.txt")).matches(ENTRY + "three\n"));
    }

    @Test
    public void formatsNullMapsAndListsOneEntryALine() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("a", 1);
        map.put("b", Arrays.asList("x", "y"));
        // A map prints a header with its size, one key = value line per entry and a matching
        // footer. b's list value nests its own header, space-indented items and footer after "b =
        // ".
        assertEquals("\n======>(map size:2)\na = 1\nb = \n======>(list size:2)\n x\n y\n<------(list size:2)\n\n"
                + "<------(map size:2)\n", PayLog.toMsg(map));
        assertEquals("[log msg is null]", PayLog.toMsg(null));
        assertEquals("[map is empty]", PayLog.toMsg(new LinkedHashMap<>()));
    }
}
