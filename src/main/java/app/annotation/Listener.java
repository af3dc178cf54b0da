/*
 * Declares one callback that receives a Request to handle.
 */
package app.annotation;

import requests.Request;

public interface Listener {
    void handle(Request request);
}
