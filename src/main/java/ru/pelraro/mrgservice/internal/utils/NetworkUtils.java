/*
 * Performs one blocking HttpURLConnection exchange and returns the status code with the whole body
 * read into memory; RqAvatar and MRGSTransferManager both use it.
 */
package ru.pelraro.mrgservice.internal.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP for the SDK's requests. Call it off the main thread.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static final class Response {
        public final int code;
        public final byte[] body;

        Response(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /**
     * Sends the body, if any, with the given header name and value pairs. An answer with an error
     * code is returned too; only a failed connection throws.
     */
    public static Response request(String method, String url, byte[] body, String... headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // Headers come as flat name and value pairs; ("A", "1", "B") sets only A, because a
        // trailing odd name has no value.
        for (int i = 0; i + 1 < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        // Output is enabled only when there is a body; a GET with a null body sends nothing.
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int code = connection.getResponseCode();
        // Codes from 400 up are read from the error stream, so a 404 page still comes back as the
        // body.
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The error stream can be null, which leaves the body empty.
        if (in != null) {
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        return new Response(code, out.toByteArray());
    }
}
