package com.syriria.xiqmobileapp.apisvc;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Routes a request's success or error callback to the matching RequestProvider handler;
 * even modes are success callbacks, odd modes are error callbacks.
 */
public final class ResponseCallbackAdapter implements Response.Listener, Response.ErrorListener {

    public final ResponseReceiver receiver;
    public final int mode;

    /**
     * Every mode stores the receiver the same way. Mode only matters later, when onResponse or onErrorResponse picks the
     * handler.
     */
    public ResponseCallbackAdapter(ResponseReceiver receiver, int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                this.receiver = receiver;
                break;
            case 2:
                this.receiver = receiver;
                break;
            case 3:
                this.receiver = receiver;
                break;
            case 4:
                this.receiver = receiver;
                break;
            case 5:
                this.receiver = receiver;
                break;
            case 6:
                this.receiver = receiver;
                break;
            case 7:
                this.receiver = receiver;
                break;
            case 8:
                this.receiver = receiver;
                break;
            case 9:
                this.receiver = receiver;
                break;
            case 10:
                this.receiver = receiver;
                break;
            case 11:
                this.receiver = receiver;
                break;
            case 12:
                this.receiver = receiver;
                break;
            case 13:
                this.receiver = receiver;
                break;
            case 14:
                this.receiver = receiver;
                break;
            case 15:
                this.receiver = receiver;
                break;
            case 16:
                this.receiver = receiver;
                break;
            case 17:
                this.receiver = receiver;
                break;
            default:
                this.receiver = receiver;
                break;
        }
    }

    /**
     * Success mode n pairs with error mode n+1: 0/1 delete, 2/3 get, 4/5 put, 6/7 post, 8/9
     * getArray, 10/11 postArray, 12/13 upload, 14/15 getWoData. The response must be a JSONArray
     * for modes 8 and 10, a NetworkResponse for mode 12 and a JSONObject otherwise, or the cast throws
     * ClassCastException.
     */
    @Override
    public void onResponse(Object response) {
        switch (mode) {
            case 8:
                RequestProvider.getArrayRequestSuccess(receiver, (JSONArray) response);
                break;
            case 10:
                RequestProvider.postArrayRequestSuccess(receiver, (JSONArray) response);
                break;
            case 2:
                RequestProvider.getRequestSuccess(receiver, (JSONObject) response);
                break;
            case 6:
                RequestProvider.postRequestSuccess(receiver, (JSONObject) response);
                break;
            case 0:
                RequestProvider.deleteRequestSuccess(receiver, (JSONObject) response);
                break;
            case 4:
                RequestProvider.putRequestSuccess(receiver, (JSONObject) response);
                break;
            case 12:
                RequestProvider.uploadRequestSuccess(receiver, (NetworkResponse) response);
                break;
            case 14:
                RequestProvider.getWoDataRequestSuccess(receiver, (JSONObject) response);
                break;
            // Any unlisted mode, odd ones included, goes to putStringRequestSuccess and needs a
            // JSONObject.
            default:
                RequestProvider.putStringRequestSuccess(receiver, (JSONObject) response);
                break;
        }
    }

    /**
     * Error path, using the same mode pairing as onResponse.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        switch (mode) {
            case 3:
                RequestProvider.getRequestError(receiver, error);
                break;
            case 9:
                RequestProvider.getArrayRequestError(receiver, error);
                break;
            case 1:
                RequestProvider.deleteRequestError(receiver, error);
                break;
            case 5:
                RequestProvider.putRequestError(receiver, error);
                break;
            case 11:
                RequestProvider.postArrayRequestError(receiver, error);
                break;
            case 7:
                RequestProvider.postRequestError(receiver, error);
                break;
            case 13:
                RequestProvider.uploadRequestError(receiver, error);
                break;
            case 15:
                RequestProvider.getWoDataRequestError(receiver, error);
                break;
            // Any unlisted mode, every even one included, goes to putStringRequestError.
            default:
                RequestProvider.putStringRequestError(receiver, error);
                break;
        }
    }

}
