package com.melnorex.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class XlogTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // Xlog takes Unity's activity when it is first loaded; a later test hands in its own.
        Xlog.mContext = activity;
        // Closing first means each test starts with no open log file, which the warning check in
        // flushBeforeOpenOnlyWarns depends on.
        Xlog.close();
    }

    @After
    public void tearDown() {
        Xlog.close();
        // Cleared so that XLogger's file writes in later tests don't find this test's activity.
        Xlog.mContext = null;
    }

    private String logFile() throws Exception {
        File file = new File(activity.getExternalFilesDir(null), "xLog/zz.log");
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void writesLinesIntoTheLogFileAndReopensAfterClose() throws Exception {
        Xlog.write("first");
        Xlog.write("second");
        Xlog.flush();
        Xlog.close();
        String text = logFile();
        // (?s) lets .* cross line breaks, so any prefix before the level and tag is accepted,
        // while the order of lines and the final newline must match.
        assertTrue(text, text.matches("(?s).* I zz first\n.* I zz second\n"));

        Xlog.write("third");
        Xlog.flush();
        assertTrue(logFile().endsWith(" I zz third\n"));
    }

    @Test
    public void flushBeforeOpenOnlyWarns() {
        Xlog.flush();
        ShadowLog.LogItem last = ShadowLog.getLogsForTag("zz").get(0);
        assertEquals(Log.WARN, last.type);
        assertEquals("logger is not initialized.", last.msg);
        // No xLog folder is left behind, so a flush with nothing open creates nothing on disk.
        assertFalse(new File(activity.getExternalFilesDir(null), "xLog").exists());
    }

    @Test
    public void xLoggerFormatsOnlyWithArgsAndWritesToFileOnFlag() throws Exception {
        XLogger.debug("T", "100% as is");
        XLogger.error("T", true, "code %d", 7);
        XLogger.debug("T", false, "not in file");
        // The text arrives unchanged because this overload calls Log.d directly, and the three-arg
        // debug formats only when there are args; String.format would read the '%' as the start of
        // a specifier.
        assertEquals("100% as is", ShadowLog.getLogsForTag("T").get(0).msg);
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("T").get(1).type);
        Xlog.flush();
        String text = logFile();
        // Only the flagged error line reaches the file, in XLogger's "tag: message" form with the
        // args applied; the flag-false debug line stays out.
        assertTrue(text, text.endsWith(" I zz T: code 7\n"));
        assertFalse(text.contains("not in file"));
    }
}
