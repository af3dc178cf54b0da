/*
 * Defers one call on a screen with a single argument, for use wherever a Runnable is accepted.
 * Each constructor pairs a screen type with the argument type it needs and stores a variant from 2
 * to 5; run switches on that variant and casts both fields back. Keeping that pairing is what
 * keeps the casts from throwing.
 */
package com.syriria.xiqmobileapp.activity;

import android.content.Intent;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;

public final class TaskRunnable implements Runnable {
    public final int variant;
    public final Object target;
    /**
     * Held as Object. It is a String for variants 2 and 5, an Intent for 3, and a ListenableFuture
     * for 4.
     */
    public final Object argument;

    public TaskRunnable(DeviceOnboardActivity target, String argument) {
        this.variant = 2;
        this.target = target;
        this.argument = argument;
    }

    public TaskRunnable(MainActivity target, Intent argument) {
        this.variant = 3;
        this.target = target;
        this.argument = argument;
    }

    public TaskRunnable(ScanDeviceByMlKitActivity target, ListenableFuture<ProcessCameraProvider> argument) {
        this.variant = 4;
        this.target = target;
        this.argument = argument;
    }

    public TaskRunnable(WelcomeActivity target, String argument) {
        this.variant = 5;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Variant 5, from the welcome screen constructor, is handled by default rather than by a
        // case of its own.
        switch (variant) {
            case 2:
                DeviceOnboardActivity.fetchDeviceDetails((DeviceOnboardActivity) target, (String) argument);
                return;

            case 3:
                ((MainActivity) target).startIntentAndFinish((Intent) argument);
                return;

            // The generic part of this cast is unchecked at run time; only the constructor's
            // parameter type guarantees the future's element type.
            case 4:
                ((ScanDeviceByMlKitActivity) target).onCameraProviderReady((ListenableFuture<ProcessCameraProvider>) argument);
                return;

            default:
                ((WelcomeActivity) target).processData((String) argument);
        }
    }
}
