/*
 * Stand-in for the ads SDK's AdListener, which no registry serves: the one callback the app uses.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
