/*
 * Stand-in for the game's pay server (a billing service, not rebuilt here): a loopback HTTP server
 * that answers POST /newpay/weixin/getorder.php with a new WeChat prepay order. It makes orders
 * only; nothing is ever paid.
 */
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONObject;

public class PayOrderServer {
    public static final String ORDER_PATH = "/newpay/weixin/getorder.php";
    private static final String[] FIELDS = {"productID", "sAmount", "warseId", "serverId", "charId",
            "charName", "serverName", "productName", "channelId"};

    private final String appId;
    private final String partnerId;
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    /** Each form received on the order path, in the order of arrival. */
    public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public PayOrderServer(String appId, String partnerId) {
        this.appId = appId;
        this.partnerId = partnerId;
    }

    /** Starts on a free loopback port and returns the order URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(ORDER_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (Exception e) {
                    reply(exchange, 500, String.valueOf(e));
                }
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + ORDER_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws Exception {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "POST only");
            return;
        }
        Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
        received.add(form);
        for (String field : FIELDS) {
            if (!form.containsKey(field)) {
                reply(exchange, 400, "missing " + field);
                return;
            }
        }
        Map<String, String> order = new TreeMap<String, String>();
        order.put("appid", appId);
        order.put("partnerid", partnerId);
        order.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        order.put("noncestr", Long.toHexString(random.nextLong()));
        order.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        order.put("package", "Sign=WXPay");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : order.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        order.put("sign", md5(signed.substring(0, signed.length() - 1)));
        reply(exchange, 200, new JSONObject(order).toString());
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new TreeMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** Reads a request or response body as UTF-8 text. */
    public static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /** Answers with the status and a UTF-8 body. */
    public static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
