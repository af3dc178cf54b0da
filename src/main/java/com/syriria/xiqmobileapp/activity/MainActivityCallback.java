package com.syriria.xiqmobileapp.activity;

/**
 * Success results are routed by variant, while both variants share one failure handler.
 */
public final class MainActivityCallback implements m7.b_2, m7.a_2 {
    public final int variant;
    public final MainActivity target;

    public MainActivityCallback(MainActivity target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public void b(Object resultObj) {
        switch (variant) {
            case 0:
                // resultObj must be a d7.a_2, or the cast throws.
                MainActivity.handleResumedUpdate(target, (d7.a_2) resultObj);
                return;

            default:
                MainActivity.onUpdateInfo(target, (d7.a_2) resultObj);
        }
    }

    /**
     * The variant is ignored here: every failure goes to the same handler.
     */
    @Override
    public void d(Exception e) {
        MainActivity.onUpdateCheckFailed(target, e);
    }
}
