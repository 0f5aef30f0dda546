/*
 * Tests the CommandUtil singleton. exec runs a shell line and returns its whole output,
 * getProperty reads Android system properties, and removeExtention drops a file's extension.
 * getMacAddress joins the wlan interfaces' addresses.
 */
package com.talletra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CommandUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final CommandUtil util = CommandUtil.getSingleInstance();

    /**
     * The timeout turns a hang inside exec into a failure instead of a stuck run.
     */
    @Test(timeout = 20000)
    public void execReturnsTheCommandsOutput() {
        // Each newline is kept, including the last one.
        assertEquals("hello\nworld\n", util.exec("echo hello; echo world"));
        // More than a pipe's buffer.
        assertEquals(100000, util.exec("yes | head -c 100000").length());
        // The three-byte '€' follows 511 one-byte spaces, so it straddles the 512-byte mark and
        // must still decode as one char.
        assertEquals("€", util.exec("printf '%511s€' ''").substring(511));
    }

    @Test
    public void getPropertyReadsSystemProperties() {
        // Under this test setup the SDK property reads 35, and a null name gives null.
        assertEquals("35", util.getProperty("ro.build.version.sdk"));
        assertNull(util.getProperty(null));
    }

    @Test
    public void removeExtentionKeepsFoldersAndDotNames() throws Exception {
        assertEquals("dir/name", util.removeExtention("dir/name.tar"));
        assertEquals("dir/name", util.removeExtention("dir/name"));
        // A name that starts with a dot keeps it, and so does an existing folder named "v1.2".
        assertEquals("dir/.hidden", util.removeExtention("dir/.hidden"));
        String folder = tmp.newFolder("v1.2").getPath();
        assertEquals(folder, util.removeExtention(folder));
    }

    @Test
    public void getMacAddressLogsInterfacesOnceAndJoinsWlanAddresses() throws Exception {
        String mac = util.getMacAddress();
        util.getMacAddress();
        StringBuilder names = new StringBuilder("get nif name: ");
        for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            names.append(intf.getName()).append(",");
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("[CommandUtil]");
        // The interface names are logged only on the first call, as "get nif name: " followed by
        // each name and a comma.
        assertEquals(1, logs.size());
        assertEquals(names.toString(), logs.get(0).msg);
        String address = "[0-9A-F]{2}(:[0-9A-F]{2}){5}";
        // The result is either empty or a comma-joined list of upper-case, colon-separated MAC
        // addresses.
        assertTrue(mac, mac.matches("(" + address + "(," + address + ")*)?"));
    }
}
