/*
 * Runs as a foreground service that announces the current time aloud each time it is started. Each
 * start command reloads settings from the "speaking" preferences, optionally vibrates, captures
 * hours, minutes and AM/PM in 12- or 24-hour form, and builds a new text-to-speech engine. Speech
 * starts when onInit reports the engine ready, sets the saved locale and sets isInit. The engine
 * is shut down on destroy and before each replacement.
 */
package com.alrarex.hindispeakingclock;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;

public class AW_MyService extends Service implements TextToSpeech.OnInitListener {


    private static Timer timer = new Timer();
    private TextToSpeech tts;
    private int hours;
    private int minutes;
    private int seconds;

    private int am_pm;
    public static NotificationManager mNotificationManager;
    public static NotificationCompat.Builder builder;

    public static int NOTIFICATION_ID = 3456;
    public static String NOTIFICATION_CHANNEL_ID = "156781";
    public static String NOTIFICATION_CHANNEL_NAME = "clock";


    int key;
    String lang;
    boolean isInit = false;
    Context context;
    boolean is_24_format = false;
    SharedPreferences pref;
    SharedPreferences.Editor et;
    String am_pm_str = null;
    String time_pattern = "hh:mm aaa";
    boolean is_vibrate = false;
    Vibrator vibrator;
    long alaram_time;
    String TIME;
    String[] schedule_time;
    boolean is_enable = false;
    int schedule_num;
    int[] min_arr = {60, 55, 50, 45, 40, 35, 30, 25, 20, 15, 10, 5, 1, 0};


    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        pref = getSharedPreferences("speaking", MODE_PRIVATE);
        et = pref.edit();
        // The fallback key is a string resource parsed as an int, so that resource must hold
        // digits or parseInt throws.
        key = pref.getInt("Key", Integer.parseInt(getResources().getString(R.string.key)));
        lang = pref.getString("lng", getResources().getString(R.string.default_language_code));
        Log.e("language2", "" + lang);
        is_vibrate = pref.getBoolean("is_vibrate", false);
        alaram_time = pref.getLong("alaram_time", 0);
        is_24_format = pref.getBoolean("is_24_format", false);
        if (!is_24_format) {
            time_pattern = "hh:mm aaa";
        } else {
            time_pattern = "HH:mm aaa";
        }
        // Formats the stored alaram_time with the chosen pattern; with nothing stored, the value
        // is 0 milliseconds.
        TIME = (String) DateFormat.format(time_pattern, alaram_time);
        is_enable = pref.getBoolean("is_enable", false);
        schedule_num = pref.getInt("schedule_num", 0);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        schedule_time = getResources().getStringArray(R.array.Schedule);

        Log.e("service", "start");
        // setNotification is called before AW_Utill.builder is built, and startForeground runs in
        // onCreate so the service is in the foreground before any start command is handled.
        AW_Utill.setNotification(context);
        startForeground(AW_Utill.NOTIFICATION_ID, AW_Utill.builder.build());
    }


    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            key = pref.getInt("Key", Integer.parseInt(getResources().getString(R.string.key)));
            lang = pref.getString("lng", getResources().getString(R.string.default_language_code));
            Log.e("language3", "" + lang);
            // lang is split into the first two characters for the language and everything from
            // index 3 on for the country, so ab_CD gives language ab and country CD. A value
            // shorter than three characters throws.
            int result = tts.setLanguage(new Locale(lang.substring(0, 2), lang.substring(3)));
            Log.e("result", "" + result);

            // A missing or unsupported language leaves isInit false, so this engine stays silent
            // and start commands do not call speak themselves.
            if (result != TextToSpeech.LANG_MISSING_DATA
                    && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                isInit = true;
                speak();
                Log.e("init", "" + isInit);
            }

        }


    }


    private void speak() {

        {
            if (tts != null) {
                Log.e("speak", "speak");

                // QUEUE_FLUSH drops anything still queued, and then the time is added behind the
                // greeting with QUEUE_ADD.
                tts.speak("Hi The Time Is Now ", TextToSpeech.QUEUE_FLUSH, null);
                if (am_pm_str != null) {
                    // The numbers are joined directly to the words, so 2:05 PM is spoken as 2Hours
                    // 5Minute PM.
                    tts.speak(hours + "Hours    " + minutes + "Minute  " + am_pm_str, TextToSpeech.QUEUE_ADD, null);
                } else {
                    tts.speak(hours + "Hours    " + minutes + "Minute  ", TextToSpeech.QUEUE_ADD, null);
                }

            }
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.e("STARTCMD", "start");
        context = this;
        pref = getSharedPreferences("speaking", MODE_PRIVATE);
        et = pref.edit();
        key = pref.getInt("Key", Integer.parseInt(getResources().getString(R.string.key)));
        lang = pref.getString("lng", getResources().getString(R.string.default_language_code));
        Log.e("language2", "" + lang);
        is_vibrate = pref.getBoolean("is_vibrate", false);
        is_24_format = pref.getBoolean("is_24_format", false);

        // A new engine is created on every start command once the earlier one is shut down, and
        // speech for this start comes from onInit.
        if (tts != null) {
            tts.shutdown();
        }
        tts = new TextToSpeech(context, this);
        Log.e("LANG", "" + lang);
        AW_Utill.setNotification(context);
        if (is_vibrate) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(500);
            }

        }
        if (!is_24_format) {

            Calendar c = Calendar.getInstance();
            hours = c.get(Calendar.HOUR);
            minutes = c.get(Calendar.MINUTE);
            seconds = c.get(Calendar.SECOND);
            am_pm = c.get(Calendar.AM_PM);
            // Calendar.HOUR gives 0 for twelve o'clock, so 0 is read as 12.
            if (hours == 0) {
                hours = 12;
            }
            // At 00:30, HOUR reads 0 and becomes 12 above, and AM_PM is AM, so the announcement is
            // 12 hours, 30 minutes, AM.
            if (am_pm == Calendar.AM) {
                am_pm_str = "AM";
            } else {
                am_pm_str = "PM";
            }

        } else {
            Calendar c = Calendar.getInstance();
            hours = c.get(Calendar.HOUR_OF_DAY);
            minutes = c.get(Calendar.MINUTE);
            seconds = c.get(Calendar.SECOND);
            // Clearing the suffix makes speak leave out AM/PM, so 14:05 is spoken as 14Hours
            // 5Minute.
            am_pm_str = null;

        }

        // Once an earlier onInit has set isInit, speak is called here on the engine just created,
        // and that engine's own onInit calls speak again when it is ready.
        if (isInit) {
            speak();
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // never read here, so a null one on restart causes no problem.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (tts != null) {
            tts.stop();
            tts.shutdown();

        }
    }

    @Override
    public boolean stopService(Intent name) {
        // Along with the normal stop request, the speech engine is stopped and released, and true
        // is returned whatever super reported.
        super.stopService(name);

        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        return true;
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is used only through start
        // commands.
        return null;
    }

}
