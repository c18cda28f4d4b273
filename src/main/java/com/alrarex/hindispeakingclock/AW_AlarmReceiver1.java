/*
 * A second alarm receiver that makes the same stop-or-start decision for AW_MyService as the other
 * receiver, driven by the is_enable and stay_quite flags in the "speaking" preferences. It also
 * loads the stored quiet-period bounds into fields, and it logs the receive time and the enable
 * flag.
 */
package com.alrarex.hindispeakingclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AW_AlarmReceiver1 extends BroadcastReceiver
{
    /**
     * The pattern is 24-hour hour and minute text. The parser is built once per receiver instance
     * with a fixed US locale, so it expects ASCII digits whatever the device language is.
     */
    public static final String inputFormat = "HH:mm";
    SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat, Locale.US);
    long start_time, end_time;
    TextToSpeech t1;
    String toSpeak="Hi 1 Min Complete";
    boolean stay_quite=false,is_enable=false;
    SharedPreferences pref;
    SharedPreferences.Editor et;


    private int hours;
    private int minutes;
    private int seconds;
    private Date date;

    int str_hour,end_hour,str_min,end_min;
    private  String compareStringOne = "9:45", compareStringTwo = "1:45" ;
    private Date dateCompareOne;
    private Date dateCompareTwo;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.e("receivecalender",""+Calendar.getInstance().getTime());
        // The same "speaking" file the other classes read and write.
        pref = context.getSharedPreferences("speaking", Context.MODE_PRIVATE);
        et = pref.edit();
        is_enable=pref.getBoolean("is_enable",false);
        stay_quite=pref.getBoolean("stay_quite",false);
        // Each stored bound reads as 0 when it was never saved. The branch below decides on the
        // two flags alone.
        start_time=pref.getLong("start_time",0);
        end_time=pref.getLong("end_time",0);
        str_hour=pref.getInt("str_hour",0);
        end_hour=pref.getInt("end_hour",0);
        str_min=pref.getInt("str_min",0);
        end_min=pref.getInt("end_min",0);


        Log.e("is_enable",""+is_enable);
        // When both flags are true the service is stopped. Otherwise it is started, through
        // startForegroundService on Android O and later.
        if (is_enable && stay_quite)
        {
            context.stopService(new Intent(context, AW_MyService.class));
        }
        else
        {
            Log.e("start","start");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.startForegroundService(new Intent(context, AW_MyService.class));
            else
                context.startService(new Intent(context, AW_MyService.class));
        }
    }

}
