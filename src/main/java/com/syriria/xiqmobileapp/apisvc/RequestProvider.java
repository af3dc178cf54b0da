/*
 * Wraps Volley HTTP calls for the app's server API. Each request method except the upload first
 * checks for a connected Wi-Fi or mobile network, then builds a JSON object request, a JSON array
 * request or a multipart upload with its own body parsing and headers, and adds it to the queue
 * from RequestQueueSingleton. Volley later calls a per-method success or error helper, which
 * unwraps the reply, often its "data" field, and reports to the caller's ResponseReceiver as
 * onSuccess(200, value) or onError(text). Error helpers hand the VolleyError to updateError, which
 * turns the HTTP status and error body into a message; the two array helpers skip it only for a
 * NoConnectionError.
 */
package com.syriria.xiqmobileapp.apisvc;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods, so callers never create an instance. Every public method returns at
 * once, and the result arrives later through the ResponseReceiver.
 */
public class RequestProvider {

    private static final String TAG = RequestProvider.class.getName();


    /**
     * Shared by every request except the upload. Each attempt first waits 12000 ms, and up to 5
     * retries follow, with the timeout growing by the default backoff multiplier on each retry.
     */
    private static final DefaultRetryPolicy RETRY_POLICY = new DefaultRetryPolicy(
            12000,
            5,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
    );


    /**
     * Sends param as a JSON body with the stored CSRF token and reports through postRequestSuccess
     * or postRequestError. An empty reply body still counts as success.
     */
    public static void executePostRequest(JSONObject param, final String url, final Context context,
                                          final ResponseReceiver receiver) {

        // With no connected network the receiver gets onError at once, before this method returns,
        // and nothing is queued. The same check opens the other request methods, except the
        // upload.
        if (!haveNetworkConnection((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))) {
            Log.e(TAG, "Connection Error. Check your network connectivity");
            receiver.onError("Connection Error. Check your network connectivity");
            return;
        }

        Log.d(TAG, "executePostRequest:  param =" + param + " url " + url);
        // The token is read once, when the request is built, so a retry reuses that value even if
        // the stored token changes in the meantime.
        final String csrfToken = PreferenceStorage.getStringPref(context, "CSRF_KEY");
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        postRequestSuccess(receiver, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                postRequestError(receiver, error);
            }
        }) {
            @Override
            public com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                    // An empty body, such as a 200 with no content, becomes a success with a null
                    // object instead of a JSON parse error. postRequestSuccess then reports
                    // onSuccess(200, null).
                    if (jsonString.isEmpty()) {
                        return com.android.volley.Response.success(null,
                                HttpHeaderParser.parseCacheHeaders(response));
                    }
                    JSONObject jsonObject = new JSONObject(jsonString);

                    return com.android.volley.Response.success(jsonObject,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return com.android.volley.Response.error(new ParseError(je));
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<>();
                // The token comes from "CSRF_KEY" in PreferenceStorage.
                params.put("X-CSRF-TOKEN", csrfToken);
                return params;
            }

        };

        // The policy must be set before the request is queued, or Volley would use its default
        // timeout and retry count.
        jsonRequest.setRetryPolicy(RETRY_POLICY);
        RequestQueueSingleton.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * The "verified" key is checked before "data". For example, {"verified":false} gives
     * onError("Error"), and {"verified":true,"redirectUrl":"/home"} gives onSuccess(200, "/home").
     * {"data":[1,2]} gives onSuccess(200, [1,2]). A null response or any other object gives
     * onSuccess(200, null).
     */
    static void postRequestSuccess(ResponseReceiver receiver, JSONObject response) {

        Log.d(TAG, "executePostRequest: Success");
        try {
            if (response != null && response.has("verified")) {
                if (!response.getBoolean("verified")) {
                    receiver.onError("Error");
                } else {
                    String urlRedirect = response.getString("redirectUrl");
                    receiver.onSuccess(200, urlRedirect);
                }
            } else if (response != null && response.has("data")) {
                receiver.onSuccess(200, response.get("data"));
            } else {
                receiver.onSuccess(200, null);
            }
        } catch (JSONException e) {
            // A JSONException, e.g. verified true without a redirectUrl, reaches the receiver as an
            // error.
            e.printStackTrace();
            receiver.onError("JSON parse error");
        }
    }

    /**
     * The message passed on is null, so for a 500 updateError reads the body's "msg" field. For a
     * status it does not handle, it falls back to its generic connection text.
     */
    static void postRequestError(ResponseReceiver receiver, VolleyError error) {
        Log.e(TAG, "Error response " + error.getLocalizedMessage());
        updateError(error, receiver, null);
    }

    /**
     * Issues a GET with no body and no extra headers. The success helper passes on only the
     * reply's "data" field.
     */
    public static void executeGetRequest(String url, final Context context,
                                         final ResponseReceiver receiver) {

        if (!haveNetworkConnection((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))) {
            Log.e(TAG, "Connection Error. Check your network connectivity");
            receiver.onError("Connection Error. Check your network connectivity");
            return;
        }

        Log.d(TAG, "GET Request url is " + url);
        JsonObjectRequest jsObjReq = new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        getRequestSuccess(receiver, response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                getRequestError(receiver, error);
            }
        }) {
            // Returns an empty map, so no CSRF token or Accept header is sent on this GET.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        jsObjReq.setRetryPolicy(RETRY_POLICY);
        RequestQueueSingleton.getInstance(context).addToRequestQueue(jsObjReq);
    }

    /**
     * Same as executeGetRequest, except that getWoDataRequestSuccess passes the whole reply object
     * to the receiver instead of unwrapping "data".
     */
    public static void executeGetWoDataRequest(String url, final Context context,
                                               final ResponseReceiver receiver) {

        if (!haveNetworkConnection((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))) {
            Log.e(TAG, "Connection Error. Check your network connectivity");
            receiver.onError("Connection Error. Check your network connectivity");
            return;
        }

        Log.d(TAG, "GET Without Data Request url is " + url);
        JsonObjectRequest jsObjReq = new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        getWoDataRequestSuccess(receiver, response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                getWoDataRequestError(receiver, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        jsObjReq.setRetryPolicy(RETRY_POLICY);
        RequestQueueSingleton.getInstance(context).addToRequestQueue(jsObjReq);
    }

    /**
     * Passes on the value under "data", or null when the key is absent, e.g. {"ok":true} gives
     * onSuccess(200, null). A JSONException is only printed, and no receiver callback follows it.
     */
    static void getRequestSuccess(ResponseReceiver receiver, JSONObject response) {

        Log.d(TAG, "executeGetRequest: Success");
        try {
            if (response.has("data")) {
                receiver.onSuccess(200, response.get("data"));
            } else {
                receiver.onSuccess(200, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A NoConnectionError is labelled "Please check your connection", and any other error keeps
     * its own localized message. When the error carries no network response, updateError ignores
     * this message and reports its generic text.
     */
    static void getRequestError(ResponseReceiver receiver, VolleyError error) {
        Log.e(TAG, "executeGetRequest: " + error.getLocalizedMessage());
        String message = null;
        if (error instanceof NoConnectionError) {
            message = "Please check your connection";
        } else {
            message = error.getLocalizedMessage();
        }
        updateError(error, receiver, message);
    }

    /**
     * The full parsed object is passed as the success value, unchanged.
     */
    static void getWoDataRequestSuccess(ResponseReceiver receiver, JSONObject response) {

        Log.d(TAG, "executeGetRequest: Success");
        receiver.onSuccess(200, response);
    }

    static void getWoDataRequestError(ResponseReceiver receiver, VolleyError error) {
        Log.e(TAG, "executeGetWoDataRequest: " + error.getLocalizedMessage());
        String message = null;
        if (error instanceof NoConnectionError) {
            message = "Please check your connection";
        } else {
            message = error.getLocalizedMessage();
        }
        updateError(error, receiver, message);
    }

    /**
     * Sends a DELETE with the stored CSRF token and a JSON content type. An empty reply body is
     * accepted as success.
     */
    public static void deleteRequest(String url, Context context, final ResponseReceiver receiver) {
        if (!haveNetworkConnection((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))) {
            Log.e(TAG, "Connection Error. Check your network connectivity");
            receiver.onError("Connection Error. Check your network connectivity");
            return;
        }
        Log.d(TAG, "executeDeleteRequest: url " + url);
        final String csrfToken = PreferenceStorage.getStringPref(context, "CSRF_KEY");

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.DELETE, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        deleteRequestSuccess(receiver, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                deleteRequestError(receiver, error);
            }
        }) {
            @Override
            public com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // The bytes are decoded with the platform charset only to test for emptiness.
                // Non-empty bodies go to JsonObjectRequest's own parser, so a non-JSON body
                // becomes a ParseError.
                if (response != null && response.data != null && !TextUtils.isEmpty(new String(response.data))) {
                    return super.parseNetworkResponse(response);
                } else {
                    // an empty body is treated as an empty JSON object
                    JSONObject jsonObject = new JSONObject();
                    // A null cache entry means Volley keeps no cached copy of this reply.
                    return com.android.volley.Response.success(jsonObject, null);

                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<>();
                params.put("X-CSRF-TOKEN", csrfToken);
                return params;
            }
        };
        jsonRequest.setRetryPolicy(RETRY_POLICY);
        RequestQueueSingleton.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * This is the only success helper that checks the receiver for null, so a null receiver gets
     * no callback here. Like the GET helper, it passes on "data", or null when the key is absent.
     */
    static void deleteRequestSuccess(ResponseReceiver receiver, JSONObject response) {
        Log.d(TAG, "deleteRequest: Success");
        try {
            if (receiver != null) {
                if (response.has("data")) {
                    receiver.onSuccess(200, response.get("data"));
                } else {
                    receiver.onSuccess(200, null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void deleteRequestError(ResponseReceiver receiver, VolleyError error) {
        Log.d(TAG, "error receiving response " + error.getLocalizedMessage());
        String message = null;
        if (error instanceof NoConnectionError) {
            message = "Please check your connection";
        } else {
            message = error.getLocalizedMessage();
        }
        updateError(error, receiver, message);
    }

    public static void executeGetArrayRequest(String url, Context context,
                                              final ResponseReceiver receiver) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accept", "*/*");
        executeGetArrayRequest(url, context, receiver, params);
    }

    /**
     * Fetches an array with the stored CSRF token as its only header, and no Accept header.
     */
    public static void executeGetArrayRequestWithToken(String url, Context context,
                                                       final ResponseReceiver receiver) {
        HashMap<String, String> params = new HashMap<>();
        final String csrfToken = PreferenceStorage.getStringPref(context, "CSRF_KEY");
        params.put("X-CSRF-TOKEN", csrfToken);
        executeGetArrayRequest(url, context, receiver, params);
    }

    /**
     * The caller's headers map is sent exactly as given, on every attempt. The reply must be an
     * object whose "data" field is an array.
     */
    private static void executeGetArrayRequest(String url, Context context,
                                               final ResponseReceiver receiver, final Map<String, String> headers) {

        if (!haveNetworkConnection((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))) {
            Log.e(TAG, "Connection Error. Check your network connectivity");
            receiver.onError("Connection Error. Check your network connectivity");
            return;
        }

        Log.d(TAG, "GET Array Request url is " + url);

        JsonArrayRequest jsArrayRequest = new JsonArrayRequest(Request.Method.GET, url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                getArrayRequestSuccess(receiver, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getArrayRequestError(receiver, error);
            }
        }) {
            @Override
            public com.android.volley.Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));

                    // For example, {"data":[{"id":1}]} yields [{"id":1}]. A bare top-level array,
                    // or an object without "data", throws a JSONException and reaches
                    // getArrayRequestError as a ParseError.
                    JSONArray responseArray = new JSONObject(jsonString).getJSONArray("data");
                    return com.android.volley.Response.success(responseArray,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return com.android.volley.Response.error(new ParseError(je));
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                // Returns the same map instance each time Volley asks for headers.
                return headers;
            }
        };
        jsArrayRequest.setRetryPolicy(RETRY_POLICY);
        RequestQueueSingleton.getInstance(context).addToRequestQueue(jsArrayRequest);
    }


    /**
     * Posts a JSON array body with the CSRF token. The reply object is handed back inside a
     * one-element array.
     */
    public static void executePostArrayRequest(JSONArray param, final String url, final Context context,
                                               final ResponseReceiver receiver) {

        if (!haveNetworkConnection((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))) {
            Log.e(TAG, "Connection Error. Check your network connectivity");
            receiver.onError("Connection Error. Check your network connectivity");
            return;
        }

        Log.d(TAG, "executePostArrayRequest:  param =" + param + " url " + url);
        final String csrfToken = PreferenceStorage.getStringPref(context, "CSRF_KEY");
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url, param,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        postArrayRequestSuccess(receiver, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                postArrayRequestError(receiver, error);
            }
        }) {
            @Override
            public com.android.volley.Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                    // the server answers with a single object, wrapped here into an array
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JSONArray jsonArray = new JSONArray();
                    // {"id":5} becomes [{"id":5}]. A reply that is itself an array fails to parse
                    // as an object and ends up as a ParseError.
                    jsonArray.put(jsonObject);
                    return com.android.volley.Response.success(jsonArray,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return com.android.volley.Response.error(new ParseError(je));
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<>();
                params.put("X-CSRF-TOKEN", csrfToken);
                params.put("Accept", "*/*");
                return params;
            }

        };
        jsonArrayRequest.setRetryPolicy(RETRY_POLICY);
        RequestQueueSingleton.getInstance(context).addToRequestQueue(jsonArrayRequest);
    }


    /**
     * Passes on the array that was already extracted from "data" in parseNetworkResponse.
     */
    static void getArrayRequestSuccess(ResponseReceiver receiver, JSONArray response) {

        Log.d(TAG, "Success");
        receiver.onSuccess(200, response);

    }

    /**
     * The NoConnectionError branch calls the receiver directly, so updateError's status handling
     * never runs for it.
     */
    static void getArrayRequestError(ResponseReceiver receiver, VolleyError error) {

        // A NoConnectionError reaches the receiver with a short message, any other error through
        // updateError.
        if (error instanceof NoConnectionError) {
            receiver.onError("Please check your connection");
        } else {
            updateError(error, receiver, error.getLocalizedMessage());
            Log.d(TAG, "Error" + error.toString());

        }
    }

    /**
     * The array is passed through as it is; a null response gives onSuccess(200, null).
     */
    static void postArrayRequestSuccess(ResponseReceiver receiver, JSONArray response) {

        Log.d(TAG, "Success");
        JSONArray data = null;

        if (response != null) {
            data = response;
        }
        receiver.onSuccess(200, data);
    }

    static void postArrayRequestError(ResponseReceiver receiver, VolleyError error) {

        if (error instanceof NoConnectionError) {
            receiver.onError("Please check your connection");
        } else {
            updateError(error, receiver, error.getLocalizedMessage());
            Log.d(TAG, "Error" + error.toString());

        }

    }


    /**
     * Sends param as a JSON body by PUT. The reply content is parsed but dropped, and
     * putRequestSuccess always reports onSuccess(200, null).
     */
    public static void executePutRequest(final JSONObject param, final String url,
                                         final Context context,
                                         final ResponseReceiver receiver) {
        if (!haveNetworkConnection((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))) {
            Log.e(TAG, "Connection Error. Check your network connectivity");
            receiver.onError("Connection Error. Check your network connectivity");
            return;
        }

        Log.d(TAG, "send put request" + param);

        JsonObjectRequest jsonRequest = new JsonObjectRequest
                (Request.Method.PUT, url, param, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        putRequestSuccess(receiver, response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        putRequestError(receiver, error);
                    }
                }) {
            @Override
            public com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                    // An empty body is treated as success with a null object, as in
                    // executePostRequest.
                    if (jsonString.isEmpty()) {
                        return com.android.volley.Response.success(null,
                                HttpHeaderParser.parseCacheHeaders(response));
                    }
                    JSONObject jsonObject = new JSONObject(jsonString);
                    return com.android.volley.Response.success(jsonObject,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return com.android.volley.Response.error(new ParseError(je));
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<>();
                // Unlike POST, the token is read inside getHeaders, so the stored value is looked
                // up each time Volley asks for headers rather than once at build time.
                final String csrfToken = PreferenceStorage.getStringPref(context, "CSRF_KEY");
                params.put("X-CSRF-TOKEN", csrfToken);
                return params;
            }

        };
        jsonRequest.setRetryPolicy(RETRY_POLICY);
        RequestQueueSingleton.getInstance(context).addToRequestQueue(jsonRequest);

    }

    /**
     * Same flow as executePutRequest, but the body is the given string, sent as-is instead of
     * being built from a JSONObject.
     */
    public static void executePutRequestString(final String param, final String url,
                                               final Context context,
                                               final ResponseReceiver receiver) {
        if (!haveNetworkConnection((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))) {
            Log.e(TAG, "Connection Error. Check your network connectivity");
            receiver.onError("Connection Error. Check your network connectivity");
            return;
        }

        Log.d(TAG, "send put request" + param);

        JsonObjectRequest jsonRequest = new JsonObjectRequest
                (Request.Method.PUT, url, param, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        putStringRequestSuccess(receiver, response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        putStringRequestError(receiver, error);
                    }
                }) {
            @Override
            public com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                    if (jsonString.isEmpty()) {
                        return com.android.volley.Response.success(null,
                                HttpHeaderParser.parseCacheHeaders(response));
                    }
                    JSONObject jsonObject = new JSONObject(jsonString);
                    return com.android.volley.Response.success(jsonObject,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return com.android.volley.Response.error(new ParseError(je));
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<>();
                final String csrfToken = PreferenceStorage.getStringPref(context, "CSRF_KEY");
                params.put("X-CSRF-TOKEN", csrfToken);
                return params;
            }

        };
        jsonRequest.setRetryPolicy(RETRY_POLICY);
        RequestQueueSingleton.getInstance(context).addToRequestQueue(jsonRequest);

    }

    /**
     * The parsed response is ignored; only the fact of success reaches the receiver.
     */
    static void putRequestSuccess(ResponseReceiver receiver, JSONObject response) {

        Log.d(TAG, "executePutRequest: Success");
        receiver.onSuccess(200, null);

    }

    /**
     * Same mapping as the other object-request error helpers: a connection failure gets a short
     * label, and any other error gets its localized message.
     */
    static void putRequestError(ResponseReceiver receiver, VolleyError error) {

        String message = null;
        if (error instanceof NoConnectionError) {
            message = "Please check your connection";
        } else {
            message = error.getLocalizedMessage();
        }
        updateError(error, receiver, message);
    }

    static void putStringRequestSuccess(ResponseReceiver receiver, JSONObject response) {

        Log.d(TAG, "executePutRequest: Success");
        receiver.onSuccess(200, null);

    }

    static void putStringRequestError(ResponseReceiver receiver, VolleyError error) {

        String message = null;
        if (error instanceof NoConnectionError) {
            message = "Please check your connection";
        } else {
            message = error.getLocalizedMessage();
        }
        updateError(error, receiver, message);
    }


    /**
     * Posts multipart data supplied by requestByteData. There is no connectivity check before
     * queueing, so an offline upload fails through Volley and uploadRequestError.
     */
    public static void executeUploadRequest(final Context applicationContext, final String url,
                                            final ResponseReceiver receiver,
                                            final RequestByteData requestByteData) {

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                uploadRequestSuccess(receiver, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                uploadRequestError(receiver, error);

            }
        }) {

            @Override
            public List<VolleyMultipartRequest.DataPart> getByteData() {
                // The parts are fetched from requestByteData when Volley builds the body, not when
                // this method is called.
                return requestByteData.getByteData();
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<>();
                String csrfToken = PreferenceStorage.getStringPref(applicationContext, "CSRF_KEY");
                params.put("X-CSRF-TOKEN", csrfToken);
                return params;
            }
        };
        // An upload gets one attempt with a 60000 ms timeout and no retries, unlike the shared
        // RETRY_POLICY.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request is added straight to the underlying RequestQueue instead of going through
        // addToRequestQueue, as the other requests do.
        RequestQueueSingleton.getInstance(applicationContext).getRequestQueue().add(volleyMultipartRequest);

    }

    /**
     * The raw NetworkResponse, with status, headers and bytes, is passed as the success value, and
     * the code is fixed at 200.
     */
    static void uploadRequestSuccess(ResponseReceiver receiver, NetworkResponse response) {
        receiver.onSuccess(200, response);
    }

    static void uploadRequestError(ResponseReceiver receiver, VolleyError error) {
        String message = null;
        if (error instanceof NoConnectionError) {
            message = "Please check your connection";

        } else {
            message = error.getLocalizedMessage();
        }
        updateError(error, receiver, message);
    }

    /**
     * Each call builds a new ImageLoader with its own cache on top of the shared request queue, so
     * loaders from separate calls never share cached bitmaps.
     */
    public static ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = new ImageLoader(RequestQueueSingleton.getInstance(context)
                .getRequestQueue(), new ImageLoader.ImageCache() {
            // Android's LruCache counts entries by default, so this holds at most 20 bitmaps keyed
            // by the loader's cache key, evicting the least recently used one first.
            private final LruCache<String, Bitmap>
                    cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });

        return imageLoader;
    }


    /**
     * Chooses the receiver's error text from the HTTP status when the error carries a response
     * with a body. Without one, such as a timeout or a NoConnectionError, it reports the generic
     * connection text and ignores message.
     */
    public static void updateError(VolleyError error, ResponseReceiver receiver, String message) {

        if (error.networkResponse != null && error.networkResponse.data != null) {
            Log.d(TAG, "error status code is " + error.networkResponse.statusCode);
            // For a 400, the body is searched for an "error" field and then for a "message" inside
            // it. For example, {"error":{"message":"Bad id"}} yields "Bad id", while {"error":"Bad
            // input"} yields "Bad input", because that value is not itself JSON.
            if (error.networkResponse.statusCode == 400) { //parameter error
                try {
                    String errorString = new String(error.networkResponse.data);
                    // getString turns a nested object into its JSON text, which is what makes the
                    // second lookup for "message" possible.
                    String err = trimMessage(errorString, "error");
                    if (err != null) {
                        String nestedErr = trimMessage(err, "message");
                        if (nestedErr != null) {
                            receiver.onError(nestedErr);
                        } else {
                            receiver.onError(err);
                        }
                    } else {
                        // When the body is not JSON or has no "error" key, the whole raw body text
                        // is shown to the receiver.
                        if (errorString != null && receiver != null)
                            receiver.onError(errorString);
                        else if (receiver != null)
                            receiver.onError("Unable to connect to server. Please check if url is configured correctly with secure connection");
                    }
                } catch (Exception e) {
                    if (receiver != null)
                        receiver.onError("Unable to connect to server. Please check if url is configured correctly with secure connection");
                }
            } else if (error.networkResponse.statusCode == 404) {
                Log.d(TAG, "404 error");
                if (receiver != null)
                    receiver.onError("Error 404");
            } else if (error.networkResponse.statusCode == 500) {
                // For a 500, a caller-supplied message takes priority. Only POST passes null, so
                // only POST reads the body's "msg" field, which is null when that key is missing.
                try {
                    if (message != null) {
                        if (receiver != null)
                            receiver.onError(message);
                    } else {
                        String errorString = new String(error.networkResponse.data);
                        String err = trimMessage(errorString, "msg");
                        if (receiver != null)
                            receiver.onError(err);
                    }
                } catch (Exception e) {
                    if (receiver != null)
                        receiver.onError("Unable to process the request.");
                }
            } else if (error.networkResponse.statusCode == 599) {
                try {
                    if (receiver != null) {
                        receiver.onError("SessionExpired");
                    }
                } catch (Exception e) {
                    if (receiver != null)
                        receiver.onError("SessionExpired");
                }
            } else {
                // Any other status, such as 401 or 503, uses the caller's message when present,
                // otherwise the generic text. This branch and the next one call the receiver
                // without a null check.
                if (message != null)
                    receiver.onError(message);
                else
                    receiver.onError("Unable to perform operation." + "Check your connection");
            }

        } else {
            receiver.onError("Unable to perform operation." + "Check your connection");
        }

    }

    /**
     * Returns the named field of a JSON object as a string, or null if the text is not a JSON
     * object or the key is missing.
     */
    private static String trimMessage(String json, String key) {
        String trimmedString = null;

        try {
            JSONObject jsonObject = new JSONObject(json);
            trimmedString = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return trimmedString;
    }


    //connection check
    public static boolean haveNetworkConnection(ConnectivityManager connectivityManager) {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        // Scans every network the ConnectivityManager reports and returns true only if one of type
        // WIFI or MOBILE is connected. A device connected only through any other type, such as
        // Ethernet, counts as offline, and the request methods then fail at once.
        NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

}
