package com.syriria.xiqmobileapp.apisvc;

import org.json.JSONArray;
import org.json.JSONObject;

import q1.j_2;
import q1.o_2;
import q1.r_2;

/**
 * Routes a request's success or error callback to the matching RequestProvider handler;
 * even modes are success callbacks, odd modes are error callbacks.
 */
public final class ResponseCallbackAdapter implements o_2.b_2, o_2.a_2 {

    public final ResponseReceiver receiver;
    public final int mode;

    /**
     * Every mode stores the receiver the same way. Mode only matters later, when a or i picks the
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
     * for modes 8 and 10, a j_2 for mode 12 and a JSONObject otherwise, or the cast throws
     * ClassCastException.
     */
    @Override
    public void a(Object response) {
        switch (mode) {
            case 8:
                RequestProvider.getArraySuccess(receiver, (JSONArray) response);
                break;
            case 10:
                RequestProvider.postArraySuccess(receiver, (JSONArray) response);
                break;
            case 2:
                RequestProvider.getSuccess(receiver, (JSONObject) response);
                break;
            case 6:
                RequestProvider.postSuccess(receiver, (JSONObject) response);
                break;
            case 0:
                RequestProvider.deleteSuccess(receiver, (JSONObject) response);
                break;
            case 4:
                RequestProvider.putSuccess(receiver, (JSONObject) response);
                break;
            case 12:
                RequestProvider.uploadSuccess(receiver, (j_2) response);
                break;
            case 14:
                RequestProvider.getWoDataSuccess(receiver, (JSONObject) response);
                break;
            // Any unlisted mode, odd ones included, goes to putStringSuccess and needs a
            // JSONObject.
            default:
                RequestProvider.putStringSuccess(receiver, (JSONObject) response);
                break;
        }
    }

    /**
     * Error path, using the same mode pairing as a.
     */
    @Override
    public void i(r_2 error) {
        switch (mode) {
            case 3:
                RequestProvider.getError(receiver, error);
                break;
            case 9:
                RequestProvider.getArrayError(receiver, error);
                break;
            case 1:
                RequestProvider.deleteError(receiver, error);
                break;
            case 5:
                RequestProvider.putError(receiver, error);
                break;
            case 11:
                RequestProvider.postArrayError(receiver, error);
                break;
            case 7:
                RequestProvider.postError(receiver, error);
                break;
            case 13:
                RequestProvider.uploadError(receiver, error);
                break;
            case 15:
                RequestProvider.getWoDataError(receiver, error);
                break;
            // Any unlisted mode, every even one included, goes to putStringError.
            default:
                RequestProvider.putStringError(receiver, error);
                break;
        }
    }

}
