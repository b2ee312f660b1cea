/*
 * Runs the "hw-upload" command against a local HTTP server. serve starts the server on a free
 * loopback port, points the "hw.upload.url" property at it and keeps the Content-Type and body of
 * each request. upload sends the command and waits for a callback. stopServer undoes both after
 * each test.
 */
package com.cyvivo.cdwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class HWUploadTest extends AppHarness {
    private static final byte[] IMAGE = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 0, 13, 10, (byte) 0xFF, (byte) 0xD9};
    private HttpServer server;
    /**
     * The server's handler thread writes this and the test thread reads it, so it is volatile.
     */
    private volatile String received;

    /** A form server on this machine that keeps the body it got and answers with the status. */
    private void serve(int status) throws Exception {
        // Port 0 takes any free port; the port chosen is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                body.transferTo(bytes);
                // ISO-8859-1 turns each byte into one char, so IMAGE's bytes stay intact in the
                // string that the test searches.
                received = exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                        + bytes.toString(StandardCharsets.ISO_8859_1);
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("hw.upload.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("hw.upload.url");
    }

    private void upload(String imgPath) throws Exception {
        JSONObject json = new JSONObject();
        // Each field's value is its name plus "-v", so the test can match every form part to its
        // field.
        for (String field : new String[] {"key", "Filename", "name", "ContentType", "AccessKeyId", "Signature", "policy"}) {
            json.put(field, field + "-v");
        }
        json.put("imgDir", app.getCacheDir().getPath() + "/img/");
        json.put("imgPath", imgPath);
        send("hw-upload", json.toString());
        // Waits up to 100 × 50 ms = 5 s, but only while no callback exists at all. On a second
        // call in the same test it returns at once, so that call's callback must already be there
        // when send returns.
        for (int i = 0; i < 100 && callbacks.isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void uploadPostsFieldsAndDecodedFile() throws Exception {
        serve(204);
        upload(Base64.getEncoder().encodeToString(IMAGE));

        assertEquals(Arrays.asList("success", "成功"), lastCallback());
        assertTrue(received.startsWith("multipart/form-data; boundary="));
        // The JSON key ContentType goes out as the form field Content-Type; the other names are
        // kept.
        String[][] fields = {{"key", "key-v"}, {"Filename", "Filename-v"}, {"name", "name-v"},
                {"Content-Type", "ContentType-v"}, {"AccessKeyId", "AccessKeyId-v"},
                {"Signature", "Signature-v"}, {"policy", "policy-v"}};
        for (String[] field : fields) {
            assertTrue(field[0], received.contains("name=\"" + field[0] + "\"\r\n\r\n" + field[1] + "\r\n"));
        }
        String file = new String(IMAGE, StandardCharsets.ISO_8859_1);
        assertTrue(received.contains("name=\"file\"; filename=\"headImgae.jpg\""));
        // The decoded bytes form the body of the file part, followed by CRLF and the next
        // boundary.
        assertTrue(received.contains("\r\n\r\n" + file + "\r\n--"));
        assertTrue(new File(app.getCacheDir(), "img/headImgae.jpg").exists());
    }

    @Test
    public void uploadFailsOnRefusalOrBadBase64() throws Exception {
        serve(403);
        upload(Base64.getEncoder().encodeToString(IMAGE));
        assertEquals(Arrays.asList("fail", "NoHttp上传:失败"), lastCallback());

        // '*' is outside the Base64 alphabet, so the image can't be decoded.
        upload("not*base64");
        assertEquals(Arrays.asList("fail", "转换:失败"), lastCallback());
    }
}
