/*
 * Stand-in for Google's mobile ads library (com.google.android.gms.ads): see AdRequest.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
