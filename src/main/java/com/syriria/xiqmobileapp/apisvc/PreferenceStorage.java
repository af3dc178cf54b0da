/*
 * Wraps the app's default SharedPreferences behind static typed getters and setters, with string
 * constants naming the keys used across the app. Setters write through apply, so the change is
 * visible in memory at once while the disk write happens in the background. Getters return a fixed
 * default when a key is absent: empty string, 0, false or an empty set. Clear methods reset groups
 * of session or login keys, or wipe the whole file.
 */
package com.syriria.xiqmobileapp.apisvc;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class PreferenceStorage {
  public static final String OWNER_ID = "OWNER_ID";
  public static final String USER_ID= "USER_ID";
  public static final String CSRF_KEY = "CSRF_KEY";
  public static final String PASSWORD = "PASSWORD";
  public static final String RDC_URL = "RDC_URL";
  public static final String BUILD_KEY = "BUILD_KEY";
  public static final String DEVICE_NAME = "DEVICE_NAME";
  public static final String DEVICE_MAKE = "DEVICE_MAKE";
  public static final String DEVICE_MODEL = "DEVICE_MODEL";
  public static final String DEVICE_ID = "DEVICE_ID";

  public static final String LOGIN_FAIL_ATTEMPT_COUNT = "LOGIN_FAIL_ATTEMPT_COUNT";
  public static final String ACC_BLOCKED_TIME = "ACC_BLOCKED_TIME";
  public static final String STARTED_TIME = "STARTED_TIME";
  public static final String SORT_SELECTION = "SORT_SELECTION";

  public static final String MFA_AUTH_ENABLE = "MFA_AUTH_ENABLE";
  public static final String EXT_ADMIN_ENABLE = "EXT_ADMIN_ENABLE";

  public static final String QA_BUILD = "QA_BUILD";
  public static final String LAST_INTERACTION_TIME = "LAST_INTERACTION_TIME";
  public static final String SERIAL_NUM = "SERIAL_NUM";
  public static final String BIOMETRICS_ENABLED = "BIOMETRICS_ENABLED";
  public static final String BIOMETRIC_AFTER_LOGIN_SHOWN = "BIOMETRIC_AFTER_LOGIN_SHOWN";
  public static final String DO_NOT_SHOW = "DO_NOT_SHOW";
  public static final String STACK_MASTER_DEVICE_ID = "STACK_MASTER_DEVICE_ID";
  public static final String STACK_TEMPLATE_SELECTED = "STACK_TEMPLATE_SELECTED";


  private static SharedPreferences getDefaultSharedPreferences(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * Overwrites the session keys with empty or zero values instead of removing them; login
   * counters, device details and biometric flags are left as they are.
   */
  public static void clearUserSpecificData(Context context) {
    SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
    editor.putString(CSRF_KEY, "");
    editor.putString(OWNER_ID, "");
    editor.putString(RDC_URL, "");
    editor.putBoolean(MFA_AUTH_ENABLE, false);
    editor.putBoolean(EXT_ADMIN_ENABLE, false);
    editor.putLong(LAST_INTERACTION_TIME, 0);
    editor.apply();
  }

  /**
   * These three values are stored as strings, so they are reset to empty strings rather than 0.
   */
  public static void clearLoginErrorPref(Context context) {
    SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
    editor.putString(ACC_BLOCKED_TIME, "");
    editor.putString(LOGIN_FAIL_ATTEMPT_COUNT, "");
    editor.putString(STARTED_TIME, "");
    editor.apply();
  }

  public static void clearPref(Context context) {
    // Removes every key in the default preferences file, including ones written outside this
    // class.
    getDefaultSharedPreferences(context).edit().clear().apply();
  }

  public static void saveStringPref(Context context,
                                    String key, String value) {
    // A null context makes each save method a silent no-op.
    if(null == context) {
      return;
    }
    getDefaultSharedPreferences(context).edit().putString(key, value).apply();

  }

  public static void saveBooleanPref(Context context,
                                     String key, boolean value) {
    if(null == context) {
      return;
    }
    getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();

  }

  public static void saveIntPref(Context context,
                                 String key, int value) {
    if(null == context) {
      return;
    }
    getDefaultSharedPreferences(context).edit().putInt(key, value).apply();

  }

  public static void saveLongPref(Context context,
                                 String key, Long value) {
    if(null == context) {
      return;
    }
    // A null Long fails on unboxing when passed to putLong.
    getDefaultSharedPreferences(context).edit().putLong(key, value).apply();

  }

  public static String getStringPref(Context context, String key) {
    // Only getStringPref guards against a null context, returning null instead of the empty-string
    // default.
    if(null == context) {
      return null;
    }
    return getDefaultSharedPreferences(context).getString(key, "");
  }


  public static Set<String> getStringSet(Context context, String key) {
    // An absent key yields a new empty HashSet.
    return getDefaultSharedPreferences(context).getStringSet(key,new HashSet<>());
  }

  public static int getIntPref(Context context, String key) {
    return getDefaultSharedPreferences(context).getInt(key, 0);
  }

  public static Long getLongPref(Context context, String key) {
    // The primitive long is boxed, so the result is 0 rather than null for a missing key.
    return getDefaultSharedPreferences(context).getLong(key, 0);
  }

  public static boolean getBooleanPref(Context context, String key) {
    return getDefaultSharedPreferences(context).getBoolean(key, false);
  }

  public static void saveStringSet(Context context, String key, Set<String> set) {
    // The log line is written before the null-context check, so it appears even when nothing is
    // saved.
    Log.d("Preferences", "save the list");
    if(null == context) {
      return;
    }
    getDefaultSharedPreferences(context).edit().putStringSet(key,set).apply();
  }
}
