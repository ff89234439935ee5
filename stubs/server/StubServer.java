// Stand-in for the app's own HTTP backend, which cannot be had: a small server on the JDK's
// com.sun.net.httpserver and Gson. It serves the endpoints the app's Retrofit interfaces declare
// (see Backend) from data seeded from seed.json beside this file and kept in memory, plus the
// files under files/ beside it, uploaded files and generated placeholder images.
// Start: java -cp <classes>:gson-2.8.5.jar server.StubServer [port] (default 8090).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Answers HTTP on a JDK HttpServer with a four-thread daemon pool, from data seeded out of
 * seed.json; the constructor loads the seed and registers every route before the server starts.
 * Each request goes through handle. /files/ paths come from the files folder or the uploads map,
 * with single byte ranges giving 206 or 416. /img/ paths get a solid-colour PNG, built once per
 * name and cached. Any PUT goes to OssStandIn. Other paths go to the first registered route whose
 * pattern matches; each {name} becomes a parameter, merged with query and form-body parameters.
 * Handlers run one at a time under the backend lock, which records also takes. Their results are
 * wrapped as {code, msg, obj} JSON with HTTP 200, an ApiError supplying its own code. Unmatched
 * paths get 404 and runtime exceptions 500.
 */
public class StubServer {

    static final Logger LOG = Logger.getLogger("StubServer");
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Last SMS code "sent" to each phone, shared by every server in this JVM so a test can read it. */
    static final Map<String, String> CODES = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Backend backend;
    private final File dir;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final OssStandIn oss = new OssStandIn(this);

    /** Starts a server on the given port (0 = any free port), seeded from seed.json. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("StubServer listening on port " + server.getPort() + ", data from " + server.dir);
    }

    /**
     * What this server has received and kept, as a JSON array: "feedback", "report", "behavior",
     * "playReport" or "authorApply".
     */
    public String records(String kind) {
        synchronized (backend) {
            return GSON.toJson(backend.records(kind));
        }
    }

    /** The last code sent to this phone by any running server, or null. */
    public static String lastCode(String phone) {
        return CODES.get(phone);
    }

    private StubServer(int port) throws IOException {
        dir = findDir();
        String seed = new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8);
        backend = new Backend(new JsonParser().parse(seed).getAsJsonObject(), this);
        backend.register(this);
        // Unlike Alibaba Cloud STS, this endpoint needs no signed request and issues random
        // credentials on every call.
        route("/oss/sts", r -> new RawReply("application/json; charset=utf-8", oss.credentials()));
        http = HttpServer.create(new InetSocketAddress(port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        LOG.info("StubServer started on port " + getPort());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The folder holding seed.json and files/: -Dstub.server.dir, else stubs/server under the working dir or a parent. */
    private static File findDir() throws IOException {
        String prop = System.getProperty("stub.server.dir");
        if (prop != null) {
            return new File(prop);
        }
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/seed.json");
            if (f.isFile()) {
                return f.getParentFile();
            }
        }
        throw new IOException("stubs/server/seed.json not found from " + new File("").getAbsolutePath() + " (set -Dstub.server.dir)");
    }

    // ---------------------------------------------------------------- routing

    interface Handler {
        Object handle(Req r);
    }

    private static final class Route {
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String path, Handler handler) {
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(sb, "([^/]+)");
            }
            m.appendTail(sb);
            this.pattern = Pattern.compile(sb.toString());
            this.handler = handler;
        }
    }

    /** Registers an API endpoint; any verb is accepted, query and body parameters are merged. */
    void route(String path, Handler handler) {
        routes.add(new Route(path, handler));
    }

    /** A business error: answered as {code, msg} with HTTP 200. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: merged parameters, the body and the base URL taken from the Host header. */
    static final class Req {
        final String method;
        final String path;
        final String base;
        final Map<String, String> params = new LinkedHashMap<>();
        byte[] body = new byte[0];
        String msg = "成功";

        Req(String method, String path, String base) {
            this.method = method;
            this.path = path;
            this.base = base;
        }

        /** The first present parameter among the names, or null. */
        String str(String... names) {
            for (String n : names) {
                String v = params.get(n);
                if (v != null) {
                    return v;
                }
            }
            return null;
        }

        /** Like str, but a missing or empty value is an error. */
        String need(String... names) {
            String v = str(names);
            if (v == null || v.isEmpty()) {
                throw new ApiError(2, "缺少参数" + names[0]);
            }
            return v;
        }

        int num(int def, String... names) {
            String v = str(names);
            if (v == null || v.trim().isEmpty()) {
                return def;
            }
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(2, "参数" + names[0] + "格式错误");
            }
        }

        /** Absolute URL of a path on this server; absolute URLs pass through. */
        String url(String path) {
            if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
                return path;
            }
            return base + path;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "localhost:" + getPort();
            }
            Req r = new Req(ex.getRequestMethod(), URLDecoder.decode(path, "UTF-8"), "http://" + host);
            if (r.path.startsWith("/files/")) {
                serveFile(ex, r.path.substring("/files/".length()));
                return;
            }
            if (r.path.startsWith("/img/")) {
                serveImage(ex, r.path.substring("/img/".length()));
                return;
            }
            if ("PUT".equals(r.method)) {
                // Unlike OSS, putObject does not verify the request signature: it only checks that
                // the Authorization header begins with the key id issued with the security token.
                // It never rejects a token after the hour given in its Expiration. The body is
                // stored in uploads under the path without its leading slash, whatever the bucket.
                oss.putObject(ex, r.path);
                return;
            }
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(r.path);
                if (m.matches()) {
                    for (int i = 0; i < route.names.size(); i++) {
                        r.params.put(route.names.get(i), m.group(i + 1));
                    }
                    readParams(ex, r);
                    answer(ex, r, route.handler);
                    return;
                }
            }
            LOG.info(ex.getRequestMethod() + " " + path + " -> 404");
            send(ex, 404, "application/json; charset=utf-8", envelope(404, "接口不存在: " + r.path, null));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", envelope(500, "服务器错误: " + e, null));
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex, Req r, Handler h) throws IOException {
        byte[] out;
        try {
            Object obj;
            synchronized (backend) {
                obj = h.handle(r);
            }
            if (obj instanceof RawReply) {
                RawReply raw = (RawReply) obj;
                send(ex, 200, raw.type, raw.bytes);
                LOG.info(r.method + " " + r.path + " " + r.params.keySet() + " -> page");
                return;
            }
            out = envelope(0, r.msg, obj);
            LOG.info(r.method + " " + r.path + " " + logParams(r) + " -> 0");
        } catch (ApiError e) {
            out = envelope(e.code, e.getMessage(), null);
            LOG.info(r.method + " " + r.path + " " + logParams(r) + " -> " + e.code + " " + e.getMessage());
        }
        send(ex, 200, "application/json; charset=utf-8", out);
    }

    private static String logParams(Req r) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String v = e.getValue();
            sb.append(e.getKey()).append('=').append(v != null && v.length() > 40 ? v.substring(0, 40) + "..(" + v.length() + ")" : v).append(' ');
        }
        return sb.append('}').toString();
    }

    private static byte[] envelope(int code, String msg, Object obj) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("obj", obj instanceof JsonElement ? (JsonElement) obj : GSON.toJsonTree(obj));
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    /** A non-JSON reply (e.g. a web page) returned by a handler. */
    static final class RawReply {
        final String type;
        final byte[] bytes;

        RawReply(String type, String text) {
            this.type = type;
            this.bytes = text.getBytes(StandardCharsets.UTF_8);
        }
    }

    // ---------------------------------------------------------------- parameters

    private static void readParams(HttpExchange ex, Req r) throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        r.body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(r.body, StandardCharsets.UTF_8), r.params);
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            // a key given twice: the first non-empty value counts
            if (into.get(k) == null || into.get(k).isEmpty()) {
                into.put(k, v);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- files and images

    /** Uploaded files, by name under /files/upload/. */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] data = null;
        if (name.startsWith("upload/")) {
            data = uploads.get(name.substring("upload/".length()));
        } else if (!name.contains("..")) {
            File f = new File(dir, "files/" + name);
            if (f.isFile()) {
                data = Files.readAllBytes(f.toPath());
            }
        }
        if (data == null) {
            LOG.info("GET /files/" + name + " -> 404");
            send(ex, 404, "text/plain; charset=utf-8", ("文件不存在: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = contentType(name);
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            long from;
            long to;
            if (m.group(1).isEmpty()) {
                from = Math.max(0, data.length - Long.parseLong(m.group(2)));
                to = data.length - 1;
            } else {
                from = Long.parseLong(m.group(1));
                to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(m.group(2)), data.length - 1);
            }
            if (from >= data.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            byte[] part = new byte[(int) (to - from + 1)];
            System.arraycopy(data, (int) from, part, 0, part.length);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            LOG.info("GET /files/" + name + " range " + from + "-" + to);
            send(ex, 206, type, part);
            return;
        }
        LOG.info("GET /files/" + name + " (" + data.length + " bytes)");
        send(ex, 200, type, data);
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".srt")) return "text/plain; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        return "application/octet-stream";
    }

    /** /img/{kind}/{key}.png: a solid-colour PNG, its colour taken from the key, its size from the kind. */
    private void serveImage(HttpExchange ex, String name) throws IOException {
        byte[] png = images.computeIfAbsent(name, n -> {
            String kind = n.contains("/") ? n.substring(0, n.indexOf('/')) : "";
            int w = 200;
            int h = 200;
            if (kind.equals("cover")) { w = 320; h = 180; }
            if (kind.equals("avatar")) { w = 100; h = 100; }
            if (kind.equals("poster")) { w = 210; h = 300; }
            if (kind.equals("banner")) { w = 640; h = 260; }
            return png(w, h, colour(n));
        });
        send(ex, 200, "image/png", png);
    }

    private static int colour(String key) {
        float hue = (key.hashCode() & 0xffff) / 65536f;
        // HSV (hue, 0.55, 0.85) to RGB
        float s = 0.55f;
        float v = 0.85f;
        int i = (int) (hue * 6);
        float f = hue * 6 - i;
        float p = v * (1 - s);
        float q = v * (1 - f * s);
        float t = v * (1 - (1 - f) * s);
        float[][] rgb = {{v, t, p}, {q, v, p}, {p, v, t}, {p, q, v}, {t, p, v}, {v, p, q}};
        float[] c = rgb[i % 6];
        return ((int) (c[0] * 255) << 16) | ((int) (c[1] * 255) << 8) | (int) (c[2] * 255);
    }

    /** Encodes a w x h PNG of one RGB colour. */
    static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, o = 0; y < h; y++) {
            raw[o++] = 0;
            for (int x = 0; x < w; x++) {
                raw[o++] = (byte) (rgb >> 16);
                raw[o++] = (byte) (rgb >> 8);
                raw[o++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
        putInt(ihdr, 0, w);
        putInt(ihdr, 4, h);
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        putInt(len, 0, (int) crc.getValue());
        out.write(len, 0, 4);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : (body.length == 0 ? -1 : body.length));
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
