package com.syriria.xiqmobileapp.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syriria.xiqmobileapp.R;

/**
 * Tells the user that the password reset request was sent. ResetPassword finished itself before
 * starting this screen, so Back returns to the login screen.
 */
public class ResetPasswordConfirmation extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_confirmation);
    }
}
