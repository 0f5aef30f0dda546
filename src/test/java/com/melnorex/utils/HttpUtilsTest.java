/*
 * Tests HttpUtils' GET and POST helpers against a JDK HttpServer on a free loopback port that
 * echoes the method, the request URI and the decoded body. GET must carry the URL-encoded pairs in
 * the query with an empty body. POST must send them as a UTF-8 form. A non-200 status or an empty
 * method gives null.
 */
package com.melnorex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;

import payserver.PayOrderServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private HttpServer server;
    private String base;

    /** Answers with the method, the request URI and the decoded body; /fail answers 500. */
    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which base then reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = PayOrderServer.readAll(exchange.getRequestBody());
            PayOrderServer.reply(exchange, exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200,
                    exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + URLDecoder.decode(body, "UTF-8"));
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static ArrayList<BasicNameValuePair> params(String a, String b) {
        return new ArrayList<>(Arrays.asList(new BasicNameValuePair("a", a), new BasicNameValuePair("b", b)));
    }

    @Test
    public void getSendsParamsInTheUrl() throws Exception {
        // "1 2&c=3" must arrive as 1+2%26c%3D3 so that the & and = stay inside value a, and the
        // non-ASCII value as percent-encoded UTF-8; the trailing space is the empty body.
        assertEquals("GET /q?a=1+2%26c%3D3&b=%E8%8B%B1 ", HttpUtils.getHttpString(base + "/q", params("1 2&c=3", "英"), "get"));
    }

    @Test
    public void postSendsAUtf8Form() throws Exception {
        String body = PayOrderServer.readAll(HttpUtils.getStream(base + "/p", params("英雄", "x y"), "POST"));
        // The server decodes the body, so a correct UTF-8 form shows up as the original text.
        assertEquals("POST /p a=英雄&b=x y", body);
    }

    @Test
    public void otherStatusOrNoMethodGivesNull() throws Exception {
        assertNull(HttpUtils.getHttpString(base + "/fail", null, "GET"));
        // An empty method string gives null.
        assertNull(HttpUtils.getEntity(base + "/q", null, ""));
    }
}
