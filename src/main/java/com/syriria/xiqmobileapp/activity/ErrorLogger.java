/*
 * Writes an error log entry under the category tag, with prefix joined directly to message.
 */
package com.syriria.xiqmobileapp.activity;

import android.util.Log;

public final class ErrorLogger {
    public static void logError(String prefix, String message, String category) {
        Log.e(category, prefix + message);
    }
}
