/*
 * Sends the array's JSON text as the body through Volley's JsonRequest, then decodes the reply
 * bytes with the charset named in its headers and parses them into a JSONObject, delivering that
 * object with a cache entry or else a ParseError.
 */
package com.bratador.trakomtransport.others.networking;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * A request that sends a JSON array as its body and expects a JSON object in reply.
 */
public class CustomJSONRequest extends JsonRequest<JSONObject> {

    public CustomJSONRequest(int method, String url, JSONArray jsonRequest,
                             Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        // A null array gives a null body, not the text "null".
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // PROTOCOL_CHARSET is used only when the reply headers name no charset.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONObject(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            // A reply that is valid JSON but not an object, such as an array, also ends here.
            return Response.error(new ParseError(e));
        }
    }
}
