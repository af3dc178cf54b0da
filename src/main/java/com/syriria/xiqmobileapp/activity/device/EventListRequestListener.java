package com.syriria.xiqmobileapp.activity.device;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Sends a Flutter method-channel call to one of EventListActivity's static handle methods based on
 * the index fixed at construction: 0 event list, 1 device insight, and any other value search.
 * Going through the static methods lets the listener reach handlers that are private to the
 * activity.
 */
public final class EventListRequestListener implements MethodChannel.MethodCallHandler {
    public final int handlerIndex;
    public final EventListActivity activity;
    public EventListRequestListener(EventListActivity activity,int handlerIndex) {
        this.handlerIndex = handlerIndex;
        this.activity = activity;
    }
    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (this.handlerIndex) {
            case 0: {
                EventListActivity.handleEventListRequest(this.activity, call, result);
                return;
            }
            case 1: {
                EventListActivity.handleInsightRequest(this.activity, call, result);
                return;
            }
            // Index 2, used for the searchData channel, and every other unmatched index end up
            // here.
            default: {
                EventListActivity.handleSearchRequest(this.activity, call, result);
            }
        }
    }
}
