/*
 * Builds a multipart/form-data body over HttpURLConnection. Each text field becomes a part, then
 * the file part streams from disk, then the closing boundary is written. The response is read in
 * full as UTF-8, and a status of 400 or above becomes an IOException carrying the body. The
 * finally block disconnects on every path.
 */
package com.sylelin.tic.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Multipart upload (UploadService): posts the form fields and one file, returns the answer text.
 */
public class FileUtil {

    public static String post(String url, Map<String, String> params, FormFile formFile) throws Exception {
        // A dashless random UUID makes a boundary such as "----pyb" plus 32 hex characters
        // unlikely to appear inside field values or file bytes.
        String boundary = "----pyb" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                            + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
                }
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + formFile.parameterName
                        + "\"; filename=\"" + formFile.fileName + "\"\r\nContent-Type: " + formFile.contentType
                        + "\r\n\r\n").getBytes("UTF-8"));
                try (InputStream in = new FileInputStream(formFile.file)) {
                    copy(in, out);
                }
                // The leading CRLF ends the file bytes, and the trailing "--" marks the final
                // boundary so the server sees the body as complete.
                out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            }
            int status = conn.getResponseCode();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // For error statuses getInputStream throws, so the error stream is read instead to
            // keep the server's message for the exception.
            try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                copy(in, body);
            }
            if (status >= 400) {
                throw new IOException("upload answered " + status + ": " + body.toString("UTF-8"));
            }
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
