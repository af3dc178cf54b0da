/*
 * Static checks for form input: EditText variants set an error on the field and return false on
 * failure, String variants only return a boolean. Serial numbers must be non-empty and at most 16
 * characters, MAC addresses exactly 12, emails must fit a regex.
 */
package com.syriria.xiqmobileapp.apisvc;

import android.text.TextUtils;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataValidator {

  public static boolean isValidSerialNo(EditText view) {
    boolean status = true;
    // An empty field shows its hint as the error, or "Missing" without one, and skips the length
    // check.
    if (view.getText() == null || !isValid(view.getText().toString())){
      view.setError(view.getHint() != null ? view.getHint(): "Missing");
      return false;
    }

    // Only the upper bound is enforced: 17 characters fail, while 5 pass.
    if (view.getText().toString().length() > 16) {
      view.setError("Value should be a 16-character alpha numeric value");
      status = false;
    }
    return status;
  }

  public static boolean isValidSerialNo(String serialNo) {
    return (serialNo!=null && !serialNo.isEmpty() && serialNo.length() <= 16);
  }

  public static boolean isMacAddr(String macAddress) {
    // Only length counts: a colon-separated 17-character address fails, any 12 characters pass.
    return macAddress!=null && !macAddress.isEmpty() && macAddress.length() == 12;
  }

  public static boolean isValid(String str) {
    return (str!=null && !str.isEmpty());
  }

  public static boolean isDataValid(EditText view) {
    if (view.getText() == null || !isValid(view.getText().toString())){
      view.setError(view.getHint() != null ? view.getHint(): "Missing");
      return false;
    }
    return true;
  }


  private static final String EMAIL_PATTERN = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}";
  public static boolean patternMatches(String string) {
    Pattern pattern = Pattern.compile(EMAIL_PATTERN);
    Matcher matcher = pattern.matcher(string);
    return matcher.matches();
  }
  /**
   * Checks the email is a valid one. If it is null, returns false
   * @param email the email to validate
   * @return TRUE if it is valid, else FALSE
   */
  public static boolean isValidEmail(CharSequence email) {
    return !TextUtils.isEmpty(email) && patternMatches(email.toString());
  }

}
