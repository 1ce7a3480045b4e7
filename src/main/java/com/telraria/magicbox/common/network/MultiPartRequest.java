/*
 * Builds the request body by hand in multipart/form-data format: each form field, then each file
 * part, each opened by a boundary line, and finally the boundary followed by two dashes.
 * Subclasses supply the parts by overriding getParams and getByteData; when both return null, the
 * body holds only the closing boundary. The response passes through whole, with its cache headers
 * parsed, to the listener on delivery.
 */
package com.telraria.magicbox.common.network;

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
 * A multipart/form-data POST: the form fields of getParams() and the file parts of getByteData().
 * The listener gets the raw response.
 */
public class MultiPartRequest<T> extends Request<NetworkResponse> {
    /**
     * The boundary is fixed for each request instance from its creation time; field values and
     * file bytes must not contain it, since it marks where each part ends.
     */
    private final String boundary = "magicbox-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public MultiPartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /** The file parts, by form field name. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Returning null means no file parts; subclasses override this to add them.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                            + entry.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.fileName + "\"\r\n");
                    if (part.type != null) {
                        write(out, "Content-Type: " + part.type + "\r\n");
                    }
                    write(out, "\r\n");
                    // The content is written raw after the blank line, so binary files are not
                    // re-encoded; it must not be null.
                    out.write(part.content);
                    write(out, "\r\n");
                }
            }
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Response.success wraps the untouched NetworkResponse, so the status, headers and body
        // bytes all reach the listener.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /** A file part: its name, bytes and MIME type. */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
