/*
 * Stand-in for the SDK's data server (the game's own server, which can't be had here), run on this
 * machine by the tests and the example; point the SDK at it with the system property
 * leyo.host.url=http://127.0.0.1:PORT. It speaks the protocol that the SDK's client code fixes:
 * - POST /api/v2.index/config, plain JSON: the server's RSA public key for a registered app id.
 * - Every other /api/v2. endpoint is encrypted: X-LEYO-AUTH is Base64(RSA(aesKey)) + "__" +
 *   Base64(iv), the body {"encrypted_data": Base64(AES-CBC(json))}; the answer is
 *   {"status":200,"data":{"encrypted_data":...}} under the same key and iv, or
 *   {"status":<other>,"message":"..."}.
 * - /api/v1.user/email_*, plain JSON, for the holder of a token it issued.
 * Its data (registered apps, params per channel, redeem codes, the mail each mailbox starts with)
 * sit in leyo-server-data.json beside it; everything else it keeps in memory while it runs.
 */
package com.vellalia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Runs an HTTP server on loopback that answers config, encrypted v2 and v1 mail requests from one
 * handler, and keeps all user state in maps guarded by the server's lock. handle routes requests
 * by path: a Refused becomes a status-and-message reply, any other exception becomes 400, and
 * unknown paths get 404. An encrypted request is decrypted with the server's fresh RSA key and the
 * client's AES key and iv, then logged and answered by answer(), and the reply is encrypted under
 * the same key and iv. Apps, params, redeem codes and starting mail come from the JSON resource.
 */
public class LeyoDataServer {

    private static final int KEY_BITS = 1024;

    private final HttpServer mServer;
    private final KeyPair mKeyPair;
    private final JSONObject mData;
    private final SecureRandom mRandom = new SecureRandom();

    private final Map<String, String> mUserIds = new HashMap<>();        // uid -> userid
    private final Map<String, String> mTokens = new HashMap<>();         // token -> uid
    private final Map<String, Long> mOnline = new HashMap<>();           // userid -> seconds online
    private final Map<String, JSONObject> mSaves = new HashMap<>();      // user_id -> {data, ver, last_time}
    private final Map<String, Set<String>> mUsedCodes = new HashMap<>(); // user_id -> codes used
    private final Map<String, JSONArray> mMailboxes = new HashMap<>();   // uid -> mail
    private final List<String> mRequests = new ArrayList<>();

    /**
     * For tests: the next request to this path is answered 200 with a page that is not JSON, as a
     * proxy in front of the server may answer.
     */
    public volatile String brokenPath;

    /**
     * A refusal, answered as {"status": status, "message": message}.
     */
    private static class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * Starts serving on 127.0.0.1; port 0 takes a free one.
     */
    public LeyoDataServer(int port) throws Exception {
        try (InputStream in = LeyoDataServer.class.getResourceAsStream("leyo-server-data.json")) {
            mData = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(KEY_BITS);
        mKeyPair = generator.generateKeyPair();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /**
     * Every request taken so far, in order: the endpoint, a space, and the request's JSON as the
     * server read it (decrypted where it was encrypted).
     */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(mRequests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals(brokenPath)) {
            brokenPath = null;
            send(exchange, "text/html", "<html><body>502 Bad Gateway</body></html>");
            return;
        }
        JSONObject answer;
        try {
            synchronized (this) {
                if (path.equals("/api/v2.index/config")) {
                    answer = config(exchange);
                } else if (path.startsWith("/api/v2.")) {
                    answer = encrypted(path.substring("/api/v2.".length()), exchange);
                } else if (path.startsWith("/api/v1.user/")) {
                    answer = mail(path.substring("/api/v1.user/".length()), exchange);
                } else {
                    answer = null;
                }
            }
        } catch (Refused e) {
            answer = failure(e.status, e.getMessage());
        } catch (Exception e) {
            answer = failure(400, "bad request: " + e);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, "application/json; charset=utf-8", answer.toString());
    }

    private static void send(HttpExchange exchange, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject config(HttpExchange exchange) throws Exception {
        mRequests.add("index/config " + new JSONObject().put("app_id", checkApp(exchange)));
        // The client decodes key twice: Base64 of the Base64 text of the X.509 key.
        String publicKey = base64(mKeyPair.getPublic().getEncoded());
        RSAPublicKey rsa = (RSAPublicKey) mKeyPair.getPublic();
        JSONObject data = new JSONObject();
        data.put("key", base64(publicKey.getBytes(StandardCharsets.UTF_8)));
        data.put("xml_key", "<RSAKeyValue><Modulus>" + base64(unsigned(rsa.getModulus()))
                + "</Modulus><Exponent>" + base64(unsigned(rsa.getPublicExponent())) + "</Exponent></RSAKeyValue>");
        return success(data);
    }

    /**
     * Every v2 request must come from an app registered in the data file.
     */
    private String checkApp(HttpExchange exchange) throws Exception {
        String appId = exchange.getRequestHeaders().getFirst("X-LEYO-APP-ID");
        JSONArray apps = mData.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getString(i).equals(appId)) {
                return appId;
            }
        }
        throw new Refused(403, "unknown app id: " + appId);
    }

    private JSONObject encrypted(String endpoint, HttpExchange exchange) throws Exception {
        checkApp(exchange);
        String[] auth = exchange.getRequestHeaders().getFirst("X-LEYO-AUTH").split("__");
        byte[] key = rsaDecrypt(Base64.getDecoder().decode(auth[0]));
        byte[] iv = Base64.getDecoder().decode(auth[1]);
        String encryptedData = new JSONObject(readBody(exchange)).getString("encrypted_data");
        JSONObject request = new JSONObject(new String(aes(Cipher.DECRYPT_MODE, key, iv, Base64.getDecoder().decode(encryptedData)), StandardCharsets.UTF_8));
        mRequests.add(endpoint + " " + request);
        JSONObject result = answer(endpoint, request);
        if (result == null) {
            return null;
        }
        JSONObject data = new JSONObject();
        data.put("encrypted_data", base64(aes(Cipher.ENCRYPT_MODE, key, iv, result.toString().getBytes(StandardCharsets.UTF_8))));
        return success(data);
    }

    private JSONObject answer(String endpoint, JSONObject request) throws Exception {
        switch (endpoint) {
            case "index/params": {
                String channel = request.getString("channel");
                JSONObject params = mData.getJSONObject("params").optJSONObject(channel);
                if (params == null) {
                    throw new Refused(404, "no params for channel: " + channel);
                }
                return params;
            }
            case "index/login":
            case "index/lyLogin": {
                String uid = request.getString("uid");
                String userId = mUserIds.get(uid);
                if (userId == null) {
                    userId = String.valueOf(100001 + mUserIds.size());
                    mUserIds.put(uid, userId);
                }
                String token = new BigInteger(128, mRandom).toString(16);
                mTokens.put(token, uid);
                return new JSONObject().put("token", token).put("userid", userId);
            }
            case "index/online": {
                String userId = request.getString("user_id");
                long total = mOnline.getOrDefault(userId, 0L) + request.getLong("length");
                mOnline.put(userId, total);
                return new JSONObject().put("length", total);
            }
            case "user/saveFile": {
                JSONObject save = new JSONObject();
                save.put("data", request.getString("data"));
                save.put("ver", request.getString("ver"));
                save.put("last_time", System.currentTimeMillis() / 1000);
                mSaves.put(request.getString("user_id"), save);
                return new JSONObject().put("last_time", save.getLong("last_time"));
            }
            case "user/getFile": {
                JSONObject save = mSaves.get(request.getString("user_id"));
                if (save == null) {
                    throw new Refused(404, "no save for user " + request.getString("user_id"));
                }
                return save;
            }
            case "user/logout":
                mSaves.remove(request.getString("user_id"));
                return new JSONObject();
            case "Code/checkOpen":
                return new JSONObject().put("is_open", mData.getJSONObject("redeem").getInt("is_open"));
            case "Code/sub": {
                JSONObject redeem = mData.getJSONObject("redeem");
                String code = request.getString("code");
                JSONArray content = redeem.getJSONObject("codes").optJSONArray(code);
                if (redeem.getInt("is_open") == 0) {
                    throw new Refused(403, "redeem codes are closed");
                }
                if (content == null) {
                    throw new Refused(404, "unknown redeem code: " + code);
                }
                Set<String> used = mUsedCodes.computeIfAbsent(request.getString("user_id"), k -> new HashSet<>());
                if (!used.add(code)) {
                    throw new Refused(409, "redeem code already used: " + code);
                }
                return new JSONObject().put("content", content);
            }
            case "index/bxLog":
            case "index/messageFlow":
            case "index/eventLog":
            case "index/eventPay":
                // The report itself is kept in the request list.
                return new JSONObject();
            default:
                return null;
        }
    }

    private JSONObject mail(String action, HttpExchange exchange) throws Exception {
        if (!Arrays.asList("email_list", "email_read", "email_receive", "email_del").contains(action)) {
            return null;
        }
        JSONObject request = new JSONObject();
        if (action.equals("email_list")) {
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] parts = pair.split("=", 2);
                request.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        } else {
            request = new JSONObject(readBody(exchange));
        }
        mRequests.add("user/" + action + " " + request);
        String token = exchange.getRequestHeaders().getFirst("X-LEYO-TOKEN");
        String uid = request.optString("uid");
        if (token == null || !uid.equals(mTokens.get(token))) {
            throw new Refused(401, "token is not valid for this user");
        }
        JSONArray mailbox = mMailboxes.get(uid);
        if (mailbox == null) {
            mailbox = new JSONArray(mData.getJSONArray("mail").toString());
            mMailboxes.put(uid, mailbox);
        }
        if (action.equals("email_list")) {
            return success(mailbox);
        }
        int id = request.getInt("id");
        for (int i = 0; i < mailbox.length(); i++) {
            JSONObject mail = mailbox.getJSONObject(i);
            if (mail.getInt("id") != id) {
                continue;
            }
            if (action.equals("email_read")) {
                mail.put("is_read", 1);
            } else if (action.equals("email_receive")) {
                mail.put("is_receive", 1);
            } else {
                mailbox.remove(i);
            }
            return success(new JSONObject());
        }
        throw new Refused(404, "no mail with id " + id);
    }

    private byte[] rsaDecrypt(byte[] encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, mKeyPair.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int block = KEY_BITS / 8;
        for (int offset = 0; offset < encrypted.length; offset += block) {
            out.write(cipher.doFinal(encrypted, offset, Math.min(block, encrypted.length - offset)));
        }
        return out.toByteArray();
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(input);
    }

    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    private static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static JSONObject success(Object data) throws Exception {
        return new JSONObject().put("status", 200).put("data", data);
    }

    private static JSONObject failure(int status, String message) {
        try {
            return new JSONObject().put("status", status).put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
