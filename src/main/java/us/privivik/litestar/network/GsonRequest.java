/*
 * Sends a GET through Volley and turns the response body into a T. parseNetworkResponse runs on
 * Volley's network thread: it decodes the bytes with the charset named in the response headers and
 * parses them with Gson. Volley then passes the object to deliverResponse, which hands it to the
 * listener. A failed decode or parse is wrapped in a ParseError, so Volley calls the error
 * listener instead.
 */
package us.privivik.litestar.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * A GET whose body Gson parses into T; a body that doesn't parse goes to the error listener.
 */
public class GsonRequest<T> extends Request<T> {

    private final Gson gson = new Gson();
    private final Class<T> type;
    private final Response.Listener<T> listener;

    public GsonRequest(String url, Class<T> type, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Gson parses an empty body to null, which is still delivered as a success;
            // parseCacheHeaders lets Volley cache the result as far as the headers allow.
            return Response.success(gson.fromJson(json, type), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
