/*
 * Tests two SDK utilities without the data server. NetManager is run against a throwaway local
 * HTTP server that echoes each request back, and RSAUtil encrypts and decrypts text longer than
 * one block with a fresh key pair.
 */
package com.LorsaVik.NoodleRestaurantad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.vellalia.sdk.core.http.NetManager;
import com.vellalia.sdk.core.utils.Base64Util;
import com.vellalia.sdk.core.utils.RSAUtil;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The utilities that every request rests on.
 */
public class UtilTest extends GameTest {

    @Test
    public void netManagerSendsFormsAndQueriesAndReportsHttpErrors() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // URL.
        HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/", exchange -> {
            // The echo joins method, URI with query, the X-Test header (or null) and the body with
            // spaces, so one string shows everything the client sent.
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("X-Test")
                    + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            // Only /missing answers 404, which drives the failure path.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        echo.start();
        try {
            String url = "http://127.0.0.1:" + echo.getAddress().getPort();
            List<String> answers = new ArrayList<>();
            NetManager.ReqCallBack<String> callback = new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqFailed(String errorMsg) {
                    answers.add("failed " + errorMsg);
                }

                @Override
                public void onReqSuccess(String data) {
                    answers.add(data);
                }
            };
            HashMap<String, String> headers = new HashMap<>();
            headers.put("X-Test", "yes");
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", "u1");
            NetManager net = NetManager.getInstance(activity);
            // In a form post, the params become the body uid=u1 and the header map is sent along.
            net.doPostWithForm(url + "/form", params, headers, callback);
            idleUntil(() -> answers.size() == 1);
            // This doGet takes no header map, so X-Test arrives as null and the params go into the
            // query string.
            net.doGet(url + "/list", params, callback);
            idleUntil(() -> answers.size() == 2);
            // A 404 reaches onReqFailed with the response's text, which starts with its protocol
            // and code.
            net.doGet(url + "/missing", null, headers, callback);
            idleUntil(() -> answers.size() == 3);
            assertEquals("POST /form yes uid=u1", answers.get(0));
            // The trailing space stands for the empty GET body.
            assertEquals("GET /list?uid=u1 null ", answers.get(1));
            assertTrue(answers.get(2), answers.get(2).startsWith("failed Response{protocol=http/1.1, code=404"));
        } finally {
            // Stopping in finally shuts the echo server down even when an assertion fails.
            echo.stop(0);
        }
    }

    @Test
    public void rsaSplitsLongTextIntoBlocks() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key makes each RSA cipher block 128 bytes.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        StringBuilder text = new StringBuilder();
        // The text is 300 characters, more than one 128-byte block can carry, so the cipher text
        // must come out as three blocks, 384 bytes in all.
        for (int i = 0; i < 30; i++) {
            text.append("0123456789");
        }
        // The keys go through Base64 text and back, the form in which RSAUtil takes them.
        String encrypted = RSAUtil.RSAEncrypt(text.toString(), RSAUtil.stringToPublicKey(Base64Util.base64Encode(pair.getPublic().getEncoded())));
        assertEquals(3 * 128, Base64Util.base64Decode(encrypted).length);
        assertEquals(text.toString(), RSAUtil.RSADecrypt(encrypted, RSAUtil.stringToPrivateKey(Base64Util.base64Encode(pair.getPrivate().getEncoded()))));
    }
}
