/*
 * Stand-in for NoHttp's Request: a request with form fields and file parts, sent as
 * multipart/form-data over HttpURLConnection, with its length.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class Request<T> {
    private final String url;
    private final RequestMethod method;
    private final List<Map.Entry<String, Object>> params = new ArrayList<>();

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    protected abstract T parseResponse(byte[] body);

    public void add(String key, String value) {
        params.add(new AbstractMap.SimpleEntry<>(key, value));
    }

    public void add(String key, FileBinary binary) {
        params.add(new AbstractMap.SimpleEntry<>(key, binary));
    }

    Response<T> execute() {
        // Always sends multipart/form-data, even with no file parts; NoHttp's Request sends plain
        // fields URL-encoded unless files are added or multipart is forced.
        String boundary = "----NoHttpFormBoundary" + System.nanoTime();
        HttpURLConnection connection = null;
        try {
            ByteArrayOutputStream form = new ByteArrayOutputStream();
            for (Map.Entry<String, Object> param : params) {
                write(form, "--" + boundary + "\r\n");
                if (param.getValue() instanceof FileBinary) {
                    FileBinary binary = (FileBinary) param.getValue();
                    String fileName = binary.getFileName();
                    String type = URLConnection.guessContentTypeFromName(fileName);
                    write(form, "Content-Disposition: form-data; name=\"" + param.getKey()
                            + "\"; filename=\"" + fileName + "\"\r\n");
                    write(form, "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
                    // The whole form, file bytes included, is buffered in memory before anything
                    // is sent, so upload progress here tracks copying into that buffer, not
                    // network transfer.
                    binary.writeTo(form);
                } else {
                    write(form, "Content-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n");
                    write(form, String.valueOf(param.getValue()));
                }
                write(form, "\r\n");
            }
            write(form, "--" + boundary + "--\r\n");

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method.name());
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(form.size());
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream output = connection.getOutputStream()) {
                form.writeTo(output);
            }
            int code = connection.getResponseCode();
            InputStream input = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Response<>(code, parseResponse(readAll(input)));
        } catch (IOException e) {
            // The IOException is dropped here, while NoHttp's Response keeps the exception for the
            // listener.
            return new Response<>(-1, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void write(OutputStream output, String text) throws IOException {
        output.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (input != null) {
            try (InputStream in = input) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    body.write(buffer, 0, count);
                }
            }
        }
        return body.toByteArray();
    }
}
