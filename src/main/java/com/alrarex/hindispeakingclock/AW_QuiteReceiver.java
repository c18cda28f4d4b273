/*
 * Turns quiet mode on: when is_enable is true in the "speaking" preferences, it stores stay_quite
 * as true, and otherwise writes nothing. The stay_quite value it reads is only logged.
 */
package com.alrarex.hindispeakingclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class AW_QuiteReceiver extends BroadcastReceiver {
    boolean stay_quite = false;
    SharedPreferences pref;
    SharedPreferences.Editor et;
    boolean is_enable = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        pref = context.getSharedPreferences("speaking", Context.MODE_PRIVATE);
        et = pref.edit();
        stay_quite = pref.getBoolean("stay_quite", false);
        is_enable = pref.getBoolean("is_enable", false);
        Log.e("quite", "" + stay_quite);
        if (is_enable) {

            et.putBoolean("stay_quite", true);
            et.commit();
            et.apply();
        }

    }
}
