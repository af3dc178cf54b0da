/*
 * Routes login screen clicks by type: 0 starts fingerprint authentication, and any other value
 * runs the login handler.
 */
package com.syriria.xiqmobileapp.activity;

import android.view.View;

public final class LoginClickDelegate implements View.OnClickListener {
    public final int type;
    public final LoginActivity target;

    /**
     * The type is fixed at construction, so one instance always triggers the same action.
     */
    public LoginClickDelegate(LoginActivity target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0:
                this.target.authenticateFromFingerPrintClick(v);
                return;
            default:
                this.target.handleLoginClick(v);
        }
    }
}
