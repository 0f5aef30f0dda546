/*
 * Static helpers that create files, directories and temp files on the local file system and read
 * back a file's length or CRC32. Failures are reported by returning false, -1 or null and logging
 * through XLogger rather than by throwing. createTempFile calls createDir to make a missing target
 * directory.
 */
package com.melnorex.utils;

import com.melnorex.logger.XLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 * 文件工具类
 */

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * 创建文件[相对路径]
     * 根据文件路径,创建相应文件
     *
     * @param fileName
     * @return true: 文件创建成功  false: 文件创建不成功
     */
    public static boolean createFile(String fileName) {
        try {
            File fileDir = new File(fileName);
            // An existing path, file or directory, counts as failure, so two calls with the same
            // name return true and then false.
            if (fileDir.exists()) {
                XLogger.error(TAG, true, "file already exists: %s", fileName);
                return false;
            }
            // A name ending in the separator, such as "logs/", names a directory and is rejected
            // before anything is created.
            if (fileName.endsWith(File.separator)) {
                XLogger.error(TAG, true, "filename cannot be directory path: %s", fileName);
                return false;
            }
            // A bare name like "a.txt" has no parent, so this step is skipped and the file goes in
            // the working directory; otherwise all missing ancestors are made in one call.
            if (fileDir.getParentFile() != null && !fileDir.getParentFile().exists()) {
                if (!fileDir.getParentFile().mkdirs()) {
                    XLogger.error(TAG, true, "failed to create file parent dir: %s", fileName);
                    return false;
                }
            }
            try {
                // createNewFile returns false if the file appeared after the exists check above.
                if (fileDir.createNewFile()) {
                    return true;
                }
                XLogger.error(TAG, true, "failed to create file: %s", fileName);
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                XLogger.error(TAG, true, "failed to create file: %s, error: %s", fileName, SystemUtils.getExceptionError(e));
                return false;
            }
        } finally {
        }
    }

    /**
     * 创建目录
     *
     * @param dirPath
     * @return true: 目录创建成功[最深层级] false:目录创建不成功
     */
    public static boolean createDir(String dirPath) {
        try {
            File dir = new File(dirPath);
            // An existing directory is also reported as failure, so a caller that only needs the
            // directory to exist must check exists first, as createTempFile does.
            if (dir.exists()) {
                XLogger.error(TAG, true, "directory path already exists: %s", dirPath);
                return false;
            }
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            // mkdirs creates every missing level and returns true only when the deepest directory
            // was created by this call.
            if (dir.mkdirs()) {
                return true;
            }
            XLogger.error(TAG, true, "failed to create dir: %s", dirPath);
            return false;
        } finally {
        }
    }

    /**
     * 创建临时文件，并返回临时文件的规范路径
     *
     * @param prefix 系统会使用一个随机数填充于其中
     * @param suffix 随机数后缀
     * @param dir    临时文件存放位置[默认系统指定]
     * @return
     */
    public static String createTempFile(String prefix, String suffix, String dir) {
        try {
            File desFile = null;
            // 未指定存放目录时,使用系统默认的临时文件目录
            if (dir == null) {
                // File.createTempFile needs a prefix of at least three characters; a shorter one
                // throws IllegalArgumentException, which this catch does not handle.
                try {
                    // 在系统默认的存放临时文件的目录下创建临时文件
                    desFile = File.createTempFile(prefix, suffix);
                    // The canonical path is absolute with relative parts and symbolic links
                    // resolved.
                    return desFile.getCanonicalPath();
                } catch (IOException e) {
                    e.printStackTrace();
                    XLogger.error(TAG, true, "failed to create temp file: %s", e.getMessage());
                    return null;
                }
            }

            // 创建存放临时文件的文件夹路径
            File tempDir = new File(dir);
            // The exists test comes first because createDir treats an existing directory as
            // failure.
            if (!tempDir.exists() && !FileUtils.createDir(dir)) {
                XLogger.error(TAG, true, "failed to create temp file, cannot create temp dir: %s", dir);
                return null;
            }

            try {
                // 使用指定文件夹存放临时文件
                desFile = File.createTempFile(prefix, suffix, tempDir);
                return desFile.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
                XLogger.error(TAG, true, "failed to create temp file: %s", e.getMessage());
                return null;
            }
        } finally {
        }
    }

    /**
     * 获取文件大小，不存在:-1  存不存在都是文件, 是目录的话也是-1
     *
     * @param filePath
     * @return
     */
    public static long getFileLength(String filePath) {
        try {
            File file = new File(filePath);
            // A missing path and a directory both give -1, so 0 means an existing empty file.
            if (file.exists() && file.isFile()) {
                return file.length();
            }
            return -1;
        } finally {
        }
    }

    /**
     * 获取文件的CRC 失败返回 null
     *
     * @param filePath
     * @return
     */
    public static String getFileCrc(String filePath) {
        try {
            CRC32 crc32 = new CRC32();
            // Stays null when opening or reading fails, and that null is what the method returns.
            String crcRtn = null;
            FileInputStream inputStream = null;
            CheckedInputStream checkedInputStream = null;
            try {
                inputStream = new FileInputStream(new File(filePath));
                checkedInputStream = new CheckedInputStream(inputStream, crc32);
                // 读完整个文件以累计校验值
                while (checkedInputStream.read() != -1) {

                }
                // The hex string is not zero-padded: a CRC of 0x00ABCDEF becomes "ABCDEF", and an
                // empty file gives "0".
                crcRtn = Long.toHexString(crc32.getValue()).toUpperCase();
            } catch (FileNotFoundException e) {
                XLogger.debug(TAG, "failed to getFileCRC, error FileNotFoundException");
                e.printStackTrace();
            } catch (IOException e) {
                XLogger.debug(TAG, "failed to getFileCRC, error IOException");
                e.printStackTrace();
            } finally {
                // Both streams are closed in finally, so the file is released on the error paths
                // too.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        XLogger.debug(TAG, "failed to inputStream.close, error IOException");
                        e.printStackTrace();
                    }
                }
                if (checkedInputStream != null) {
                    try {
                        checkedInputStream.close();
                    } catch (IOException e) {
                        XLogger.debug(TAG, "failed to checkedinputstream.close, error IOException");
                        e.printStackTrace();
                    }
                }
            }
            return crcRtn;
        } finally {
        }
    }

}
