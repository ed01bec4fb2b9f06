/*
 * Sends one HTTP request through the app-wide Volley queue as soon as it is constructed, and
 * reports the outcome to an AsyncTaskCompleteListener tagged with the caller's servicecode. The
 * constructor takes the target URL out of the caller's map, then starts either a form POST
 * carrying the rest of the map or a GET that expects a JSON object. When
 * Const.IS_ENCRYPTION_ENABLED is set, the POST body is URL-encoded, encrypted with CryptLib and
 * sent with the X-Iscustomsecure-Header marker. A response carrying that header with the value
 * "true" is decrypted before delivery. If decryption fails, the response body is parsed as plain
 * text or JSON instead. Every request allows 30 seconds and is tried once.
 */
package com.bratador.trakomtransport.others.networking;

import android.app.Activity;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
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

public class HttpRequester1 {

    /**
     * Context used for the no-connection toast; the POST path shows that toast only when this is
     * an Activity.
     */
    private Context activity;
    /**
     * The caller's map, held by reference; once the constructor finishes it no longer contains the
     * Const.URL entry.
     */
    private Map<String, String> map;
    private AsyncTaskCompleteListener asyncTaskCompleteListener;
    /**
     * Passed back unchanged with every success and error callback, so one listener can tell which
     * call finished.
     */
    int servicecode;

    /**
     * Any method_type other than the current value of Const.GET selects POST, so Const.POST (1)
     * and an unexpected value such as 5 both send a POST.
     */
    public HttpRequester1(Context activity, int method_type, Map<String, String> map, int servicecode, AsyncTaskCompleteListener cmd) {
        this.activity = activity;
        this.asyncTaskCompleteListener = cmd;
        this.map = map;
        this.servicecode = servicecode;
        int method;
        if (method_type == Const.GET)
            method = Request.Method.GET;
        else
            method = Request.Method.POST;

        // The URL travels inside the parameter map under Const.URL and is removed so that it is
        // not sent as a form field; {url: X, username: a} becomes a POST to X with the single
        // field username=a. The caller's map is modified in place.
        String URL = map.get(Const.URL);
        map.remove(Const.URL);
        // The GET branch sends only the URL; any entries left in the map are ignored.
        if (method == Request.Method.POST) {
            volley_requester(method, URL, (map == null) ? null : map);
        } else {
            volley_requester(URL);
        }
    }

    /**
     * POST variant built on StringRequest, so the listener receives the body as text, decrypted
     * when the response is marked as encrypted.
     */
    public void volley_requester(int method, String url, final Map<String, String> requestbody) {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                asyncTaskCompleteListener.onTaskCompleted(response.toString(), servicecode);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // onError runs first for every failure; the toast is added only for
                // NoConnectionError, so timeouts and server error statuses reach the listener
                // silently.
                asyncTaskCompleteListener.onError(servicecode);
                if (error instanceof com.android.volley.NoConnectionError) {
                    String msg = "No network connection.Please check your internet";
                    if(activity instanceof Activity)
                        Commonutils.showtoast(msg, activity);
                }
            }
        };
        StringRequest jsonObjRequest = new StringRequest(method, url, responseListener,
                errorListener) {
            @SuppressWarnings("unused")
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header;
                // With encryption on, the headers returned are only the marker header; the
                // superclass headers are not merged in.
                if (Const.IS_ENCRYPTION_ENABLED) {
                    header = new HashMap<>();
                    header.put("X-Iscustomsecure-Header", "true");
                } else
                    header = super.getHeaders();
                return header;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // With encryption on, the body comes from encodeParameters below; with it off,
                // Volley's default getBody encodes whatever getParams returns.
                return Const.IS_ENCRYPTION_ENABLED ? encodeParameters(requestbody, getParamsEncoding()) : super.getBody();
            }

            // Joins the entries as key=value pairs with a trailing ampersand, in the map's
            // iteration order; for example {a:"1", b:"x y"} becomes "a=1&b=x+y&". The whole string
            // is then encrypted with a key taken from CryptLib.SHA256(Const.ENCRYPTION_KEY, 32)
            // and with Const.INIT_VECTOR, and the ciphertext's bytes in paramsEncoding become the
            // body.
            protected byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
                StringBuilder encodedParams = new StringBuilder();
                try {
                    String encrpyted_str="";
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                        encodedParams.append('=');
                        encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                        encodedParams.append('&');
                    }
                    try {
                        String key = CryptLib.SHA256(Const.ENCRYPTION_KEY, 32); //32 bytes = 256 bit
                        CryptLib _crypt = new CryptLib();
                        encrpyted_str = _crypt.encrypt(encodedParams.toString(), key, Const.INIT_VECTOR);
                    } catch(Exception e)
                    {
                        // A failed encryption is not rethrown; the request is still sent with
                        // encrpyted_str as it stood before the attempt.
                        e.printStackTrace();
                    }
                    CustomLog.e(getClass().getName(),"Encrypted str=="+encrpyted_str);
                    return encrpyted_str.toString().getBytes(paramsEncoding);
                } catch (UnsupportedEncodingException uee) {
                    // An unsupported charset name, from URLEncoder or from getBytes, is turned
                    // into an unchecked exception thrown out of getBody.
                    throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
                }
            }

            @Override
            public String getBodyContentType() {
                // The content type stays form-urlencoded even when the body is ciphertext.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params;
                // With encryption off, the returned map is requestbody itself, so Volley encodes
                // exactly the caller's remaining entries.
                if (!Const.IS_ENCRYPTION_ENABLED) {
                    params = new HashMap<>();
                    params = requestbody;
                } else {
                    params = super.getParams();
                }
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String headersEncryption = response.headers.get("X-Iscustomsecure-Header");
                CustomLog.e(getClass().getName(),"Inside Volley request of Post===X-Iscustomsecure-Header====="+headersEncryption);
                Response<String> parsed;
                // Decryption is attempted only when the header is present and equals "true"
                // ignoring case; every other case uses StringRequest's default parsing.
                if(!Commonutils.isNullString(headersEncryption)) {
                    if(headersEncryption.equalsIgnoreCase("true")) {
                        try {
                            // Decodes with the charset from the response headers; if that throws,
                            // the platform default charset is used.
                            parsed = Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers)), HttpHeaderParser.parseCacheHeaders(response));
                        } catch (Exception e) {
                            parsed = Response.success(new String(response.data), HttpHeaderParser.parseCacheHeaders(response));
                        }
                        if(!Commonutils.isNullString(parsed.result))
                        {
                            String decrypted_str = "";
                            try {
                                String key = CryptLib.SHA256(Const.ENCRYPTION_KEY, 32); //32 bytes = 256 bit
                                CryptLib _crypt = new CryptLib();
                                // On success the decrypted text replaces the result and the cache
                                // headers are kept; if decryption throws, the raw body is parsed
                                // again by default, so the listener receives the undecrypted text
                                // rather than an error.
                                decrypted_str = _crypt.decrypt(parsed.result, key, Const.INIT_VECTOR);
                                parsed = Response.success(decrypted_str, HttpHeaderParser.parseCacheHeaders(response));
                            } catch (Exception e) {
                                e.printStackTrace();
                                parsed = super.parseNetworkResponse(response);
                            }
                        }
                        else {
                            parsed = super.parseNetworkResponse(response);
                        }
                    }
                    else {
                        parsed = super.parseNetworkResponse(response);
                    }
                }  else {
                    parsed = super.parseNetworkResponse(response);
                }

                return parsed;
            }
        };
        // A 30000 ms timeout with 0 retries gives a single attempt, so the backoff multiplier
        // never comes into play.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().addToRequestQueue(jsonObjRequest);

    }

    /**
     * GET variant: the response must parse as a JSON object, and the listener receives
     * JSONObject.toString(), which is re-serialized text and not the original bytes.
     */
    public void volley_requester(String url) {
        JsonObjectRequest jsongetrequest = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                asyncTaskCompleteListener.onTaskCompleted(response.toString(), servicecode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                asyncTaskCompleteListener.onError(servicecode);
                if (error instanceof com.android.volley.NoConnectionError) {
                    String msg = "No network connection.Please check your internet";
                    // Unlike the POST path, this toast is shown without checking whether the
                    // context is an Activity.
                    Commonutils.showtoast(msg, activity);
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                String headersEncryption = response.headers.get("X-Iscustomsecure-Header");
                Response<JSONObject> parsed ;
                CustomLog.e(getClass().getName(),"Inside Volley request of get===X-Iscustomsecure-Header====="+headersEncryption);
                if(!Commonutils.isNullString(headersEncryption)) {
                    if(headersEncryption.equalsIgnoreCase("true")) {
                        String parsedStr;
                        try {
                             // Falls back to utf-8 when the headers name no charset; an
                             // unsupported charset is returned as a ParseError, which reaches the
                             // error listener.
                             parsedStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            return Response.error(new ParseError(e));
                        }
                        if(!Commonutils.isNullString(parsedStr))
                        {
                            String decrypted_str = "";
                            try {
                                String key = CryptLib.SHA256(Const.ENCRYPTION_KEY, 32); //32 bytes = 256 bit
                                CryptLib _crypt = new CryptLib();
                                decrypted_str = _crypt.decrypt(parsedStr, key, Const.INIT_VECTOR);
                                CustomLog.e(getClass().getName(),"Inside Volley request of get===Decrypt =="+decrypted_str);
                                // The decrypted text must itself be a JSON object; if decryption
                                // or JSON parsing throws, the raw body goes through the default
                                // JSON parsing instead.
                                parsed = Response.success(new JSONObject(decrypted_str), HttpHeaderParser.parseCacheHeaders(response));

                            } catch (Exception e) {
                                e.printStackTrace();
                                parsed = super.parseNetworkResponse(response);
                            }
                        }
                        else  {
                            parsed = super.parseNetworkResponse(response);
                        }
                    }
                    else {
                        parsed = super.parseNetworkResponse(response);
                    }
                } else {
                    parsed = super.parseNetworkResponse(response);
                }
                return parsed;
            }
        };
        jsongetrequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        ApplicationController.getInstance().addToRequestQueue(jsongetrequest);
    }
    /**
     * JSON-array variant: the top-level response must be a JSON array, and no decryption or
     * encryption header handling is applied.
     */
    public void volley_requester1(String url) {
        JsonArrayRequest jreq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                asyncTaskCompleteListener.onTaskCompleted(response.toString(), servicecode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                asyncTaskCompleteListener.onError(servicecode);
                if (error instanceof com.android.volley.NoConnectionError) {
                    String msg = "No network connection.Please check your internet";
                    Commonutils.showtoast(msg, activity);
                }
            }
        });
        jreq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().addToRequestQueue(jreq);
    }
}
