/*
 * Checks FileUtils' helpers on a temporary folder. Creating a file or folder returns false when
 * nothing new is made, and createTempFile uses a given folder or a default one. The length lookup
 * gives -1 for a missing path or a folder, and the CRC lookup gives null for a missing path.
 */
package com.melnorex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void createFileMakesParentsAndRefusesExistingOrFolderPaths() {
        String path = tmp.getRoot() + "/a/b/c.txt";
        assertTrue(FileUtils.createFile(path));
        assertTrue(new File(path).isFile());
        // A second create on the same path returns false, and so does a path that names an
        // existing folder.
        assertFalse(FileUtils.createFile(path));
        assertFalse(FileUtils.createFile(tmp.getRoot() + "/a/b"));
        // A trailing slash makes the path a folder name, which createFile refuses without creating
        // the folder.
        assertFalse(FileUtils.createFile(tmp.getRoot() + "/d/"));
        assertFalse(new File(tmp.getRoot(), "d").exists());
    }

    @Test
    public void createDirMakesEveryLevelOnce() {
        String dir = tmp.getRoot() + "/x/y/z";
        assertTrue(FileUtils.createDir(dir));
        assertTrue(new File(dir).isDirectory());
        // Once every level exists, a repeat call returns false.
        assertFalse(FileUtils.createDir(dir));
    }

    @Test
    public void createTempFileInAGivenOrTheDefaultFolder() throws Exception {
        // The folder "new" does not exist yet, so createTempFile must create it; the returned
        // path's parent equals the canonical form of that folder.
        String inDir = FileUtils.createTempFile("pre", ".tmp", tmp.getRoot() + "/new");
        assertEquals(new File(tmp.getRoot(), "new").getCanonicalPath(), new File(inDir).getParent());
        assertTrue(new File(inDir).getName().startsWith("pre"));
        // A null folder places the file in the default temp location, outside the rule's folder,
        // so the test deletes it itself.
        String inDefault = FileUtils.createTempFile("pre", ".tmp", null);
        assertTrue(new File(inDefault).isFile());
        new File(inDefault).delete();
    }

    @Test
    public void lengthAndCrcOfFiles() throws Exception {
        File file = tmp.newFile("f.txt");
        Files.write(file.toPath(), "x31".getBytes(StandardCharsets.UTF_8));
        assertEquals(3, FileUtils.getFileLength(file.getPath()));
        assertEquals(-1, FileUtils.getFileLength(tmp.getRoot() + "/missing"));
        // A folder is treated like a missing file and reports -1.
        assertEquals(-1, FileUtils.getFileLength(tmp.getRoot().getPath()));
        // CRC32 of "x31" is 0x001685F0: upper case, leading zeros dropped.
        assertEquals("1685F0", FileUtils.getFileCrc(file.getPath()));
        assertNull(FileUtils.getFileCrc(tmp.getRoot() + "/missing"));
    }
}
