/*
 * Routes clicks on the logout confirmation page: type 0 goes to the cancel handler, any other type
 * to the confirm handler.
 */
package com.syriria.xiqmobileapp.activity;

import android.view.View;

public final class LogoutClickDelegate implements View.OnClickListener {
    public final int type;
    public final LogoutConfirmationPage target;

    /**
     * The type is fixed here, so each button needs its own instance with its own type.
     */
    public LogoutClickDelegate(LogoutConfirmationPage target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0:
                this.target.onCancelClick(v);
                return;
            default:
                this.target.onYesClick(v);
        }
    }
}
