/*
 * Builds a multipart/form-data body by hand for Volley. getBody writes every text param and then
 * every file as its own part between boundary lines, getBodyContentType announces the same
 * boundary, and the reply is decoded to a string and handed to the listener. Both maps must be
 * non-null because getBody iterates them.
 */
package com.obbedex.app.repositories;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Volley request that sends its params and files as multipart/form-data and returns the body.
 */
public class MultiPartRequest extends Request<String> {

    /**
     * Computed once when the class loads, so every request in the process shares it; the header
     * and the body both read this one value, which keeps them in step.
     */
    private static final String BOUNDARY = "obbedex-" + System.currentTimeMillis();

    private final Response.Listener<String> listener;
    private final Map<String, String> params;
    private final Map<String, DataPart> files;

    public MultiPartRequest(int method, String url, Map<String, String> params, Map<String, DataPart> files,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
        this.files = files;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each part is delimiter, header, blank line, value and CRLF, so a param a=1
                // becomes the boundary line, the disposition line, an empty line, then 1.
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                        + entry.getValue() + "\r\n");
            }
            for (Map.Entry<String, DataPart> entry : files.entrySet()) {
                DataPart part = entry.getValue();
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: " + part.mimeType + "\r\n\r\n");
                // A null content array still yields a part, just with an empty body.
                if (part.content != null) {
                    out.write(part.content);
                }
                write(out, "\r\n");
            }
            // The trailing two dashes mark the last boundary and end the body.
            write(out, "--" + BOUNDARY + "--\r\n");
        } catch (IOException e) {
            // write is declared to throw IOException but getBody may only throw AuthFailureError,
            // so the failure is rewrapped.
            throw new AuthFailureError(e.getMessage());
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }

    /**
     * One file of the request.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String mimeType;

        public DataPart(String fileName, byte[] content, String mimeType) {
            this.fileName = fileName;
            this.content = content;
            this.mimeType = mimeType;
        }
    }
}
