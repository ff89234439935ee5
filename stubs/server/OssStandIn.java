// Stand-in for Aliyun OSS as the upload screen uses it, served by StubServer: the STS token service
// the SDK's OSSAuthCredentialsProvider reads (GET oss/sts), and PutObject. The SDK treats a host
// name endpoint such as http://localhost:port/ as a domain bound to the bucket and sends PUT /<key>;
// the bytes are kept where StubServer serves uploads (GET files/upload/<key>).
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

final class OssStandIn {
    private final StubServer server;
    /** Security token -> the access key id issued with it. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    OssStandIn(StubServer server) {
        this.server = server;
    }

    /** New temporary credentials, valid for an hour, as the STS JSON the SDK reads. */
    String credentials() {
        String keyId = "STS." + hex(8);
        String token = hex(32);
        tokens.put(token, keyId);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject o = new JsonObject();
        o.addProperty("StatusCode", 200);
        o.addProperty("AccessKeyId", keyId);
        o.addProperty("AccessKeySecret", hex(16));
        o.addProperty("SecurityToken", token);
        o.addProperty("Expiration", iso.format(new Date(System.currentTimeMillis() + 3600 * 1000)));
        return o.toString();
    }

    /** PutObject: signed with issued credentials, stores the body under its key. */
    void putObject(HttpExchange ex, String path) throws IOException {
        String keyId = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("x-oss-security-token")));
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        byte[] data = StubServer.readAll(ex.getRequestBody());
        String name = path.substring(1);
        if (keyId == null || auth == null || !auth.startsWith("OSS " + keyId + ":")) {
            error(ex, 403, "InvalidAccessKeyId", "The security token you provided is invalid.");
            return;
        }
        if (name.isEmpty() || name.endsWith("/")) {
            error(ex, 400, "InvalidObjectName", "The specified object is not valid.");
            return;
        }
        server.uploads.put(name, data);
        ex.getResponseHeaders().set("x-oss-request-id", hex(12));
        ex.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
        ex.getResponseHeaders().set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(data)));
        StubServer.LOG.info("PUT " + path + " (" + data.length + " bytes) -> stored");
        StubServer.send(ex, 200, "text/plain", new byte[0]);
    }

    private void error(HttpExchange ex, int status, String code, String message) throws IOException {
        StubServer.LOG.info("PUT -> " + status + " " + code);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + hex(12) + "</RequestId></Error>";
        StubServer.send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** CRC-64/ECMA-182 as OSS reports it (reflected, initial and final value all ones). */
    static long crc64(byte[] data) {
        long crc = -1L;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int k = 0; k < 8; k++) {
                crc = (crc >>> 1) ^ (-(crc & 1) & 0xC96C5795D7870F42L);
            }
        }
        return ~crc;
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }
}
