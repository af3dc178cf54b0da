/*
 * Runs one main screen progress step chosen at construction: type 0 runs the progress loop, and
 * any other type refreshes the progress view.
 */
package com.syriria.xiqmobileapp.activity;

public final class MainRunnable implements Runnable {
    public final int type;
    public final MainActivity target;

    public MainRunnable(MainActivity target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                this.target.runProgressLoop();
                return;
            default:
                this.target.updateProgressView();
        }
    }
}
