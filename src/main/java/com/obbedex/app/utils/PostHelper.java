package com.obbedex.app.utils;

import android.content.Context;

import com.obbedex.app.App;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Sends a JSON body with a blocking POST. Call it off the main thread.
 */
public class PostHelper {

    private static final int TIMEOUT_MS = 30000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * The context is not needed for the request itself.
     */
    public PostHelper(Context context) {
    }

    /**
     * POSTs {@code jsonBody} as application/json to {@code url} (passed through
     * {@link App#rewriteUrl(String)}) and returns the parsed JSON reply, or null when the server
     * answers with a non-2xx status or an empty body.
     *
     * @throws IOException   when the connection fails
     * @throws JSONException when a 2xx reply is not a JSON object
     */
    public JSONObject Post(String url, String jsonBody) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(App.rewriteUrl(url)).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            byte[] body = (jsonBody == null ? "{}" : jsonBody).getBytes(UTF_8);
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }

            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            String reply = read(connection.getInputStream()).trim();
            return reply.length() == 0 ? null : new JSONObject(reply);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), UTF_8);
        } finally {
            in.close();
        }
    }
}
