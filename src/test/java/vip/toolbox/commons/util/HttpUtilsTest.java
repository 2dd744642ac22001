package vip.toolbox.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.hc.core5.http.message.BasicHeader;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import vip.toolbox.commons.error.HttpException;
import vip.toolbox.commons.error.ParseException;
import vip.toolbox.commons.model.Response;

class HttpUtilsTest {

    private static HttpServer server;

    private static String base;

    public static class Echo {
        public String method;
        public String query;
        public String type;
        public String body;
        public String header;
    }

    @BeforeAll
    static void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> reply(exchange, 200, echo(exchange).toJSONString()));
        server.createContext("/wrap", exchange -> {
            final JSONObject res = new JSONObject();
            res.put("code", 0);
            res.put("msg", "ok");
            res.put("data", echo(exchange));
            reply(exchange, 200, res.toJSONString());
        });
        server.createContext("/text", exchange -> reply(exchange, 200, "not json"));
        server.createContext("/missing", exchange -> reply(exchange, 404, "gone"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    private static JSONObject echo(final HttpExchange exchange) throws IOException {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            final byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        final JSONObject echo = new JSONObject();
        echo.put("method", exchange.getRequestMethod());
        echo.put("query", exchange.getRequestURI().getRawQuery());
        echo.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
        echo.put("body", new String(body.toByteArray(), StandardCharsets.UTF_8));
        echo.put("header", exchange.getRequestHeaders().getFirst("X-Test"));
        return echo;
    }

    private static void reply(final HttpExchange exchange, final int code, final String text) throws IOException {
        final byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> params() {
        final Map<String, Object> params = new LinkedHashMap<>();
        params.put("q", "a b&c");
        params.put("n", 1);
        return params;
    }

    @Test
    void buildQueryJoinsPairsUnencoded() {
        assertEquals("q=a b&c&n=1", HttpUtils.buildQuery(params()));
        assertEquals("", HttpUtils.buildQuery(null));
        assertEquals("", HttpUtils.buildQuery(Collections.emptyMap()));
    }

    @Test
    void getInEachForm() throws Exception {
        final String text = HttpUtils.get(base + "/echo", params(), Collections.singletonList(new BasicHeader("X-Test", "h1")));
        final Echo sent = JSONObject.parseObject(text, Echo.class);
        assertEquals("GET", sent.method);
        assertEquals("q=a%20b%26c&n=1", sent.query);
        assertEquals("h1", sent.header);

        assertEquals("q=a%20b%26c&n=1", HttpUtils.getObject(base + "/echo", params(), Echo.class).query);

        final Response<Echo> response = HttpUtils.getResponse(base + "/wrap", params(), Echo.class);
        assertEquals(0, response.getCode());
        assertEquals("ok", response.getMsg());
        assertInstanceOf(Echo.class, response.getData());
        assertEquals("q=a%20b%26c&n=1", response.getData().query);
    }

    @Test
    void formPostInEachForm() throws Exception {
        final Echo sent = JSONObject.parseObject(HttpUtils.post(base + "/echo", params()), Echo.class);
        assertEquals("POST", sent.method);
        assertEquals("q=a+b%26c&n=1", sent.body);
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", sent.type);

        assertEquals("q=a+b%26c&n=1", HttpUtils.postObject(base + "/echo", params(), Echo.class).body);
        assertEquals("q=a+b%26c&n=1", HttpUtils.postResponse(base + "/wrap", params(), Echo.class).getData().body);
    }

    @Test
    void jsonPostInEachForm() throws Exception {
        final Echo sent = JSONObject.parseObject(HttpUtils.postJson(base + "/echo", params()), Echo.class);
        assertEquals("POST", sent.method);
        assertEquals("application/json", sent.type);
        assertEquals(params(), JSONObject.parseObject(sent.body));

        assertEquals(params(), JSONObject.parseObject(HttpUtils.postJsonObject(base + "/echo", params(), Echo.class).body));
        final Response<Echo> response = HttpUtils.postJsonResponse(base + "/wrap", params(), Echo.class);
        assertEquals(params(), JSONObject.parseObject(response.getData().body));
    }

    @Test
    void failuresCarryStatusOrBody() throws Exception {
        assertEquals(404, assertThrows(HttpException.class, () -> HttpUtils.get(base + "/missing")).getCode());

        final ParseException parse = assertThrows(ParseException.class, () -> HttpUtils.getObject(base + "/text", Echo.class));
        assertEquals("not json", parse.getBody());

        final int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertEquals(-1, assertThrows(HttpException.class, () -> HttpUtils.get("http://127.0.0.1:" + port + "/echo")).getCode());
    }
}
