/*
 * Checks the installed-app scan against fake packages whose APKs are real zip files. The helper
 * writes each APK into the cache folder and registers it with Robolectric's package manager. The
 * test installs three packages and runs GameTestTask.start with a comma-separated list of entry
 * patterns, a pass-list pattern and a black-list pattern. It then waits on the main looper and
 * compares the reported items, and the packages recorded in GameTestTask2.iapsMap, with what is
 * expected.
 */
package com.talletra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.melnorex.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GameTestTaskTest {

    /** Installs a package whose APK is a zip holding the given entries. */
    public static void install(Context context, String packageName, String label, String... entries) throws Exception {
        // The APK file is named after the package, so installing the same package name again
        // overwrites the earlier file.
        File apk = new File(context.getCacheDir(), packageName + ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String entry : entries) {
                // Each entry is written with no data; only its name matters to the patterns the
                // test passes.
                zip.putNextEntry(new ZipEntry(entry));
            }
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // publicSourceDir points the package at the zip just written, so anything that opens the
        // package's APK reads these entries.
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void scanNamesBlacklistedPackagesAndMatchingEntries() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Three cases: com.bad.cheat matches the black list by name, com.some.tool holds an entry
        // matching the first pattern, and com.trusted.app holds the same entry but matches the
        // pass list, so it must not be reported.
        install(context, "com.bad.cheat", "Cheat", "classes.dex");
        install(context, "com.some.tool", "Tool", "classes.dex", "lib/arm64/libspeedhack.so");
        install(context, "com.trusted.app", "Trusted", "lib/arm64/libspeedhack.so");
        // traceWares is static, so it is emptied first; the wait below ends only once it is
        // non-empty again and GameTestTask2 is no longer running.
        GameTestTask.traceWares = "";

        GameTestTask.start(context, "lib/.*/libspeed.*\\.so,assets/hook\\.js", "com\\.trusted\\..*", "com\\.bad\\..*");
        MainLooper.idleUntil(() -> !GameTestTask.traceWares.isEmpty() && !GameTestTask2.isTaskRuning);

        // The result is split on '|' and compared as sets, so the order of items does not matter;
        // a black-listed package reads "blacklist->name-<label>&pkg-<package>".
        assertEquals(new TreeSet<>(Arrays.asList("blacklist->name-Cheat&pkg-com.bad.cheat",
                "com.some.tool->name-Tool&lib/arm64/libspeedhack.so")),
                new TreeSet<>(Arrays.asList(GameTestTask.traceWares.split("\\|"))));
        // containsAll asks only that all three installed packages, the passed one included, are
        // present, even though just two are reported.
        assertTrue(GameTestTask2.iapsMap.keySet().containsAll(Arrays.asList("com.bad.cheat", "com.some.tool", "com.trusted.app")));
    }
}
