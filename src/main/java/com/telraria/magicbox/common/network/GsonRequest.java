/*
 * Volley request that uses Gson to send a request object as a UTF-8 JSON body and to turn the
 * reply into T. The reply is decoded and an empty productsIds inside licensingSrvRes is rewritten.
 * It is then parsed into classResponse, or returned as the raw JSON string when no response class
 * was given. Every parsing failure becomes a ParseError for the error listener.
 */
package com.telraria.magicbox.common.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telraria.magicbox.common.util.AppLogs;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

/**
 * A request for retrieving a T type object at a given URL using GSON, to parse JSON
 *
 * @param <T> - class instance parameter
 */

public class GsonRequest<T, K> extends Request<T> {

    /**
     * Charset for request.
     */

    protected static final String PROTOCOL_CHARSET = "utf-8";

    /**
     * Content type for request.
     */

    private static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    private final Response.Listener<T> listener;
    /**
     * When null, getHeaders falls back to Volley's default headers.
     */
    private final Map<String, String> headers;
    /**
     * When null, no body is sent.
     */
    private final K classRequest;
    private Gson gson = new Gson();
    /**
     * Null when the second constructor is used, which selects raw-string mode, so T should then be
     * String because the cast in parseNetworkResponse is unchecked.
     */
    private Class<T> classResponse;

    public GsonRequest(int method, String url, K classParams, Class<T> classResponse, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.classRequest = classParams;
        this.classResponse = classResponse;
        this.headers = headers;
        this.listener = listener;

    }

    /**
     * Constructor for request using GSON lib
     *
     * @param method        - http method(get,put,post,delete)
     * @param url           - http url
     * @param classParams   - request needs. if else null
     * @param headers       - request needs. if else null
     * @param listener      - returns response
     * @param errorListener - returns error
     */

    public GsonRequest(int method, String url, K classParams, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Leaves classResponse null, so replies are delivered as the JSON text.
        super(method, url, errorListener);
        this.classRequest = classParams;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // A null request object yields a null body instead of the JSON text "null".
            String requestBody = classRequest == null ? null : gson.toJson(classRequest);
            AppLogs.d(AppLogs.TAG, "REQUEST :-\n " + requestBody);
            return requestBody == null ? null : requestBody.getBytes("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, falling back to Volley's default
            // when none is named.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            AppLogs.d(AppLogs.TAG, "RESPONSE :-\n " + json);
            // A reply that is not a JSON object, such as an array, throws here and becomes a
            // ParseError, even in raw-string mode.
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("licensingSrvRes")) {
                if (jsonObject.getJSONObject("licensingSrvRes").has("productsIds")) {
                    if (jsonObject.getJSONObject("licensingSrvRes").get("productsIds").equals("")) {
                        // For example, {"licensingSrvRes":{"productsIds":""}} becomes
                        // {"licensingSrvRes":{"productsIds":{ "listProductId": [] }}} so Gson can
                        // bind an object. The replacement is textual: it matches only that exact
                        // spacing and changes every occurrence.
                        json = json.replace("\"productsIds\":\"\"", "\"productsIds\":{ \"listProductId\": [] }");
                        AppLogs.d(AppLogs.TAG, "CHANGES IN RESPONSE :-" + json);
                    }
                }
            }
            // Cache headers are still parsed, though AppHttpClient turns caching off for these
            // requests.
            return classResponse == null ? Response.success((T) json, HttpHeaderParser.parseCacheHeaders(response)) :
                    Response.success(
                            gson.fromJson(json, classResponse),
                            HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            // Covers the JSONException from the object checks, as well as any Gson failure not
            // caught above.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T t) {
        // Only successful parses arrive here; errors go to the error listener given to super.
        listener.onResponse(t);
    }

}
