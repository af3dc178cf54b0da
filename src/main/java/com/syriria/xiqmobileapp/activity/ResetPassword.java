/*
 * Collects an email address and asks LoginService to send a password reset. resetPassword first
 * checks that the field is filled, then that the address is valid, and only then shows a blocking
 * spinner and makes the request. Success opens ResetPasswordConfirmation and closes this screen.
 * An error logs the failure, closes the spinner and leaves the user here to try again. onCreate
 * also renders the register string as HTML with clickable links.
 */
package com.syriria.xiqmobileapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.apisvc.DataValidator;
import com.syriria.xiqmobileapp.apisvc.LoginService;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;

public class ResetPassword extends androidx.appcompat.app.AppCompatActivity {

    private static final String TAG = ResetPassword.class.getName();

    public LoginService loginService;

    public EditText mailId;

    public com.kaopiz.kprogresshud.KProgressHUD mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        mailId = findViewById(R.id.txt_email_id);

        Log.d(TAG, "onCreate: initializing login service");
        loginService = LoginService.getInstance(getApplicationContext());

        // To make Register Clickable
        String registerHtml = getString(R.string.register_string);
        // fromHtml turns the string's markup into spans, and LinkMovementMethod below is what
        // makes its link spans respond to taps.
        Spanned spanned = Html.fromHtml(registerHtml);
        TextView regTextView = findViewById(R.id.register);
        regTextView.setText(spanned);
        regTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Takes a View so it can serve as a click handler. The empty check comes before the format
     * check, so an empty field only logs and shows no inline error.
     */
    public void resetPassword(View view) {
        if (!DataValidator.isDataValid(mailId)) {
            Log.e(TAG, "missing data");
        } else if (!DataValidator.isValidEmail(mailId.getText().toString())) {
            Log.e(TAG, "invalid Email ID");
            // Shows the error message on the field itself, and no request is made.
            mailId.setError(getString(R.string.invalid_email_error_msg));
        } else {
            final com.kaopiz.kprogresshud.KProgressHUD tmpDialog = new com.kaopiz.kprogresshud.KProgressHUD(this);
            tmpDialog.setStyle(com.kaopiz.kprogresshud.KProgressHUD.Style.SPIN_INDETERMINATE);
            tmpDialog.setCancellable(false);
            tmpDialog.setAnimationSpeed(2);
            tmpDialog.setLabel("Please wait");
            tmpDialog.setDimAmount(0.50f);
            tmpDialog.show();
            // Kept in the field so the response callbacks can dismiss this dialog.
            mProgressDialog = tmpDialog;
            loginService.resetPassword(mailId.getText().toString(), new ResponseReceiver() {
                @Override
                public void onError(String errorDescription) {
                    // Apart from this log call, the error path only closes the spinner and shows
                    // nothing to the user.
                    ErrorLogger.logError("onError: Reset Password failed", errorDescription, TAG);
                    if (mProgressDialog != null) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onSuccess(int statusCode, Object responseObj) {
                    if (mProgressDialog != null) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                    final Intent homeIntent = new Intent(ResetPassword.this, ResetPasswordConfirmation.class);
                    startActivity(homeIntent);
                    // Finishing removes this screen, so Back from the confirmation does not return
                    // to the form.
                    finish();
                }
            });
        }
    }

    /**
     * Takes a View so it can serve as a click handler, and closes the screen without sending
     * anything.
     */
    public void exitAction(View view) {
        finish();
    }
}
