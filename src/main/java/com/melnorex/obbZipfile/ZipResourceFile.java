package com.melnorex.obbZipfile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The entries of one or more expansion zip files; an entry in an earlier file wins over the same
 * name in a later one.
 */
public class ZipResourceFile {
    private final List<ZipFile> mZipFiles = new ArrayList<ZipFile>();

    ZipResourceFile(List<File> files) throws IOException {
        for (File f : files) {
            mZipFiles.add(new ZipFile(f));
        }
    }

    public InputStream getInputStream(String name) throws IOException {
        for (ZipFile zipFile : mZipFiles) {
            ZipEntry entry = zipFile.getEntry(name);
            if (entry != null) {
                return zipFile.getInputStream(entry);
            }
        }
        throw new FileNotFoundException("no expansion file holds " + name);
    }
}
