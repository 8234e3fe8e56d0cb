/*
 * Stand-in for the book server (not part of this code; compiled with the tests): a JDK
 * HttpServer on 127.0.0.1 that computes each answer from the request and its data files under
 * bookserver/ (catalogue, recommended list, notice, newest version and its package, images).
 * POST form fields: json ({"pub":…,"pri":…}) and call (the code); answers are
 * {"pub":{"status":…},"pri":…}. Files come by GET /files/<name>. Tests may change its data.
 */
package com.tormedex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class BookServer {
    /** The catalogue by book id. */
    public final Map<String, JSONObject> books = new LinkedHashMap<String, JSONObject>();
    public final List<String> recommended = new ArrayList<String>();
    /** The notice sent with the shelf's books (its imageUrl names a file under /files/); null for none. */
    public JSONObject notice;
    /** versionCode, file (the package under /files/) and lastModify. */
    public JSONObject version;
    /** The system logs received by call 130. */
    public final List<JSONObject> logs = new CopyOnWriteArrayList<JSONObject>();
    /** The form fields of every POST, in order. */
    public final List<Map<String, String>> posted = new CopyOnWriteArrayList<Map<String, String>>();

    private final HttpServer server;

    private BookServer() throws IOException, JSONException {
        JSONArray catalogue = new JSONArray(text(data("catalogue.json")));
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject book = catalogue.getJSONObject(i);
            books.put(book.getString("bookId"), book);
        }
        JSONArray list = new JSONArray(text(data("recommended.json")));
        for (int i = 0; i < list.length(); i++) {
            recommended.add(list.getString(i));
        }
        notice = new JSONObject(text(data("notice.json")));
        version = new JSONObject(text(data("version.json")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    public static BookServer start() throws IOException, JSONException {
        BookServer s = new BookServer();
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static InputStream data(String name) {
        return BookServer.class.getResourceAsStream("/bookserver/" + name);
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) >= 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static String text(InputStream in) throws IOException {
        return new String(bytes(in), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (ex.getRequestHeaders().getFirst("Cookie") == null) {
                ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + UUID.randomUUID() + "; Path=/");
            }
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                InputStream in = data(path.substring("/files/".length()));
                if (in == null) {
                    send(ex, 404, "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, bytes(in));
                }
                return;
            }
            Map<String, String> form = new LinkedHashMap<String, String>();
            for (String pair : text(ex.getRequestBody()).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            posted.add(form);
            String call = form.get("call");
            JSONObject request = new JSONObject(form.get("json"));
            String answer = answer(call, request).toString();
            if ("110".equals(call) || "139".equals(call)) {
                answer = gzip(answer);
            }
            send(ex, 200, answer.getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * The gzip bytes, one ISO-8859-1 char each, as the client's ApiClient.gzip makes them.
     */
    private static String gzip(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(text.getBytes(StandardCharsets.UTF_8));
        gz.close();
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static JSONObject reply(String status, Object pri) throws JSONException {
        return new JSONObject().put("pub", new JSONObject().put("status", status)).putOpt("pri", pri);
    }

    private static JSONObject fail(String msg) throws JSONException {
        JSONObject r = reply("1", null);
        r.getJSONObject("pub").put("msg", msg);
        return r;
    }

    private JSONObject book(String id) throws JSONException {
        JSONObject book = books.get(id);
        if (book == null) {
            return null;
        }
        JSONObject copy = new JSONObject(book.toString());
        copy.put("coverWap", url("/files/" + book.getString("coverWap")));
        return copy;
    }

    private JSONObject answer(String call, JSONObject request) throws JSONException {
        Object priValue = request.opt("pri");
        JSONObject pri = priValue instanceof JSONObject ? (JSONObject) priValue : new JSONObject();
        switch (String.valueOf(call)) {
            case "102": {
                JSONObject config = new JSONObject().put("lastModify", version.getString("lastModify"));
                if (Integer.parseInt(pri.getString("rCode")) < version.getInt("versionCode")) {
                    config.put("updateUrl", url("/files/" + version.getString("file")));
                }
                return reply("0", config);
            }
            case "130": {
                JSONArray received = (JSONArray) priValue;
                for (int i = 0; i < received.length(); i++) {
                    if (received.getJSONObject(i).optString("msg").isEmpty()) {
                        return fail("log " + i + " has no msg");
                    }
                }
                for (int i = 0; i < received.length(); i++) {
                    logs.add(received.getJSONObject(i));
                }
                return reply("0", new JSONObject().put("count", received.length()));
            }
            case "110": {
                JSONObject book = book(pri.getString("bookId"));
                if (book == null) {
                    return fail("no book " + pri.getString("bookId"));
                }
                return reply("0", new JSONObject().put("bookId", book.getString("bookId"))
                        .put("chapterId", pri.getString("chapterId")).put("lastChapter", book.getString("lastChapter")));
            }
            case "139": {
                long total = pri.getLong("cssTime") + pri.getLong("jsTime") + pri.getLong("htmlTime");
                return reply("0", new JSONObject().put("bsType", pri.getString("bsType")).put("totalTime", total));
            }
            case "157": {
                JSONObject book = book(pri.getString("bookId"));
                return book == null ? fail("no book " + pri.getString("bookId")) : reply("0", book);
            }
            case "161": {
                int index = pri.getInt("index");
                int end = Math.min(recommended.size(), index + pri.getInt("totalNum"));
                JSONArray list = new JSONArray();
                for (int i = index; i < end; i++) {
                    JSONObject book = book(recommended.get(i));
                    if (book != null) {
                        list.put(book);
                    }
                }
                return reply("0", new JSONObject().put("books", list));
            }
            case "170": {
                JSONArray list = new JSONArray();
                for (String id : pri.getString("idStrs").split(",")) {
                    JSONObject book = book(id);
                    if (book != null) {
                        list.put(book);
                    }
                }
                JSONObject current = null;
                if (notice != null) {
                    current = new JSONObject(notice.toString());
                    current.put("imageUrl", url("/files/" + notice.getString("imageUrl")));
                }
                return reply("0", new JSONObject().put("books", list).putOpt("notice", current));
            }
            default:
                return fail("unknown call " + call);
        }
    }
}
