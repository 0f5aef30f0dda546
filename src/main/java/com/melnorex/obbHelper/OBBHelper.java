/*
 * Unpacks files from an APK expansion zip into a directory and reports progress and completion
 * through a listener. expandOBB opens the zip and reads one named entry as a listing, one file per
 * line with name, CRC and size, into a map. It then copies that listing entry to disk and extracts
 * each listed file unless the copy already on disk matches. The zip handle, map, listener and copy
 * buffer are static fields shared by every call, so calls must not run at the same time.
 */
package com.melnorex.obbHelper;

import android.content.Context;

import com.melnorex.logger.XLogger;
import com.melnorex.obbZipfile.APKExpansionSupport;
import com.melnorex.obbZipfile.ZipResourceFile;
import com.melnorex.utils.FileUtils;
import com.melnorex.utils.SystemUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

public class OBBHelper {
    final private static String TAG = "OBBHelper";
    private static ZipResourceFile zipResourceFile = null;
    private static HashMap<String, String> mFileInforMap = null;
    private static OBBUpdateListener mListener = null;
    /**
     * Allocated once at 1 MiB on first use and then reused by both copy loops.
     */
    private static byte[] buffer = null;

    /**
     * @param toLoc           --将压缩包内的数据拷贝到该路径下
     * @param context
     * @param mainVersion     --主版本号
     * @param patchVersion    --补丁版本号
     * @param assetsZipName   --assets内压缩包名称
     * @param useCrc          --是否使用CRC校验，否则使用大小校验
     * @param listener        --监听
     */
    public static void expandOBB(String toLoc, Context context, int mainVersion, int patchVersion, String assetsZipName, boolean useCrc, final OBBUpdateListener listener) {
        mListener = listener;
        String errorinfor = "";
        boolean result = true;
        try {
            zipResourceFile = APKExpansionSupport.getAPKExpansionZipFile(context, mainVersion, patchVersion);
            InputStream is = zipResourceFile.getInputStream(assetsZipName);
            try {
                loadAssetsInfo(is, useCrc);
            } finally {
                is.close();
            }

            //写入到硬盘 (the first stream was consumed while reading the info, so open it again)
            copyInputStreamToFile(zipResourceFile.getInputStream(assetsZipName), (toLoc + "/" + assetsZipName));
            // 解压到硬盘
            expandAssetsFromOBB(toLoc, useCrc);
        } catch (Exception e) {
            // Any failure, including a missing entry or a write error, ends up here, so the
            // listener always gets one OnOBBFinished call, with false and the error text on
            // failure.
            errorinfor = SystemUtils.getExceptionError(e);
            XLogger.error(TAG, true, "failed to expandOBB: %s", errorinfor);
            e.printStackTrace();
            result = false;
        }
        mListener.OnOBBFinished(result, errorinfor);
    }

    private static void copyInputStreamToFile(InputStream inputStream, String outfile) throws IOException {

        // append = false
        if (buffer == null) {
            buffer = new byte[1024*1024];
        }
        FileUtils.createFile(outfile);
        FileOutputStream fileOutputStream = new FileOutputStream(outfile);
        try {
            int count = 0;
            // The loop ends when read returns 0 or -1.
            while ((count = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, count);
            }
            fileOutputStream.flush();
        } finally {
            inputStream.close();
            fileOutputStream.close();
        }
    }

    private static void loadAssetsInfo(InputStream inputStream, boolean useCrc) throws IOException {

        if (mFileInforMap == null) {
            mFileInforMap = new HashMap<String, String>();
        }
        // Cleared on each call, so entries from an earlier listing never carry over.
        mFileInforMap.clear();
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        String line = null;
        // each line: name,crc,size
        while ((line = br.readLine()) != null) {
            String val[] = line.split(",");
            // CRC mode needs only the name and CRC fields, while size mode needs three. For
            // "a.png,1a2b,4096" the map stores "1a2b" with useCrc and "4096" without. Shorter
            // lines are skipped, and a repeated name keeps its last value.
            if (val.length >= (useCrc ? 2 : 3)) {
                mFileInforMap.put(val[0], useCrc ? val[1] : val[2]);
            }
        }
    }

    private static void expandAssetsFromOBB(String destinationDirectory, boolean useCrc)
            throws IOException {
        int idx = 0;
        int len = mFileInforMap.size();
        Iterator<String> it = mFileInforMap.keySet().iterator();
        while (it.hasNext()) {
            // Progress is taken before idx is incremented, so with 4 files the reports are 0, 25,
            // 50 and 75, and 100 is never sent from here. With an empty map the loop body never
            // runs, so len is never used as a divisor.
            mListener.OnOBBProgress(Math.min(idx * 100 / len, 100));
            idx++;
            String file = it.next();
            File f = new File(destinationDirectory + "/" + file);
            if (f.isFile()) {
                // In size mode the length is turned into decimal text, so it only matches a
                // listing value written the same way.
                String crc = useCrc ? FileUtils.getFileCrc(destinationDirectory + "/" + file) : "" + FileUtils.getFileLength(destinationDirectory + "/" + file);
                // A file is skipped only when the value computed on disk is non-empty and equals
                // the listed one. Otherwise it is extracted again over the existing file.
                if (crc != null && !crc.isEmpty() && crc.equals(mFileInforMap.get(file))) {
                    continue;
                }
            }
            // create output stream
            InputStream fileInputStream = zipResourceFile.getInputStream(file);
            FileUtils.createFile(destinationDirectory + "/" + file);
            FileOutputStream fileOutputStream = new FileOutputStream(new File(destinationDirectory + "/" + file));

            if (buffer == null) {
                buffer = new byte[1024 * 1024];
            }

            try {
                int count = 0;
                while ((count = fileInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, count);
                }
                fileOutputStream.flush();
            } finally {
                // close input and output streams
                fileInputStream.close();
                fileOutputStream.close();
            }
        }
    }

}
