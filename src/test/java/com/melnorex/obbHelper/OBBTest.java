/*
 * Tests OBBHelper.expandOBB and OBBTask against expansion files that makeObb builds in the
 * activity's OBB folder. A run extracts into dest the files listed by an info file inside the
 * expansion and reports progress and one finish to the shared listener. The tests cover
 * extraction, keeping files that already match by CRC or by size, patch entries winning over main
 * ones, lines skipped in size mode, and the error when no expansion file exists. OBBTask runs off
 * the test thread, so its tests pump the main looper until the finish arrives.
 */
package com.melnorex.obbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melnorex.MainLooper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class OBBTest {
    private Activity activity;
    private String dest;
    private final List<Integer> progress = new ArrayList<>();
    private final List<String> finished = new ArrayList<>();
    /**
     * Records each progress value and each finish as "succ:errMsg"; a success reads "true:"
     * because errMsg is empty then.
     */
    private final OBBUpdateListener listener = new OBBUpdateListener() {
        @Override
        public void OnOBBProgress(int p) {
            progress.add(p);
        }

        @Override
        public void OnOBBFinished(boolean succ, String errMsg) {
            finished.add(succ + ":" + errMsg);
        }
    };

    @Before
    public void setUp() {
        // The phone's shared storage, which holds the OBB folder.
        ShadowEnvironment.addExternalDir("sdcard");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The folder is not created here, so expansion itself must create dest and subfolders such
        // as dir.
        dest = activity.getFilesDir() + "/res";
    }

    static String crc(String text) {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(StandardCharsets.UTF_8));
        // Upper-case hex without leading zeros, the form the info file carries; a CRC of
        // 0x001685F0, for example, is written 1685F0.
        return Long.toHexString(crc.getValue()).toUpperCase();
    }

    /** Writes an expansion file whose info file lists each entry as name,crc,size. */
    public static void makeObb(Activity activity, String kind, int version, String... namesAndTexts) throws Exception {
        // Named kind.version.package.obb, the same pattern APKExpansionSupport builds, so the
        // helper finds the file.
        File obb = new File(activity.getObbDir(), kind + "." + version + "." + activity.getPackageName() + ".obb");
        StringBuilder info = new StringBuilder();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                String text = namesAndTexts[i + 1];
                // Each line is name,crc,size; text.length() counts chars, which matches the UTF-8
                // byte count only for ASCII texts like the ones passed here.
                info.append(namesAndTexts[i]).append(',').append(crc(text)).append(',').append(text.length()).append('\n');
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(text.getBytes(StandardCharsets.UTF_8));
            }
            // The info file is the last entry and does not list itself.
            zip.putNextEntry(new ZipEntry("info.txt"));
            zip.write(info.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dest, name).toPath()), StandardCharsets.UTF_8);
    }

    private void assertExpanded() throws Exception {
        assertEquals("[true:]", finished.toString());
        // Two listed files give progress 0 and then 50, with no 100 reported.
        assertEquals("[0, 50]", progress.toString());
        assertEquals("alpha", read("a.txt"));
        assertEquals("beta", read("dir/b.txt"));
        // The info file is itself copied into dest, and its first line names one of the listed
        // files.
        assertTrue(read("info.txt").startsWith("a.txt,") || read("info.txt").startsWith("dir/b.txt,"));
    }

    @Test
    public void expandOBBWritesTheListedFilesAndTheInfoFile() throws Exception {
        makeObb(activity, "main", 3, "a.txt", "alpha", "dir/b.txt", "beta");
        OBBHelper.expandOBB(dest, activity, 3, 0, "info.txt", true, listener);
        assertExpanded();
    }

    @Test
    public void expandOBBKeepsMatchingFilesAndRewritesOthersByCrcOrSize() throws Exception {
        makeObb(activity, "main", 1, "a.txt", "alpha", "dir/b.txt", "beta");
        new File(dest, "dir").mkdirs();
        Files.write(new File(dest, "a.txt").toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
        // "BETA!" differs from "beta" in both CRC and length, so CRC mode must rewrite it.
        Files.write(new File(dest, "dir/b.txt").toPath(), "BETA!".getBytes(StandardCharsets.UTF_8));
        // A known timestamp on a.txt shows whether it was rewritten; its bytes already match, so
        // CRC mode must leave it untouched.
        new File(dest, "a.txt").setLastModified(1000000L);
        OBBHelper.expandOBB(dest, activity, 1, 0, "info.txt", true, listener);
        assertEquals(1000000L, new File(dest, "a.txt").lastModified());
        assertEquals("beta", read("dir/b.txt"));

        // By size, a file of the listed length stays even when its bytes differ.
        Files.write(new File(dest, "a.txt").toPath(), "ALPHA".getBytes(StandardCharsets.UTF_8));
        // One char against a listed size of 4, so size mode rewrites it.
        Files.write(new File(dest, "dir/b.txt").toPath(), "b".getBytes(StandardCharsets.UTF_8));
        // false switches the check from CRC to size, so "ALPHA" stays because it has the listed 5
        // chars.
        OBBHelper.expandOBB(dest, activity, 1, 0, "info.txt", false, listener);
        assertEquals("ALPHA", read("a.txt"));
        assertEquals("beta", read("dir/b.txt"));
        assertEquals("[true:, true:]", finished.toString());
    }

    @Test
    public void patchEntriesWinOverMain() throws Exception {
        makeObb(activity, "main", 2, "a.txt", "alpha", "dir/b.txt", "beta");
        // The patch is opened before main, so its a.txt and its info.txt win over main's.
        makeObb(activity, "patch", 5, "a.txt", "alpha2");
        OBBHelper.expandOBB(dest, activity, 2, 5, "info.txt", true, listener);
        // The patch's info file lists only a.txt.
        assertEquals("[true:]", finished.toString());
        assertEquals("alpha2", read("a.txt"));
        // dir/b.txt exists only in main, and the patch's info file doesn't list it, so it is not
        // extracted.
        assertFalse(new File(dest, "dir/b.txt").exists());
    }

    @Test
    public void expandOBBWithoutExpansionFileReportsTheCause() {
        // Neither main.9 nor patch.0 exists, so the run must finish once with false instead of
        // throwing.
        OBBHelper.expandOBB(dest, activity, 9, 0, "info.txt", true, listener);
        assertEquals(1, finished.size());
        // The error text carries the path of the missing main file under the shared storage's
        // Android/obb folder.
        assertTrue(finished.get(0), finished.get(0).startsWith("false:") && finished.get(0).contains("Android/obb/org.robolectric.default/main.9."));
    }

    @Test
    public void obbTaskExpandsInTheBackground() throws Exception {
        makeObb(activity, "main", 3, "a.txt", "alpha", "dir/b.txt", "beta");
        new OBBTask(dest, 3, 0, "info.txt", true, listener).execute(activity);
        // The task finishes off the test thread, so the main looper is pumped until the listener
        // hears the finish.
        MainLooper.idleUntil(() -> !finished.isEmpty());
        assertExpanded();
    }

    @Test
    public void obbTaskSkipsLinesWithoutASizeInSizeMode() throws Exception {
        // The info file here is m.txt. Its "a.txt,5" line has no third field, so size mode skips
        // it, and the run still succeeds even though a.txt is not in the zip. "dir/b.txt,0,4"
        // carries size 4, so b.txt is extracted.
        makeObb(activity, "main", 6, "dir/b.txt", "beta", "m.txt", "a.txt,5\ndir/b.txt,0,4\n");
        new OBBTask(dest, 6, 0, "m.txt", false, listener).execute(activity);
        MainLooper.idleUntil(() -> !finished.isEmpty());
        assertEquals("[true:]", finished.toString());
        assertEquals("beta", read("dir/b.txt"));
    }

    @Test
    public void obbTaskWithoutExpansionFileFails() throws Exception {
        // As with the direct call, a missing main.4 gives a single false finish naming that file.
        new OBBTask(dest, 4, 0, "info.txt", false, listener).execute(activity);
        MainLooper.idleUntil(() -> !finished.isEmpty());
        assertTrue(finished.get(0), finished.get(0).startsWith("false:") && finished.get(0).contains("main.4."));
    }
}
