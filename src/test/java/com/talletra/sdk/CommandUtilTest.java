package com.talletra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final CommandUtil util = CommandUtil.getSingleInstance();

    @Test
    public void execReturnsTheCommandsOutput() {
        assertEquals("hello\nworld\n", util.exec("echo hello; echo world"));
    }

    @Test
    public void getPropertyReadsSystemProperties() {
        assertEquals("35", util.getProperty("ro.build.version.sdk"));
        assertNull(util.getProperty(null));
    }

    @Test
    public void removeExtentionKeepsFoldersAndDotNames() throws Exception {
        assertEquals("dir/name", util.removeExtention("dir/name.tar"));
        assertEquals("dir/name", util.removeExtention("dir/name"));
        assertEquals("dir/.hidden", util.removeExtention("dir/.hidden"));
        String folder = tmp.newFolder("v1.2").getPath();
        assertEquals(folder, util.removeExtention(folder));
    }

    @Test
    public void getMacAddressReturns() {
        assertNotNull(util.getMacAddress());
    }
}
