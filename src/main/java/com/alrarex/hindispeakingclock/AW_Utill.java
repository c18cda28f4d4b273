/*
 * Reads the saved clock settings from the "speaking" preferences, turns them into one status line,
 * and posts it as an ongoing notification that opens AW_Speak_Clock when tapped. setNotification
 * first fills the public static fields, so code that reads them after a call sees the values from
 * the latest call. On API 26 and up it registers a high-importance channel before building; older
 * versions use the builder without a channel. Every call posts under the same NOTIFICATION_ID, so
 * it replaces the earlier notification instead of adding one.
 */
package com.alrarex.hindispeakingclock;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;

public class AW_Utill {


    public static long alaram_time;
    public static String TIME;
    public static String time_pattern = "hh:mm aaa";
    public static boolean is_enable;
    public static boolean is_alaram, is_24_format;
    public static String schedule_time[];
    /**
     * Maps schedule_num to an interval in minutes, e.g. schedule_num 2 gives 50; only the last
     * index, 13, gives 0, which selects the alarm text instead of the schedule text.
     */
    public static int min_arr[] = {60, 55, 50, 45, 40, 35, 30, 25, 20, 15, 10, 5, 1, 0};
    public static int schedule_num;

    public static String schedule_str;
    public static String alaram_str;
    public static String am_pm_str;

    public static NotificationManager mNotificationManager;
    public static NotificationCompat.Builder builder;

    public static String NOTIFICATION_CHANNEL_ID = "156781";
    public static String NOTIFICATION_CHANNEL_NAME = "clock";

    /**
     * Fixed id shared by both API branches, so each call updates the one notification already
     * shown.
     */
    public static int NOTIFICATION_ID = 3456;

    public static void setNotification(Context context) {

        SharedPreferences utill_pref = context.getSharedPreferences("speaking", Context.MODE_PRIVATE);

        alaram_time = utill_pref.getLong("alaram_time", 0);

        is_enable = utill_pref.getBoolean("is_enable", false);
        is_alaram = utill_pref.getBoolean("is_alaram", false);
        schedule_num = utill_pref.getInt("schedule_num", 0);

        is_24_format = utill_pref.getBoolean("is_24_format", false);

        // schedule_num indexes both this array and min_arr, so a stored value outside either
        // array's range throws ArrayIndexOutOfBoundsException here or on the next line.
        schedule_time = context.getResources().getStringArray(R.array.Schedule);

        int schedule_interval = min_arr[schedule_num];

        if (!is_24_format) {
            time_pattern = "hh:mm aaa";
        } else {
            time_pattern = "HH:mm aaa";
        }
        // Formatted after the 12/24-hour choice above, so the pattern follows the saved setting.
        TIME = (String) DateFormat.format(time_pattern, alaram_time);

        // Only one of schedule_str and alaram_str is set per call; the other keeps whatever an
        // earlier call left in it.
        if (!(schedule_interval == 0)) {
            schedule_str = "Speak Clock Schedule At " + schedule_time[schedule_num];
        } else {
            if (is_alaram) {
                alaram_str = "Alaram Set At " + TIME;
            } else {
                alaram_str = "Alaram is off";
            }
        }

        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Calling createNotificationChannel again with an existing id leaves the channel's
            // importance as first created.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

            mNotificationManager.createNotificationChannel(notificationChannel);

            builder = new NotificationCompat.Builder(context, notificationChannel.getId());


            Intent intent = new Intent(context, AW_Speak_Clock.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            builder.setContentIntent(pendingIntent);

            // Ongoing notifications cannot be swiped away by the user, so this one stays until
            // cancelled in code.
            builder.setOngoing(true);

            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));

            builder.setContentTitle(context.getResources().getString(R.string.app_name));

            // When is_enable is true, the quiet-hours text wins over both the alarm and the
            // schedule text.
            if (!is_enable) {
                if (schedule_interval == 0) {
                    builder.setContentText(alaram_str);
                } else {
                    builder.setContentText(schedule_str);
                }
            } else {
                builder.setContentText("Quiet Hours ");
            }

            mNotificationManager.notify(NOTIFICATION_ID, builder.build());
        } else {

            // Below API 26 there are no channels, so the builder is created from the context
            // alone; the rest mirrors the branch above.
            builder = new NotificationCompat.Builder(context);

            Intent intent = new Intent(context, AW_Speak_Clock.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            builder.setContentIntent(pendingIntent);

            builder.setOngoing(true);

            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));

            builder.setContentTitle(context.getResources().getString(R.string.app_name));
            if (!is_enable) {
                if (schedule_interval == 0) {
                    builder.setContentText(alaram_str);
                } else {
                    builder.setContentText(schedule_str);
                }
            } else {
                builder.setContentText("Quiet Hours ");
            }

            mNotificationManager.notify(NOTIFICATION_ID, builder.build());
        }

    }
}
