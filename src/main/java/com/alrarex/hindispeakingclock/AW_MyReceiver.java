/*
 * Schedules a wake-up alarm that starts AW_MyService about one minute after any broadcast this
 * receiver gets, repeating roughly every minute.
 */
package com.alrarex.hindispeakingclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class AW_MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("receiver","");
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AW_MyService.class);
        // The same intent and request code 0 give an equal PendingIntent, so a repeated broadcast
        // replaces the earlier alarm instead of adding another.
        PendingIntent pi=PendingIntent.getService(context,0,alarmIntent,0);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime() + 60 * 1000,60 * 1000, pi);

    }
}
