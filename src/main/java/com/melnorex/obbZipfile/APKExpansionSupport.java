package com.melnorex.obbZipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the app's APK expansion files in its OBB folder.
 */
public class APKExpansionSupport {

    /**
     * Opens patch.&lt;patchVersion&gt;.&lt;package&gt;.obb and main.&lt;mainVersion&gt;.&lt;package&gt;.obb from
     * context.getObbDir(); a file that isn't there is skipped, and the patch is searched first.
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion)
            throws IOException {
        File obbDir = context.getObbDir();
        String packageName = context.getPackageName();
        List<File> files = new ArrayList<File>();
        File patch = new File(obbDir, "patch." + patchVersion + "." + packageName + ".obb");
        File main = new File(obbDir, "main." + mainVersion + "." + packageName + ".obb");
        for (File f : new File[]{patch, main}) {
            if (f.isFile()) {
                files.add(f);
            }
        }
        if (files.isEmpty()) {
            throw new IOException("no expansion file: looked for " + main + " and " + patch);
        }
        return new ZipResourceFile(files);
    }
}
