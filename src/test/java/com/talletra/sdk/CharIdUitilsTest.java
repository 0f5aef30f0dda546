/*
 * Checks CharIdUitils. SetPhpIpPort builds the login URL, and parseCharId turns a JSON reply into
 * a CharObj. The charId, ip and port are kept only when errno is 200. A 200 reply without ip and
 * port gives null, and so does text that is not JSON.
 */
package com.talletra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CharIdUitilsTest {

    @Test
    public void setPhpIpPortBuildsTheLoginUrl() {
        CharIdUitils.SetPhpIpPort("127.0.0.1", "8080");
        assertEquals("http://127.0.0.1:8080/login/youku/login.php", CharIdUitils.GetPhpUrl());
    }

    @Test
    public void parseCharIdReadsTheReply() {
        CharIdUitils.CharObj ok = CharIdUitils.parseCharId("{\"errno\":200,\"charId\":\"c7\",\"ip\":\"127.0.0.1\",\"port\":\"9000\"}");
        assertEquals(200, ok.getErrno());
        assertEquals("c7|127.0.0.1|9000", ok.getCharId() + "|" + ok.getIp() + "|" + ok.getPort());

        CharIdUitils.CharObj refused = CharIdUitils.parseCharId("{\"errno\":403,\"charId\":\"c7\"}");
        assertEquals(403, refused.getErrno());
        // A non-200 errno still yields an object, with the code but no charId.
        assertNull(refused.getCharId());

        assertNull(CharIdUitils.parseCharId("{\"errno\":200,\"charId\":\"c7\"}"));
        assertNull(CharIdUitils.parseCharId("not json"));
        // An empty reply also gives null rather than an exception.
        assertNull(CharIdUitils.parseCharId(""));
    }
}
