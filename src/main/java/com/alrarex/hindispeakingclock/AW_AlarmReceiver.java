/*
 * Reacts to an alarm broadcast by reading the shared "speaking" preferences and then either
 * stopping or starting AW_MyService, so the stored flags decide whether the speaking service keeps
 * running after each alarm.
 */
package com.alrarex.hindispeakingclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.speech.tts.TextToSpeech;

public class AW_AlarmReceiver extends BroadcastReceiver
{

    TextToSpeech t1;
    String toSpeak="Hi 1 Min Complete";
    boolean stay_quite=false,is_enable=false;
    SharedPreferences pref;
    SharedPreferences.Editor et;
    int hour,minute,sec;

    private int hours;
    private int minutes;
    private int seconds;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        pref = context.getSharedPreferences("speaking", Context.MODE_PRIVATE);
        et = pref.edit();
        is_enable=pref.getBoolean("is_enable",false);
        stay_quite=pref.getBoolean("stay_quite",false);
        hour=pref.getInt("hour_alaram",0);
        minute=pref.getInt("min_alaram",0);
        sec=pref.getInt("sec_alaram",0);

        // Only the combination of enabled plus quiet stops the service. Every other combination
        // starts it, including the case where both flags were never saved and so read as false.
        if (is_enable && stay_quite)
        {
            context.stopService(new Intent(context, AW_MyService.class));
        }
        else
        {
            // From Android O on, a service started from the background must go through
            // startForegroundService, and the platform expects that service to enter the
            // foreground soon afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.startForegroundService(new Intent(context, AW_MyService.class));
            else
                context.startService(new Intent(context, AW_MyService.class));
        }
    }
}
