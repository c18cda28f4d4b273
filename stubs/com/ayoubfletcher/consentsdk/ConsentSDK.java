/*
 * Stand-in for the ad-consent library, which no registry serves. It takes every user to be within
 * the EEA, so the app's own consent step runs; checkConsent shows a plain dialog, kept in
 * Builder.dialog, whose one button answers the callback. Ad requests carry nothing.
 */
package com.ayoubfletcher.consentsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {

    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    private final Activity activity;
    private final String privacyPolicy;

    private ConsentSDK(Activity activity, String privacyPolicy) {
        this.activity = activity;
        this.privacyPolicy = privacyPolicy;
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return true;
    }

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }

    public void checkConsent(final ConsentCallback callback) {
        Builder.dialog = new AlertDialog.Builder(activity)
                .setTitle("Ads and your data")
                .setMessage("This app shows ads. Privacy policy: " + privacyPolicy)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(true);
                    }
                })
                .show();
    }

    public static class Builder {
        public static Dialog dialog;
        private final Activity activity;
        private String privacyPolicy;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addCustomLogTag(String tag) {
            return this;
        }

        public Builder addPrivacyPolicy(String privacyPolicy) {
            this.privacyPolicy = privacyPolicy;
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(activity, privacyPolicy);
        }
    }
}
