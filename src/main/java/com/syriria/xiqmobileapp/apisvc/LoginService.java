/*
 * Drives sign-in to the cloud portal and fetches account data afterwards, through one shared
 * instance returned by getInstance. authenticate, callHome and callSwitch run blocking OkHttp
 * calls that do not follow redirects; they read each Location header to decide the next step, and
 * they store the outcome in UrlConstants.baseURL2, the RDC_URL and MFA_AUTH_ENABLE preferences and
 * the shared CookieManager. setCookieManager must be called before authenticate or callSwitch, and
 * one of those two must have built httpClient before callHome, verifyOtp or verifyCode reach
 * callHome. The other methods queue asynchronous requests through RequestProvider or the Volley
 * queue, with URLs built from RDC_URL or baseURL2. They put results in PreferenceStorage or
 * DataHolder, or pass them to a ResponseReceiver.
 */
package com.syriria.xiqmobileapp.apisvc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.StrictMode;
import android.util.Log;

import com.syriria.xiqmobileapp.activity.ErrorLogger;
import com.syriria.xiqmobileapp.model.Authentication;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.License;
import com.syriria.xiqmobileapp.model.User;
import com.syriria.xiqmobileapp.model.VHM;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.FormBody;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This Java class "LoginService" provides various login-related services.
 * It includes CSRF token, callHome , login details, rdc details and user details
 * It also contains services such as reset password, logout , verify otp.
 *
 */

public class LoginService {

    /**
     * Rebuilt by authenticate and by callSwitch. callHome, callOkHttp and the last login request
     * in callSwitch use whichever client was built most recently, so all of them share its cookie
     * jar and its no-redirect setting.
     */
    public OkHttpClient httpClient;

    /**
     * Static so that saveCsrfToken and the other static method references can reach it. It is set
     * only when getInstance first creates the instance; a context passed to later getInstance
     * calls is ignored.
     */
    private static Context appContext;
    /**
     * Filled only by getAccessibleVhms and returned as the same live object by getVhmList. Each
     * getAccessibleVhms call clears it before its request is sent, so a reader sees an empty list
     * until that request succeeds.
     */
    private final ArrayList<VHM> vhmList = new ArrayList<>();
    private static final String TAG = LoginService.class.getCanonicalName();

    /**
     * Created lazily on the first getInstance call and reused from then on.
     */
    private static LoginService instance;
    /**
     * Each OkHttp client built here wraps this manager in a JavaNetCookieJar, so cookies set by
     * any response are stored in it. resetCookie and callSwitch also read and edit its store
     * directly, so it must be set before those run.
     */
    public CookieManager cookieManager;

    /**
     * cookie reset
     * @param response is the response whose cookies are taken over
     * @param cookieAuthPrefix is the prefix of the current access token; tokens starting with it are skipped
     * @param domain is the domain set on the new cookies
     * @param path is the path set on the new cookies
     */
    private void resetCookie(Response response, String cookieAuthPrefix,
                             String domain, String path) {
        // Cookies are replaced only when the Location value contains "home"; any other response
        // leaves the store untouched, and so does a null response.
        if (response != null && response.header("Location") != null && response.header("Location").contains("home")) {
            // Cookies are read and written under this fixed URI; callSwitch looks up the access
            // token under the same URI, so the two must stay identical.
            URI uri = URI.create("http://cloudportal.example");
            // Every existing cookie is dropped before the rebuild. After this step the store holds
            // only dtCookie and a newly issued oauth2AccessToken, and only if the response sets
            // them.
            cookieManager.getCookieStore().removeAll();
            Log.d(TAG, "callSwitch: Cookie response: " + response.code());
            // Only the part before the first ";" of each Set-Cookie header is used, so attributes
            // such as expiry or flags are lost. Domain and path come from the parameters instead.
            List<String> listCookie = response.headers("Set-Cookie");
            for (String s : listCookie) {
                String[] cookieParts = s.split(";");
                // The limit of 2 keeps any "=" inside the value. For "oauth2AccessToken=ab=c;
                // Path=/" the name is "oauth2AccessToken" and the value is "ab=c".
                String [] nameValue = cookieParts[0].split("=", 2);
                String cookieName = nameValue[0].trim();
                String cookieValue = nameValue[1].trim();

                Log.d(TAG, "callSwitch: cookieName " + cookieName);
                Log.d(TAG, "callSwitch: cookieValue received");
                HttpCookie httpCookie;
                // dtCookie is taken over as is, without the prefix and deleteMe checks that apply
                // to the token.
                if (cookieName.equalsIgnoreCase("dtCookie")) {
                    httpCookie = new HttpCookie(cookieName, cookieValue);
                } else if (cookieName.equalsIgnoreCase("oauth2AccessToken")) {
                    // A token starting with the prefix of the token held before the switch is
                    // skipped, as are "deleteMe" and an empty value. This way only a newly issued
                    // token is stored.
                    if (cookieValue.startsWith(cookieAuthPrefix)) {
                        //Do nothing
                        continue;
                    }
                    if (cookieValue.equalsIgnoreCase("deleteMe") || cookieValue.isEmpty()) {
                        //Do nothing
                        continue;
                    }
                    httpCookie = new HttpCookie(cookieName, cookieValue);
                } else {
                    // Any other cookie name is skipped, and because the store was already cleared
                    // that cookie is gone.
                    continue;
                }
                // Both values are the ones callSwitch read from the old token cookie; if no such
                // cookie was found they are null here.
                httpCookie.setDomain(domain);
                httpCookie.setPath(path);

                cookieManager.getCookieStore().add(uri, httpCookie);
            }
        }
    }

    /**
     * authenticate : this function is used for making login call, authenticating username and password,
     * it handles error | success response
     * @param username is username of login
     * @param password is password of login
     * @param onResponseReceived is common interface for response received
     */
    public void authenticate(String username, String password, ResponseReceiver onResponseReceived) {
        Log.d(TAG, "authenticate: Started");

        // A new client is built for every authentication. Redirects are turned off so that the 302
        // Location of the login POST can be inspected here instead of being followed.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(60000L, TimeUnit.MILLISECONDS);
        clientBuilder.followRedirects(false);

        // Backing the jar with the shared manager keeps the session cookies set by the login
        // response for callHome and later calls.
        clientBuilder.cookieJar(new JavaNetCookieJar(cookieManager));
        httpClient = clientBuilder.build();

        // Lets the blocking execute calls below run on the current thread without a StrictMode
        // network violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Without a connection the receiver gets the connectivity error and no request is made.
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!RequestProvider.haveNetworkConnection(cm)) {
            Log.e(TAG, "Connection Error. Check your network connectivity");
            onResponseReceived.onError("Connection Error. Check your network connectivity");
            return;
        }

        Log.d(TAG, "Authenticating To Server");
        String MY_URL_STRING = UrlConstants.baseURL + "oauth/login";
        FormBody.Builder formBuilder =
                new FormBody.Builder();

        // The credentials go as a URL-encoded form body, matching the Content-Type header set
        // below.
        formBuilder.add("username", username);
        formBuilder.add("password", password);
        FormBody body = formBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(MY_URL_STRING);
        requestBuilder.addHeader("Content-Type",  "application/x-www-form-urlencoded");
        requestBuilder.addHeader("Accept",  "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
        requestBuilder.method("POST", body);
        Request request = requestBuilder.build();

        try {
            // The response is closed straight away because only its headers are used, and those
            // stay readable on the Response object after close.
            Response response = httpClient.newCall(request).execute();
            response.close();

            // The "" default keeps contains from being called on null when there is no Location. A
            // Location containing "acct" counts as success. callHome runs to completion first,
            // which sets baseURL2, RDC_URL or the MFA flag, and only then is the receiver given
            // 200 and that Location.
            if (response.header("Location", "").contains("acct")) {
                Log.d(TAG, "authenticate: Authentication Success");
                callHome(response.header("Location"));
                onResponseReceived.onSuccess(200, response.header("Location"));
            } else {

                // A Location containing "errorcode" means rejected credentials. A missing Location
                // or any other value is reported as the server not responding.
                if (response.header("Location", "").contains("errorcode")) {
                    Log.d(TAG, "authenticate: Authentication failure");
                    onResponseReceived.onError("Authentication Error: Wrong Username or password");
                } else {
                    onResponseReceived.onError("Server Not Responding");
                }
            }
        } catch (IOException e) {
            // Timeouts and connection failures end up here and reach the receiver with the
            // exception message.
            e.printStackTrace();
            onResponseReceived.onError("Server Error: " + e.getLocalizedMessage());
        }
    }

    /**
     * callhome: this function make call home, get response from server,
     * parsing the response, set the extracted data to local storage
     * @param location is the url to call, or null to call the home entry of baseURL2
     */
    public void callHome(String location) {
        Log.d(TAG, "callHome: Started");
        String MY_URL_STRING;
        // baseURL2 keeps everything before the first "com" and then adds "com/". For
        // "A.com/acct/home", where A contains no "com", the part before "com" is "A." and baseURL2
        // becomes "A.com/".
        if (location != null) {
            UrlConstants.baseURL2 = location.split("com")[0] + "com/";
            Log.d(TAG, "callHome: baseUrl2 :" + UrlConstants.baseURL2);
            MY_URL_STRING = location;
        } else {
            // A null location, as in a call with no redirect to follow, starts from the home entry
            // of the current baseURL2.
            MY_URL_STRING = UrlConstants.baseURL2 + "services/acct/entry/home";
        }

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(MY_URL_STRING);
        requestBuilder.header("Accept",  "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");

        Request request = requestBuilder.build();

        Log.d(TAG, "callHome: " + MY_URL_STRING);

        // Unlike authenticate, the offline case only logs and returns, because callHome has no
        // receiver to tell.
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!RequestProvider.haveNetworkConnection(cm)) {
            Log.e(TAG, "Connection Error. Check your network connectivity");
            return;
        }

        try {
            // This uses the client built by authenticate or callSwitch, with redirects off, so
            // each hop's Location can be classified below.
            Response response = httpClient.newCall(request).execute();
            response.close();
            Log.d(TAG, "callHome: " + response);
            // The "" default sends a response with no Location down the non-otp branch, where it
            // matches no ending and falls through to clearing RDC_URL.
            String redirectLoc = response.header("Location", "");
            Log.d(TAG, "callHome: redirectLoc : " + redirectLoc);
            // A Location without "otp" is checked in this order: containing "acct" (follow it),
            // ending ".com/" (the RDC URL), ending "hm-webapp/" on a QA build (also the RDC URL),
            // and ending "login" (a possible new base URL). A Location containing "otp" takes the
            // else branch.
            if (redirectLoc == null || !redirectLoc.contains("otp")) {
                assert redirectLoc != null;
                if (redirectLoc.contains("acct")) {
                    Log.d(TAG, "callHome: redirected " + redirectLoc);
                    // Following the redirect recursively also resets baseURL2 from it, since
                    // location is non-null there. The recursion ends at the first hop whose
                    // Location no longer contains "acct", and the return skips the RDC_URL reset
                    // below for this level.
                    callHome(redirectLoc);
                    return;
                } else {
                    // A Location that ends in ".com/" is saved as RDC_URL, and the early return
                    // keeps the reset at the end from erasing it.
                    if (redirectLoc.endsWith(".com/")) {
                        Log.d(TAG, "callHome: " + redirectLoc);
                        PreferenceStorage.saveStringPref(appContext,"RDC_URL",redirectLoc);
                        return;
                    } else if (PreferenceStorage.getBooleanPref(appContext, "QA_BUILD") && redirectLoc.endsWith("hm-webapp/")) {
                        Log.d(TAG, "callHome: " + redirectLoc);
                        PreferenceStorage.saveStringPref(appContext,"RDC_URL",redirectLoc);
                        return;
                    } else if (redirectLoc.endsWith("login")) {
                        // Same cut at the first "com" as above. The result replaces baseURL2 only
                        // when it differs, ignoring case, from baseURL, so a login redirect back
                        // to the main host leaves baseURL2 as it was.
                        String base_url = redirectLoc.split("com")[0] + "com/";
                        if (!base_url.equalsIgnoreCase(UrlConstants.baseURL)) {
                            UrlConstants.baseURL2 = base_url;
                        }
                    }
                }
            } else {
                // An "otp" Location means a second step is needed: baseURL2 moves to that host and
                // MFA_AUTH_ENABLE is set for the OTP screens to read.
                UrlConstants.baseURL2 = redirectLoc.split("com")[0] + "com/";
                PreferenceStorage.saveBooleanPref(appContext, "MFA_AUTH_ENABLE", true);
            }

            // Every path that reaches this point, including the login and otp cases, clears
            // RDC_URL. getCsrfToken and getUserDetails then fall back to baseURL2 because they
            // check for null.
            PreferenceStorage.saveStringPref(appContext,"RDC_URL",null);
        } catch (IOException e) {
            // Failures are only printed; no caller is told, and RDC_URL and baseURL2 keep whatever
            // this call had set so far.
            e.printStackTrace();
        }

    }

    /**
     * Calls the switch entry of the RDC, follows its redirects and takes over the new auth cookies.
     * @param onResponseReceived is ResponseReceiver interface
     */
    public void callSwitch(ResponseReceiver onResponseReceived) {
        Log.d(TAG, "callSwitch: Started");
        // These three stay null unless the store holds an oauth2AccessToken cookie under the
        // shared URI.
        String oauth2AccessTokenPrefix = null;
        String domain = null;
        String path = null;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        Log.d(TAG, "callSwitch: " + cookieManager.getCookieStore().getURIs().toString());
        URI uri = URI.create("http://cloudportal.example");
        Log.d(TAG, "callSwitch: " + cookieManager.getCookieStore().get(uri).size());

        // Only the first token cookie is used. Its first 7 characters become the prefix that
        // resetCookie uses to tell the old token from a new one. A value "abcdefgh12" gives
        // "abcdefg", so a returned token starting with "abcdefg" is skipped.
        for (HttpCookie httpCookie : cookieManager.getCookieStore().get(uri)) {
            if (httpCookie.getName().equalsIgnoreCase("oauth2AccessToken")) {
                oauth2AccessTokenPrefix = httpCookie.getValue().substring(0, 7);
                Log.d(TAG, "callSwitch: " + oauth2AccessTokenPrefix);
                path = httpCookie.getPath();
                domain = httpCookie.getDomain();
                break;
            }
        }

        // The same settings as in authenticate, with redirects off and the shared jar. The new
        // client replaces httpClient, so callOkHttp and later callHome calls use it.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(60000L, TimeUnit.MILLISECONDS);
        clientBuilder.followRedirects(false);

        clientBuilder.cookieJar(new JavaNetCookieJar(cookieManager));

        httpClient = clientBuilder.build();
        // RDC_URL is the value callHome saved; the switch entry is appended to it.
        String url = PreferenceStorage.getStringPref(appContext, "RDC_URL") + "acct-webapp/services/acct/entry/switch";

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
        Request request = requestBuilder.build();

        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!RequestProvider.haveNetworkConnection(cm)) {
            Log.e(TAG, "Connection Error. Check your network connectivity");
            onResponseReceived.onError("Connection Error. Check your network connectivity");
            return;
        }

        try {
            // This first response stays open because the loop below reads its Location before
            // closing it. resetCookie replaces the cookies only if that Location contains "home".
            Response response = httpClient.newCall(request).execute();

            resetCookie(response, oauth2AccessTokenPrefix, domain, path);
            Log.d(TAG, "callSwitch: " + cookieManager.getCookieStore().get(uri).size());

            // An empty store here means no cookies remained after the reset, which is reported as
            // an invalidated token.
            if (!cookieManager.getCookieStore().get(uri).isEmpty()) {
                String loc;

                // Each hop follows the current Location value, closes the previous response, and
                // applies resetCookie again. The loop goes on only while the response code is 302
                // and the location just followed ended with "/switch". A missing Location or a null
                // from callOkHttp also stops it, and the caller is told of the error.
                do {
                    loc = response.header("Location");
                    // Each response is closed before the next request, so only the newest one is
                    // open when the loop ends.
                    response.close();
                    response = loc != null ? callOkHttp(loc) : null;
                    resetCookie(response, oauth2AccessTokenPrefix, domain, path);
                } while (response != null && response.code() == 302 && loc.endsWith("/switch"));

                if (response == null) {
                    onResponseReceived.onError("Server Not Responding");
                    return;
                }
                // The last response is closed here, but its Location header is still read further
                // down.
                response.close();

                // A request to the portal login page with the same client, so the jar sends the
                // cookies resetCookie just stored. Its status is only logged and does not change
                // the result.
                Request.Builder requestBuilder2 = new Request.Builder();
                requestBuilder2.url("https://cloudportal.example/login");
                requestBuilder2.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
                Request request2 = requestBuilder2.build();

                Response response2 = httpClient.newCall(request2).execute();

                if (response2.code() == 200) {
                    Log.d(TAG, "callSwitch: response2 was success");
                }
                response2.close();
                // The Location of the last hop decides the result. If it contains "otp" it is
                // passed to the receiver; otherwise the receiver gets 200 with null data.
                if (response.header("Location") != null && response.header("Location").contains("otp")) {
                    Log.d(TAG, "authenticate: Authentication Success");

                    onResponseReceived.onSuccess(200, response.header("Location"));
                } else {
                    onResponseReceived.onSuccess(200, null);
                }
            } else {
                onResponseReceived.onError("Server error, Auth token invalidated by server");
            }
        } catch (IOException e) {
            // IOExceptions from the first switch request or from the login request end here.
            // Failures inside callOkHttp instead return null and lead to "Server Not Responding".
            e.printStackTrace();
            onResponseReceived.onError("Server Error: " + e.getLocalizedMessage());
        }
    }

    private Response callOkHttp(String url) {
        // Being offline is only logged here; the request is still attempted and fails into the
        // catch.
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!RequestProvider.haveNetworkConnection(cm)) {
            Log.e(TAG, "Connection Error. Check your network connectivity");
        }

        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
            Request request = requestBuilder.build();
            // The response is returned open, and the caller must close it, as callSwitch does in
            // its loop or after it.
            return httpClient.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // null signals a failed request, which stops callSwitch's redirect loop.
        return null;
    }

    /**
     * getCsrf token : this function requests a csrf token from the server
     * and stores it in the preferences
     */
    public void getCsrfToken() {
        Log.d(TAG, "getCsrfToken: Started");
        String url;
        // RDC_URL is preferred. When it is null or empty, which is the state callHome leaves after
        // its reset, the token is requested from baseURL2.
        String baseUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        if (baseUrl != null && !baseUrl.isEmpty()) {
            url = baseUrl + "security/csrftoken";
        } else {
            url = UrlConstants.baseURL2 + "security/csrftoken";
        }

        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!RequestProvider.haveNetworkConnection(cm)) {
            Log.e(TAG, "Connection Error. Check your network connectivity");
            return;
        }
        // Volley sends the request asynchronously. The method returns right away and CSRF_KEY is
        // stored only later by saveCsrfToken, while a failure is only logged and never reaches the
        // caller.
        StringRequest stringRequestGet = new StringRequest(com.android.volley.Request.Method.GET, url, LoginService::saveCsrfToken, LoginService::logCsrfTokenError) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "*/*");
                return headers;
            }
        };

        //add the volley request to the request queue
        RequestQueueSingleton.getInstance(appContext).addToRequestQueue(stringRequestGet);
    }

    /**
     * Static so that it can be a Volley method reference; it writes through the static appContext.
     * A 4-character body made of a 2-character token between quotes becomes substring(1, 3), which
     * is the token alone.
     */
    private static void saveCsrfToken(String response) {
        // Strip the surrounding quotes and store the Csrf Token
        String csrf_token = response.substring(1, response.length() - 1);
        Log.d(TAG, "Generated CSRF Token");
        PreferenceStorage.saveStringPref(appContext, "CSRF_KEY", csrf_token);
    }

    private static void logCsrfTokenError(VolleyError error) {
        Log.e(TAG, "onErrorResponse: " + error.getMessage());
    }

    /**
     * Private, so instances come only from getInstance, which is also the only place appContext is
     * set.
     */
    private LoginService(Context context) {
        appContext = context;
    }

    public static LoginService getInstance(Context context) {
        if (instance == null) {
            instance = new LoginService(context);
        }
        return instance;
    }

    /**
     * this function get call for license details ;
     * get useful data, parse the data, set the property value for license
     */
    public void getLicenseDetails() {
        Log.d(TAG, "getLicenseDetails: Started");
        // Asynchronous GET of the hm subscriptions on RDC_URL. The result reaches other code only
        // through DataHolder.
        RequestProvider.executeGetArrayRequest(PreferenceStorage.getStringPref(appContext, "RDC_URL") + "services/acct/subscriptions?productId=hm", appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object data) {

                License l = new License();
                // executeGetArrayRequest delivers a JSONArray, so an empty array skips Gson and
                // stores a License with no key and zero devices.
                JSONArray array = (JSONArray) data;
                if (array.length() != 0) {

                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<License>>() {
                    }.getType();
                    ArrayList<License> list = gson.fromJson(array.toString(), listType);
                    if (list != null && list.size() >= 0) {
                        int t = 0;
                        // Device counts of every entry with a non-null key are summed, and the key
                        // of the last such entry is kept. For A with 5, no key with 3 and B with
                        // 10, the result is key B with 15 devices. If no entry has a key, l stays
                        // a freshly built License.
                        for (License l2 : list) {
                            if (l2.getEntitlementKey() != null) {
                                Log.d(TAG, "onResponse: License details:" + l2.getEntitlementKey() + " : " + l2.getDevices());
                                l.setEntitlementKey(l2.getEntitlementKey());
                                t = t + l2.getDevices();
                                l.setDevices(t);
                            }
                        }
                    } else {
                        l.setEntitlementKey(null);
                        l.setDevices(0);
                        Log.d(TAG, "onResponse: License details:" + l.getEntitlementKey() + " : " + l.getDevices());
                    }
                } else {
                    l = new License();
                    l.setEntitlementKey(null);
                    l.setDevices(0);
                    Log.d(TAG, "onResponse: License details:" + l.getEntitlementKey() + " : " + l.getDevices());
                }

                // The success path always replaces the stored license. On error DataHolder keeps
                // its previous license.
                DataHolder.getInstance().setLicense(l);

            }

            @Override
            public void onError(String message) {
                ErrorLogger.logError("onError: ",message,TAG);
            }
        });
    }

    /**
     * this function get call for managed device count ;
     * get useful data,
     * parse the data,
     * set the counting to managed device count
     */
    public void getManagedDeviceCount(){
        Log.d(TAG, "getManagedDeviceCount: Started");

        // OWNER_ID is written by getUserDetails, so this call depends on that one having succeeded
        // first.
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdc = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        Log.d(TAG, "getManagedDeviceCount: Owner id " + ownerId);
        RequestProvider.executeGetRequest(rdc + "services/inventory/devices/count/filter?deviceTypes=1&managementStatus=1&ownerId=" + ownerId, appContext, new ResponseReceiver() {
            @Override
            public void onError(String message) {
                ErrorLogger.logError("getManagedDeviceCount: error getting details ",message,TAG);
            }

            @Override
            public void onSuccess(int statusCode, Object data) {
                Log.d(TAG, "getManagedDeviceCount: onSuccess: Received Success");

                int count = 0;
                if(200 == statusCode && data != null) {
                    // The cast expects an Integer from executeGetRequest. A non-200 status or null
                    // data stores 0, so a failed count looks like zero managed devices.
                    count = (int) data;
                }
                Log.d(TAG, "getManagedDeviceCount: onSuccess: count: " + count);
                DataHolder.getInstance().setManagedDeviceCount(count);
            }
        });
    }

    /**
     * this function is a reset password to the respective email id
     * @param email is given email id that registered
     * @param receiver is response received
     */
    public void resetPassword(String email, ResponseReceiver receiver) {
        Log.d(TAG, "resetPassword: Started");
        // Uses baseURL, not baseURL2 or RDC_URL, because no sign-in has taken place when a
        // password is reset.
        String url = UrlConstants.baseURL + "services/acct/passwords/resetsubmit";
        JSONObject postParam = new JSONObject();
        try {
            postParam.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestProvider.executePostRequest(postParam, url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object data) {
                // Any successful result reaches the receiver as 200 with null data, whatever the
                // real status code was.
                receiver.onSuccess(200,null);
            }

            @Override
            public void onError(String message) {
                receiver.onError(message);
            }
        });
    }

    public void selectVhm(String id, ResponseReceiver onResponseReceived) {
        Log.d(TAG, "selectVhm: Started");
        String url;
        // A null id sends no owner. Otherwise the id is put into the query, so "42" gives
        // "services/acct/selectvhm?ownerId=42" on baseURL.
        if(id == null) {
            url = UrlConstants.baseURL + "services/acct/selectvhm";
        } else {
            url = String.format(UrlConstants.baseURL + "services/acct/selectvhm?ownerId=%1$s",id);
        }
        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object data) {
                // Only a 200 with data is passed on, as is. Anything else becomes "No data found".
                if(200 == statusCode && data != null) {
                    Log.d(TAG, "selectVhm: onSuccess Received details");
                    onResponseReceived.onSuccess(200, data);
                } else {
                    onResponseReceived.onError("No data found");
                }
            }

            @Override
            public void onError(String message) {
                onResponseReceived.onError(message);
            }
        });
    }

    /**
     * this function get call for rdc call
     * get useful data
     */
    public void callRdc() {
        Log.d(TAG, "callRdc: Started");
        // GET on the RDC_URL root; the result is only logged and nothing is stored or returned.
        RequestProvider.executeGetRequest(PreferenceStorage.getStringPref(appContext, "RDC_URL"), appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object data) {
                if(200 == statusCode && data != null) {
                    Log.d(TAG, "callRdc: onSuccess Received details");
                }
            }

            @Override
            public void onError(String message) {
                Log.d(TAG, "callRdc: onError: ");
            }
        });
    }

    /**
     * this function get call for user details
     * get useful data, parse the data, set the extracted data to global properties
     * @param onResponseReceived is common interface
     */
    public void getUserDetails(ResponseReceiver onResponseReceived) {
        Log.d(TAG, "getUserDetails: Started");
        String userDetailsUrl;
        // Same fallback as getCsrfToken, so the request works after callHome has cleared RDC_URL.
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        if(rdcUrl != null && !rdcUrl.isEmpty()) {
            userDetailsUrl = rdcUrl + "services/acct/entry/user/info";
        } else {
            userDetailsUrl = UrlConstants.baseURL2 + "services/acct/entry/user/info";
        }
        RequestProvider.executeGetRequest(userDetailsUrl,appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object data) {
                // A non-200 status or null data leads to no receiver callback at all.
                if(200 == statusCode && data != null) {
                    Gson g = new Gson();
                    User user = (g.fromJson(data.toString(), User.class));
                    if (user != null) {
                        Log.d(TAG, "getUserDetails:onSuccess: User data received");
                        // The user is stored before the owner check, so DataHolder is updated even
                        // when no owner id follows.
                        DataHolder.getInstance().setUser(user);
                        // A missing or zero owner id reports success with null and leaves OWNER_ID
                        // untouched. Otherwise the id is saved as text for getManagedDeviceCount
                        // and passed to the receiver.
                        if (user.getOwnerId() == null || user.getOwnerId() == 0) {
                            onResponseReceived.onSuccess(200, null);
                            return;
                        }
                        PreferenceStorage.saveStringPref(appContext, "OWNER_ID", String.valueOf(user.getOwnerId()));
                        onResponseReceived.onSuccess(200, user.getOwnerId());
                    } else {
                        onResponseReceived.onError("No User details received");
                    }
                }
            }

            @Override
            public void onError(String message) {
                ErrorLogger.logError("getUserDetails: error getting user details ",message,TAG);
                onResponseReceived.onError(message);
            }
        });
    }

    /**
     * this function get call for build number
     * get useful data,
     * parse the data,
     * set the extracted data to global property value
     */
    public void getBuildNumber() {
        Log.d(TAG, "getBuildNumber: Started");
        RequestProvider.executeGetRequest(PreferenceStorage.getStringPref(appContext,"RDC_URL") + "services/common/communicationpageinfo", appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object data) {
                if(200 == statusCode && data != null) {
                    Log.d(TAG, "getBuildNumber: onSuccess Received details");
                    // The data is expected to be a JSONObject. If buildVersion is missing,
                    // getString throws and BUILD_KEY keeps its old value.
                    JSONObject responseObj = (JSONObject) data;
                    try {
                        PreferenceStorage.saveStringPref(appContext,"BUILD_KEY",responseObj.getString("buildVersion"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String message) {
                Log.d(TAG, "getBuildNumber: onError: ");
            }
        });
    }

    public void getAccessibleVhms(ResponseReceiver receiver) {
        Log.d(TAG, "getAccessibleVhms: Started");
        // baseURL2 is used even when RDC_URL is set.
        String accessibleUrl = UrlConstants.baseURL2 + "services/acct/accessiblevhms?alias=true";
        vhmList.clear();
        RequestProvider.executeGetRequest(accessibleUrl, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object data) {
                if(200 == statusCode && data != null) {
                    Log.d(TAG, "getAccessibleVhms: onSuccess Received location details");

                    try {
                        JSONArray jsonArray = (JSONArray) data;
                        // Each organisation's vhms become flat VHM entries that share the
                        // organisation's orgName and alias. An organisation with two vhms adds two
                        // entries with different ownerIds.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject parent = jsonArray.getJSONObject(i);

                            // A missing orgName, alias or vhms throws, which ends the whole parse
                            // with "JSON parse error"; entries already added stay in vhmList.
                            String orgName = parent.getString("orgName");
                            String alias = parent.getString("alias");
                            JSONArray vhmArray = parent.getJSONArray("vhms");
                            if (vhmArray.length() <= 0) {
                                continue;
                            }
                            for (int j = 0; j < vhmArray.length(); j++) {
                                VHM vhm = new VHM();
                                JSONObject vhmData = vhmArray.getJSONObject(j);
                                Long ownerId = vhmData.getLong("ownerId");
                                vhm.setOrgName(orgName);
                                vhm.setOwnerId(String.valueOf(ownerId));
                                vhm.setAlias(alias);
                                vhmList.add(vhm);
                            }
                        }
                        // No data is passed with success, so callers read the result through
                        // getVhmList.
                        receiver.onSuccess(200,null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        receiver.onError("JSON parse error");
                    }
                } else {
                    receiver.onError("No data found");
                }
            }

            @Override
            public void onError(String message) {
                receiver.onError(message);
            }
        });
    }

    /**
     * Returns the internal list itself, so the next getAccessibleVhms call clears what a caller is
     * holding.
     */
    public ArrayList<VHM> getVhmList() {
        return vhmList;
    }

    /**
     * this function get call for authentication
     * get useful data, parse the data, pass the authentication details to the receiver
     */
    public void getAuthentication(ResponseReceiver receiver) {
        Log.d(TAG, "getAuthentication: Started");
        PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String authenticationUrl;
        // The request always goes to baseURL2.
        authenticationUrl = UrlConstants.baseURL2 + "security/authentication";
        RequestProvider.executeGetWoDataRequest(authenticationUrl,appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object data) {
                // Only a 200 with data is parsed and passed on as an Authentication object. Any
                // other status or null data leads to no callback.
                if (200 == statusCode && data != null) {
                    Gson g = new Gson();
                    Authentication authentication = (g.fromJson(data.toString(), Authentication.class));
                    if (authentication != null) {
                        Log.d(TAG, "getAuthentication:onSuccess: auth data received");
                        receiver.onSuccess(200, authentication);
                    } else {
                        receiver.onError("No Auth details received");
                    }
                }
            }

            @Override
            public void onError(String message) {
                ErrorLogger.logError("getAuthentication: error getting auth details ", message, TAG);
                receiver.onError(message);
            }
        });
    }

    /**
     * Static so that it can be a Volley method reference; the response is never read.
     */
    private static void logLogoutSuccess(String response) {
        // Response on Logout
        Log.d(TAG, "logout: Logout Success");
    }

    private static void logLogoutError(VolleyError error) {
        Log.e(TAG, "onErrorResponse: " + error.getMessage());
    }

    /**
     * this function sends the logout request to the given url
     */
    public void logout(String logoutUrl) {
        Log.d(TAG, "logout: Started");
        // Offline, the method only logs and returns, because logout has no receiver.
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!RequestProvider.haveNetworkConnection(cm)) {
            Log.e(TAG, "Connection Error. Check your network connectivity");
            return;
        }
        // Asynchronous GET to the URL the caller passes. Success and failure are only logged.
        StringRequest stringRequestGet = new StringRequest(com.android.volley.Request.Method.GET, logoutUrl, LoginService::logLogoutSuccess, LoginService::logLogoutError) {
            @Override
            public com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                // The body is never decoded; the response counts as success with a null string,
                // and only its cache headers are parsed.
                return com.android.volley.Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "*/*");
                return headers;
            }
        };
        //add the volley request to the request queue
        RequestQueueSingleton.getInstance(appContext).addToRequestQueue(stringRequestGet);
    }

    /**
     * Must be called before authenticate or callSwitch, which wrap this manager in their cookie
     * jars, and before resetCookie edits its store.
     */
    public void setCookieManager(CookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

    /**
     * this function get call for recovery code; verify api
     * parse the data, get useful data
     */
    public void verifyCode(String code, ResponseReceiver receiver) {
        Log.d(TAG, "Recovery code auth: Started");
        // The code goes into the query on baseURL2, and the POST carries no body.
        String url = String.format(UrlConstants.baseURL2 + "services/acct/otp/recovery/verify?code=%1$s", code);

        RequestProvider.executePostRequest(null, url, appContext, new ResponseReceiver() {
            @Override
            public void onError(String message) {
                ErrorLogger.logError("onError: executePostRequest ",message,TAG);
                receiver.onError(message);
            }

            @Override
            public void onSuccess(int statusCode, Object data) {
                // The success data is taken as the next location for callHome, which runs and
                // updates RDC_URL or baseURL2 before the receiver is told.
                callHome(data.toString());
                receiver.onSuccess(200, null);
            }
        });
    }

    /**
     * this function get call for otp; verify api
     * parse the data, get useful data
     * @param otp is the one-time password
     * @param receiver is received response
     */
    public void verifyOtp(String otp, ResponseReceiver receiver) {
        Log.d(TAG, "2-authenticate: Started");
        String url = String.format(UrlConstants.baseURL2 + "services/acct/otp/verify?otp=%1$s", otp);

        RequestProvider.executePostRequest(null, url, appContext, new ResponseReceiver() {
            @Override
            public void onError(String message) {
                ErrorLogger.logError("onError: executePostRequest ",message,TAG);
                receiver.onError(message);
            }

            @Override
            public void onSuccess(int statusCode, Object data) {
                // Here the receiver is told first and callHome runs afterwards, so code reacting
                // to this success may read RDC_URL and baseURL2 before callHome has updated them.
                receiver.onSuccess(200,null);
                callHome(data.toString());
            }
        });
    }
}
