/*
 * Sends HTTP requests through Volley's app-wide request queue and reports each outcome to an
 * AsyncTaskCompleteListener, tagged with the caller's service code. Each constructor starts its
 * request at once. A map with a "url" entry becomes a form-encoded POST, or a GET that expects a
 * JSON array. A JSONObject body goes through a JsonObjectRequest, and a JSONArray body goes
 * through CustomJSONRequest. When Const.IS_ENCRYPTION_ENABLED is set, outgoing bodies are
 * encrypted with CryptLib and marked with the X-Iscustomsecure-Header. Replies carrying that
 * header as "true" are decrypted before parsing, and every request gets a 30-second timeout with
 * no retries.
 */
package com.bratador.trakomtransport.others.networking;

import android.app.Activity;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bratador.trakomtransport.interfaces.AsyncTaskCompleteListener;
import com.bratador.trakomtransport.others.app.ApplicationController;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.others.utils.Const;
import com.bratador.trakomtransport.others.utils.CryptLib;
import com.bratador.trakomtransport.others.utils.CustomLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRequester {

    /**
     * Receives every result: onTaskCompleted with the response text, or onError, each with
     * servicecode, from whichever request this instance started.
     */
    private AsyncTaskCompleteListener asyncTaskCompleteListener;
    /**
     * Holds the extra string given to the second constructor.
     */
    private String value;
    /**
     * Context used only to show the no-connection toast.
     */
    private Context activity;
    /**
     * Passed back unchanged with every success and error callback, so the listener can tell which
     * call finished.
     */
    int servicecode;
    /**
     * Form parameters for the POST path, with the "url" entry already removed by the constructor.
     */
    private Map<String, String> map;

    /**
     * Map-based request: the map must hold a "url" entry naming the endpoint. Any method_type
     * other than Const.GET is treated as POST. For example, {"url": U, "id": "5"} with POST sends
     * the form field id=5 to U.
     */
    public HttpRequester(Context activity, int method_type,
                         Map<String, String> map, int servicecode,
                         AsyncTaskCompleteListener asyncTaskCompleteListener) {
        this.activity = activity;
        this.asyncTaskCompleteListener = asyncTaskCompleteListener;
        this.map = map;
        this.servicecode = servicecode;
        int method;
        if (method_type == Const.GET) {
            method = Request.Method.GET;
        } else {
            method = Request.Method.POST;
        }
        // The URL is read and then removed so that it is not sent as a form field along with the
        // real parameters.
        String URL = map.get("url");
        map.remove("url");
        // On the GET path the remaining map entries are not sent; volley_requester1 only takes the
        // URL and expects a JSON array in reply.
        if (method == Request.Method.POST) {
            volley_requester(method, URL, (map == null ? null : map));
        } else {
            volley_requester1(URL);
        }
    }

    /**
     * Same flow as the first constructor, but it also stores emaild in value before the request
     * starts.
     */
    public HttpRequester(Context activity, int method_type, Map<String, String> map, String emaild, int servicecode,
                         AsyncTaskCompleteListener asyncTaskCompleteListener) {
        this.value = emaild;
        this.activity = activity;
        this.asyncTaskCompleteListener = asyncTaskCompleteListener;
        this.map = map;
        this.servicecode = servicecode;
        int method;
        if (method_type == Const.GET) {
            method = Request.Method.GET;
        } else {
            method = Request.Method.POST;
        }
        String URL = map.get("url");
        map.remove("url");
        if (method == Request.Method.POST) {
            volley_requester(method, URL, (map == null ? null : map));
        } else {
            volley_requester1(URL);
        }
    }

    /**
     * JSON object request: the call goes to jsonobjectRequest whatever method_type is. Volley's
     * url-and-body constructor used there picks POST when jso is non-null and GET when it is null.
     */
    public HttpRequester(Context activity, int method_type,
                         String url,
                         JSONObject jso,
                         int servicecode,
                         AsyncTaskCompleteListener asyncTaskCompleteListener) {
        this.activity = activity;
        this.asyncTaskCompleteListener = asyncTaskCompleteListener;
        this.servicecode = servicecode;
        if (method_type == Const.GET) {

        }
        jsonobjectRequest(url,jso);
    }

    /**
     * JSON array request: the call always goes to customJsonArrayRequest, which sends the array
     * with Const.POST whatever method_type is.
     */
    public HttpRequester(Context activity, int method_type,
                         String url,
                         JSONArray jso,
                         int servicecode,
                         AsyncTaskCompleteListener asyncTaskCompleteListener) {
        this.activity = activity;
        this.asyncTaskCompleteListener = asyncTaskCompleteListener;
        this.servicecode = servicecode;
        if (method_type == Const.GET) {

        }
        customJsonArrayRequest(url,jso);
    }


    /**
     * Form-encoded request whose reply is handled as a plain string. It gives the listener either
     * the raw body or the decrypted text, depending on the reply's marker header.
     */
    public void volley_requester(int method, String URL, final Map<String, String> map) {
        final StringRequest jsonObjRequest = new StringRequest(method, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The string is handed on as received, or as decrypted by parseNetworkResponse
                // below.
                asyncTaskCompleteListener.onTaskCompleted(response.toString(), servicecode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // onError runs first for every kind of failure, including timeouts and HTTP error
                // codes. The toast below is extra and only for a lost connection.
                asyncTaskCompleteListener.onError(servicecode);
                if (error instanceof NoConnectionError) {
                    String msg = "No network connection.Please check your internet";
                    // The toast is shown only when the stored Context is an Activity; an
                    // application or service context gets only the onError callback.
                    if(activity instanceof Activity){
                        Commonutils.showtoast(msg, activity);
                    }


                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers;
                if(Const.IS_ENCRYPTION_ENABLED){
                    headers = new HashMap<>();
                    headers.put("X-Iscustomsecure-Header","true");
                }else{
                    headers = super.getHeaders();
                }
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return Const.IS_ENCRYPTION_ENABLED ? encodeParameters(map, getParamsEncoding()) : super.getBody();
            }

            // Builds "key=value&" pairs, each part URL-encoded in paramsEncoding, then encrypts
            // the whole string. A value that Commonutils.isNullString flags is sent as the literal
            // text "null". For example, {"id": "5", "name": null} gives "id=5&name=null&" in
            // HashMap order, with the trailing '&' kept.
            protected byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
                StringBuilder encodedParams = new StringBuilder();
                try {
                    String encryptStr = "";
                    // A null params map throws here. The constructors always pass the caller's
                    // map, which they have already read from, so it is non-null by this point.
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                        encodedParams.append('=');
                        if (!Commonutils.isNullString(entry.getValue())) {
                            encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                            encodedParams.append('&');
                        } else {
                            encodedParams.append(URLEncoder.encode("null", paramsEncoding));
                            encodedParams.append('&');
                        }
                    }
                    //Encrypted String
                    try {
                        // The key comes from Const.ENCRYPTION_KEY through CryptLib.SHA256 with
                        // length 32, and the IV is Const.INIT_VECTOR. Every encrypt and decrypt in
                        // this class repeats the same derivation, so both ends must use the same
                        // key and IV.
                        String key = CryptLib.SHA256(Const.ENCRYPTION_KEY, 32); //32 bytes = 256 bit
                        CryptLib crypt = new CryptLib();
                        encryptStr = crypt.encrypt(encodedParams.toString(), key, Const.INIT_VECTOR); //encrypt
                    } catch (Exception e) {
                        // If encryption throws, encryptStr stays at its starting value and the
                        // stack trace is printed. The request still goes out with that body.
                        e.printStackTrace();
                    }

                    CustomLog.e(getClass().getName(),"Original str length=="+encodedParams.length());
                    CustomLog.e(getClass().getName(),"Encrypted str=="+encryptStr);
                    // An UnsupportedEncodingException from URLEncoder or getBytes is rethrown as a
                    // RuntimeException naming the encoding.
                    return encryptStr.toString().getBytes(paramsEncoding);
                } catch (UnsupportedEncodingException uee) {
                    throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> keyValueMap = new HashMap<>();
                if(!Const.IS_ENCRYPTION_ENABLED){
                    keyValueMap = new HashMap<>();
                    keyValueMap = map;
                    return keyValueMap;
                }else{
                   keyValueMap = super.getParams();
                }
                return keyValueMap;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                //this is response, what we receives from server
                String headersEncryption = response.headers.get("X-Iscustomsecure-Header");
                CustomLog.e(getClass().getName(),"Inside Volley request of Post===X-Iscustomsecure-Header====="+headersEncryption);
                CustomLog.e(getClass().getName(),"Inside Volley request of Post===X-Iscustomsecure-Header Actual====="+response.headers.get("X-Iscustomsecure-Header"));

                if(!Commonutils.isNullString(headersEncryption)){
                    if(headersEncryption.equalsIgnoreCase("true")){
                    String parsed;
                    try {
                        // The body is decoded with the charset from the reply's headers. If that
                        // fails, the platform default charset is used, so decryption is still
                        // attempted.
                        parsed = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                    } catch (Exception e) {
                        parsed = new String(response.data);
                    }
                    if(!Commonutils.isNullString(parsed)){
                        try{
                        //Decrypted String
                        String encryptStr = parsed;
                        String key = CryptLib.SHA256(Const.ENCRYPTION_KEY, 32); //32 bytes = 256 bit
                        String decryptStr = "";
                        CryptLib crypt = new CryptLib();
                        decryptStr = crypt.decrypt(encryptStr, key, Const.INIT_VECTOR);// decrypt
                        // Cache metadata still comes from the real HTTP headers, so caching works
                        // on the raw reply while the listener gets the decrypted text.
                        return Response.success(decryptStr, HttpHeaderParser.parseCacheHeaders(response));
                        }catch (Exception e){
                            e.printStackTrace();
                            return super.parseNetworkResponse(response);
                        }
                    }else{
                        return super.parseNetworkResponse(response);
                    }
                    }else{
                        return super.parseNetworkResponse(response);
                    }
                }else {
                    return super.parseNetworkResponse(response);
                }
            }
        };
        // Timeout of 30000 ms and zero retries. A slow server produces one error callback instead
        // of repeated sends, and the backoff multiplier has no effect without retries.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request joins the single queue held by ApplicationController, so it is sent and
        // delivered alongside the app's other requests.
        ApplicationController.getInstance().addToRequestQueue(jsonObjRequest);
    }


    /**
     * Plain GET expecting a JSON object, with no encryption handling on either side. Unlike the
     * POST path, it shows the no-connection toast whatever kind of Context is stored.
     */
    public void volley_requester(String URL) {
        JsonObjectRequest jsongetrequest = new JsonObjectRequest(URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                asyncTaskCompleteListener.onTaskCompleted(response.toString(), servicecode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                asyncTaskCompleteListener.onError(servicecode);
                if (error instanceof NoConnectionError) {
                    String msg = "No network connection.Please check your internet";
                    Commonutils.showtoast(msg, activity);
                }
            }
        });
        // Same 30-second timeout with no retries as the other requests in this class.
        jsongetrequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().addToRequestQueue(jsongetrequest);
    }

    /**
     * Sends a JSONObject body and expects a JSONObject reply. With encryption on, the serialized
     * JSON is encrypted before sending and marked replies are decrypted before JSON parsing.
     */
    public void jsonobjectRequest(String url, final JSONObject reqbody) {
        CustomLog.e(getClass().getName(),"Json object request URL --> "+url);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (url, reqbody, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        CustomLog.d("Response", response.toString());
                        asyncTaskCompleteListener.onTaskCompleted(response.toString(), servicecode);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CustomLog.d("Response", error.toString());
                        // No toast here: every failure, including a lost connection, only reaches
                        // the listener through onError.
                        asyncTaskCompleteListener.onError(servicecode);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers;
                if(Const.IS_ENCRYPTION_ENABLED){
                    headers = new HashMap<>();
                    headers.put("X-Iscustomsecure-Header","true");
                }else{
                    headers = super.getHeaders();
                }
                return headers;
            }

            @Override
            public byte[] getBody() {
                // With encryption on, reqbody must be non-null, since its toString() is taken
                // directly. Otherwise Volley sends the JSON bytes itself.
                return Const.IS_ENCRYPTION_ENABLED ? encodeJson(reqbody.toString(), getParamsEncoding()) : super.getBody();
            }

            // Encrypts the JSON text with the same key and IV scheme as the form path. Any
            // failure, whether in the cipher or in the charset, is rethrown as a RuntimeException
            // with an encoding message.
            private byte[] encodeJson(String s, String paramsEncoding) {

                try {
                    //Encrypted String
                    String key = CryptLib.SHA256(Const.ENCRYPTION_KEY, 32); //32 bytes = 256 bit
                    CryptLib crypt = new CryptLib();
                    String encryptStr = crypt.encrypt(s, key, Const.INIT_VECTOR); //encrypt

                    CustomLog.e(getClass().getName(),"Original str length=="+s.length());
                    CustomLog.e(getClass().getName(),"Encrypted str=="+encryptStr);
                    return encryptStr.toString().getBytes(paramsEncoding);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException("Encoding not supported: " + paramsEncoding, e);
                }
            }

            @Override
            public String getBodyContentType() {
                // The JSON content type is kept even when the body is ciphertext.
                return "application/json";
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                String headersEncryption = response.headers.get("X-Iscustomsecure-Header");
                CustomLog.e(getClass().getName(),"Inside Volley request of GET json object===X-Iscustomsecure-Header====="+headersEncryption);
                if(!Commonutils.isNullString(headersEncryption)){
                    if(headersEncryption.equalsIgnoreCase("true")){
                        String parsed;
                        try {
                            // UTF-8 is the fallback when the reply names no charset. An
                            // unsupported named charset turns into a ParseError.
                            parsed = new String(response.data,HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            return Response.error(new ParseError(e));
                        }
                        if(!Commonutils.isNullString(parsed)){
                            try{
                                //Decrypted String
                                String encryptStr = parsed;
                                String key = CryptLib.SHA256(Const.ENCRYPTION_KEY, 32); //32 bytes = 256 bit
                                String decryptStr = "";
                                CryptLib crypt = new CryptLib();
                                decryptStr = crypt.decrypt(encryptStr, key, Const.INIT_VECTOR);// decrypt
                                // The decrypted text must be a JSON object; a JSON array or any
                                // other text fails in the JSONObject constructor and is reported
                                // as a ParseError.
                                return Response.success(new JSONObject(decryptStr),
                                        HttpHeaderParser.parseCacheHeaders(response));
                            }catch (Exception e){
                                e.printStackTrace();
                                return Response.error(new ParseError(e));
                            }
                        }else{
                            return super.parseNetworkResponse(response);
                        }

                    }else{
                        return super.parseNetworkResponse(response);
                    }
                }else{
                    return super.parseNetworkResponse(response);
                }

            }
        };
        // Same 30-second timeout with no retries.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().addToRequestQueue(jsObjRequest);
    }


    /**
     * Sends a JSONArray body with Const.POST through CustomJSONRequest but expects a JSONObject
     * reply. Header, body, encryption and parsing rules match jsonobjectRequest.
     */
    public void customJsonArrayRequest(String url, final JSONArray reqbody) {
        CustomLog.e(getClass().getName(),"Json object request URL --> "+url);
        CustomJSONRequest jsObjRequest = new CustomJSONRequest
                (Const.POST, url, reqbody, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        CustomLog.d("Response", response.toString());
                        // The reply object is serialized back to a string for the listener, the
                        // same as the other paths.
                        asyncTaskCompleteListener.onTaskCompleted(response.toString(), servicecode);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CustomLog.d("Response", error.toString());
                        asyncTaskCompleteListener.onError(servicecode);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers;
                if(Const.IS_ENCRYPTION_ENABLED){
                    headers = new HashMap<>();
                    headers.put("X-Iscustomsecure-Header","true");
                }else{
                    headers = super.getHeaders();
                }
                return headers;
            }

            @Override
            public byte[] getBody() {
                // With encryption on, reqbody must be non-null, since its toString() is taken
                // directly. Otherwise the default body of CustomJSONRequest is sent.
                return Const.IS_ENCRYPTION_ENABLED ? encodeJson(reqbody.toString(), getParamsEncoding()) : super.getBody();
            }

            // Same encryption and error handling as encodeJson in jsonobjectRequest.
            private byte[] encodeJson(String s, String paramsEncoding) {

                try {
                    //Encrypted String
                    String key = CryptLib.SHA256(Const.ENCRYPTION_KEY, 32); //32 bytes = 256 bit
                    CryptLib crypt = new CryptLib();
                    String encryptStr = crypt.encrypt(s, key, Const.INIT_VECTOR); //encrypt

                    CustomLog.e(getClass().getName(),"Original str length=="+s.length());
                    CustomLog.e(getClass().getName(),"Encrypted str=="+encryptStr);
                    return encryptStr.toString().getBytes(paramsEncoding);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException("Encoding not supported: " + paramsEncoding, e);
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                String headersEncryption = response.headers.get("X-Iscustomsecure-Header");
                CustomLog.e(getClass().getName(),"Inside Volley request of GET json object===X-Iscustomsecure-Header====="+headersEncryption);
                if(!Commonutils.isNullString(headersEncryption)){
                    if(headersEncryption.equalsIgnoreCase("true")){
                        String parsed;
                        try {
                            parsed = new String(response.data,HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            return Response.error(new ParseError(e));
                        }
                        if(!Commonutils.isNullString(parsed)){
                            try{
                                //Decrypted String
                                String encryptStr = parsed;
                                String key = CryptLib.SHA256(Const.ENCRYPTION_KEY, 32); //32 bytes = 256 bit
                                String decryptStr = "";
                                CryptLib crypt = new CryptLib();
                                decryptStr = crypt.decrypt(encryptStr, key, Const.INIT_VECTOR);// decrypt
                                return Response.success(new JSONObject(decryptStr),
                                        HttpHeaderParser.parseCacheHeaders(response));
                            }catch (Exception e){
                                e.printStackTrace();
                                return Response.error(new ParseError(e));
                            }
                        }else{
                            return super.parseNetworkResponse(response);
                        }

                    }else{
                        return super.parseNetworkResponse(response);
                    }
                }else{
                    return super.parseNetworkResponse(response);
                }

            }
        };
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the shared ApplicationController queue with the same timeout policy.
        ApplicationController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * GET request expecting a JSON array, used by the map constructors when method_type is
     * Const.GET. The body is never encrypted, but a marked reply is still decrypted.
     */
    public void volley_requester1(String URL) {

        JsonArrayRequest jreq = new JsonArrayRequest(URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                asyncTaskCompleteListener.onTaskCompleted(response.toString(), servicecode);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                asyncTaskCompleteListener.onError(servicecode);
                if (error instanceof NoConnectionError) {
                    String msg = "No network connection.Please check your internet";
                    // Here the toast is shown whatever kind of Context is stored, unlike the POST
                    // path, which checks for an Activity.
                    Commonutils.showtoast(msg, activity);

                }
            }
        }){
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                String headersEncryption = response.headers.get("X-Iscustomsecure-Header");
                CustomLog.e(getClass().getName(),"Inside Volley request of GET json array===X-Iscustomsecure-Header====="+headersEncryption);
                if(!Commonutils.isNullString(headersEncryption)){
                    if(headersEncryption.equalsIgnoreCase("true")){
                        String parsed;
                        try {
                            parsed = new String(response.data,HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            return Response.error(new ParseError(e));
                        }
                        if(!Commonutils.isNullString(parsed)){
                            try{
                                //Decrypted String
                                String encryptStr = parsed;
                                String key = CryptLib.SHA256(Const.ENCRYPTION_KEY, 32); //32 bytes = 256 bit
                                String decryptStr = "";
                                CryptLib crypt = new CryptLib();
                                decryptStr = crypt.decrypt(encryptStr, key, Const.INIT_VECTOR);// decrypt
                                // The decrypted text must be a JSON array; anything else becomes a
                                // ParseError and reaches onError.
                                return Response.success(new JSONArray(decryptStr),
                                        HttpHeaderParser.parseCacheHeaders(response));
                            }catch (Exception e){
                                e.printStackTrace();
                                return Response.error(new ParseError(e));
                            }
                        }else{
                            return super.parseNetworkResponse(response);
                        }

                    }else{
                        return super.parseNetworkResponse(response);
                    }
                }else{
                    return super.parseNetworkResponse(response);
                }

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> customHeaders = new HashMap<>();
                customHeaders.put("X-Iscustomsecure-Header","false");
                return customHeaders;
            }
        };
        // Same 30-second timeout with no retries as the other requests.
        jreq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().addToRequestQueue(jreq);
    }

}
