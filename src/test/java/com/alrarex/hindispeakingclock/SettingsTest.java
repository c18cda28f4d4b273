/*
 * Drives the settings screen, AW_Change_Settings, and the language screen through real clicks and
 * time picker dialogs. It then checks what they save in the speaking preferences, which alarms the
 * shadow alarm manager holds, the posted status notification, and the images and text on screen.
 * Alarm times are compared in whole seconds against today and daily, which rebuild the expected
 * trigger time the same way, so the milliseconds of the current time drop out. Screens are
 * reopened as new instances, so what they show after reopening can only come from saved
 * preferences.
 */
package com.alrarex.hindispeakingclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/** The settings screen and the language screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = app.getSharedPreferences("speaking", 0);

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    private static String receiver(ScheduledAlarm alarm) {
        // For a class in the app's package, getShortClassName returns the name with a leading dot.
        // substring(1) drops it, giving for example AW_AlarmReceiver.
        return shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName().substring(1);
    }

    /** Today at the given time, in seconds, as the settings compute it (hour 24 is next midnight). */
    private static long today(int hour, int minute) {
        // Only hour, minute and second are set, so the milliseconds keep their current value until
        // the division by 1000 drops them. Calendar is lenient, so hour 24 rolls over to 00:00 of
        // the next day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /** The next time of day the given time comes, today or else tomorrow, in seconds. */
    private static long daily(int hour, int minute) {
        long today = today(hour, minute);
        // If today's time is still ahead it is used; otherwise one day of 86 400 seconds is added.
        // For example, at 08:00 a time of 07:30 gives tomorrow at 07:30.
        return today * 1000 > System.currentTimeMillis() ? today : today + 24 * 60 * 60;
    }

    private static void pickTime(View opener, int hour, int minute) {
        opener.performClick();
        // The opener shows a TimePickerDialog. updateTime sets its value, the positive button
        // hands that value to the screen's listener, and idling the looper runs the dismissal and
        // any work the listener posted.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String notificationText() {
        // Takes the main text line of the first posted notification.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        return posted.extras.getString(Notification.EXTRA_TEXT);
    }

    private static int image(Activity screen, int id) {
        // Toggles are ImageViews, and the resource their drawable was made from tells on from off.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void alarmToggleArmsADailyAlarmAndThePickerSetsItsTime() {
        // The saved alarm time is 07:30 and the schedule is row 13, which the schedule test shows
        // is Off. So only the alarm toggle arms anything here.
        pref.edit().putInt("hour_alaram", 7).putInt("min_alaram", 30).putInt("schedule_num", 13).commit();
        AW_Change_Settings settings = open(AW_Change_Settings.class);
        settings.findViewById(R.id.btn_alaram).performClick();
        ScheduledAlarm alarm = alarms().get(0);
        // The toggle arms a single daily alarm to AW_AlarmReceiver at the next 07:30, and the
        // notification repeats that time in 12-hour form.
        assertEquals("AW_AlarmReceiver", receiver(alarm));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(daily(7, 30), alarm.triggerAtTime / 1000);
        assertEquals("Alaram Set At 07:30 AM", notificationText());

        pickTime(settings.findViewById(R.id.layout_open_picker), 9, 15);
        // Picking 09:15 updates the label and the saved hour, and it replaces the alarm instead of
        // adding a second one.
        assertEquals("Alarm is set to 09:15 AM", text(settings, R.id.tv_alaram));
        assertEquals(9, pref.getInt("hour_alaram", 0));
        assertEquals(1, alarms().size());
        assertEquals(daily(9, 15), alarms().get(0).triggerAtTime / 1000);

        // A time already gone today first rings tomorrow.
        Calendar minuteAgo = Calendar.getInstance();
        minuteAgo.add(Calendar.MINUTE, -1);
        pickTime(settings.findViewById(R.id.layout_open_picker), minuteAgo.get(Calendar.HOUR_OF_DAY), minuteAgo.get(Calendar.MINUTE));
        // The minute just before now sits right at the cutoff: daily pushes it to tomorrow, and
        // the screen must do the same.
        assertEquals(daily(minuteAgo.get(Calendar.HOUR_OF_DAY), minuteAgo.get(Calendar.MINUTE)), alarms().get(0).triggerAtTime / 1000);

        settings.findViewById(R.id.btn_alaram).performClick();
        // A second click turns the toggle off, cancels the alarm and updates the notification.
        assertTrue(alarms().isEmpty());
        assertEquals("Alaram is off", notificationText());
    }

    /** Binds a fresh row of the list at the given position, as the list does when it shows it. */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Builds and binds a holder by hand, so the test can read any row without depending on
        // which rows the list has laid out. Because each call makes a new holder, it reflects the
        // adapter's current selection.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void scheduleDialogMarksTheSavedRowAndAPickArmsARepeatingAlarm() {
        pref.edit().putInt("schedule_num", 2).commit();
        AW_Change_Settings settings = open(AW_Change_Settings.class);
        settings.findViewById(R.id.layout_time).performClick();
        RecyclerView rows = (RecyclerView) settings.d_schedule.findViewById(R.id.rcv_schedule);
        // d_schedule is the screen's schedule dialog, and its list has 14 rows, numbered 0 to 13.
        assertEquals(14, rows.getAdapter().getItemCount());
        // The saved row 2 shows radio_on and the other rows show radio_off.
        assertEquals(R.drawable.radio_on, shadowOf(((AW_Schedule_Adapter.MyViewHolder) row(rows, 2)).img_radio.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.radio_off, shadowOf(((AW_Schedule_Adapter.MyViewHolder) row(rows, 0)).img_radio.getDrawable()).getCreatedFromResId());

        // Clicking row 3 moves the mark, saves 3, closes the dialog and shows 45 Minutes. It also
        // arms a repeating alarm to AW_AlarmReceiver1 every 45 × 60 × 1000 = 2 700 000 ms.
        row(rows, 3).itemView.performClick();
        assertEquals(R.drawable.radio_on, shadowOf(((AW_Schedule_Adapter.MyViewHolder) row(rows, 3)).img_radio.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.radio_off, shadowOf(((AW_Schedule_Adapter.MyViewHolder) row(rows, 2)).img_radio.getDrawable()).getCreatedFromResId());
        assertFalse(settings.d_schedule.isShowing());
        assertEquals(3, pref.getInt("schedule_num", 0));
        assertEquals("45 Minutes", text(settings, R.id.tv_schedule));
        assertEquals("AW_AlarmReceiver1", receiver(alarms().get(0)));
        assertEquals(45 * 60 * 1000, alarms().get(0).interval);

        settings.setSchedule(13);
        // Row 13 is Off: the label says so and every alarm is cancelled.
        assertEquals("Off", text(settings, R.id.tv_schedule));
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void quietHoursScheduleStartAndEndBroadcastsAndOffCancelsThem() {
        AW_Change_Settings settings = open(AW_Change_Settings.class);
        // Quiet hours start at 22:00 by default.
        assertEquals("22:00", text(settings, R.id.btn_start_hour));
        settings.findViewById(R.id.btn_enable).performClick();
        assertEquals("Quiet Hours ", notificationText());
        List<ScheduledAlarm> quiet = alarms();
        // Enabling quiet hours arms exactly two daily alarms: AW_QuiteReceiver at today 22:00 and
        // the other receiver at today(24, 0), the coming midnight. Unlike the alarm toggle, these
        // times are not moved to tomorrow when they have already passed.
        assertEquals(2, quiet.size());
        for (ScheduledAlarm alarm : quiet) {
            boolean start = receiver(alarm).equals("AW_QuiteReceiver");
            assertEquals(receiver(alarm), start ? today(22, 0) : today(24, 0), alarm.triggerAtTime / 1000);
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        }

        pickTime(settings.findViewById(R.id.btn_start_hour), 21, 5);
        pickTime(settings.findViewById(R.id.btn_end_hour), 6, 30);
        // After picking 21:05 and 06:30, the labels show the times as 24-hour HH:mm. The same two
        // alarms are re-armed, still based on today even when 06:30 is already past.
        assertEquals("21:05", text(settings, R.id.btn_start_hour));
        assertEquals("06:30", text(settings, R.id.btn_end_hour));
        assertEquals(2, alarms().size());
        for (ScheduledAlarm alarm : alarms()) {
            boolean start = receiver(alarm).equals("AW_QuiteReceiver");
            assertEquals(receiver(alarm), start ? today(21, 5) : today(6, 30), alarm.triggerAtTime / 1000);
        }

        settings.findViewById(R.id.btn_enable).performClick();
        // Turning quiet hours off cancels both alarms.
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void formatVibrateAndBackgroundTogglesSaveTheirFlags() {
        AW_Change_Settings settings = open(AW_Change_Settings.class);
        int[] toggles = {R.id.btn_24_format, R.id.btn_vibrate, R.id.btn_bg};
        // Each of the three toggles starts off, switches to on when clicked, and saves its flag as
        // true.
        for (int id : toggles) {
            assertEquals(R.drawable.toggle_button_off, image(settings, id));
            settings.findViewById(id).performClick();
            assertEquals(R.drawable.toggle_button_on, image(settings, id));
        }
        assertTrue(pref.getBoolean("is_24_format", false) && pref.getBoolean("is_vibrate", false) && pref.getBoolean("is_bg", false));

        AW_Change_Settings reopened = open(AW_Change_Settings.class);
        // A new instance reads the saved flags and shows all three toggles on. Clicking each one
        // again clears every flag.
        for (int id : toggles) {
            assertEquals(R.drawable.toggle_button_on, image(reopened, id));
            reopened.findViewById(id).performClick();
        }
        assertFalse(pref.getBoolean("is_24_format", true) || pref.getBoolean("is_vibrate", true) || pref.getBoolean("is_bg", true));
    }

    @Test
    public void languagePickIsSavedAndShownInSettings() {
        AW_Change_Settings settings = open(AW_Change_Settings.class);
        // Hindi is the label when no language has been saved.
        assertEquals("Hindi", text(settings, R.id.tv_volume_percentage));
        settings.findViewById(R.id.layout_volume).performClick();
        assertEquals(AW_LanguageActivity.class.getName(), next(settings));

        AW_LanguageActivity languages = open(AW_LanguageActivity.class);
        RecyclerView list = (RecyclerView) languages.findViewById(R.id.recycler_view1);
        // The language list holds 25 rows. With nothing saved, row 15 is the checked one and row 1
        // is unchecked.
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals(R.drawable.check, shadowOf(((AW_LanguageRecycleAdapter.MyViewHolder) row(list, 15)).img_set.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.uncheck, shadowOf(((AW_LanguageRecycleAdapter.MyViewHolder) row(list, 1)).img_set.getBackground()).getCreatedFromResId());

        // Picking row 1 checks it, saves index 1 under Key and the code en_US under lng, then
        // returns to settings and finishes the language screen.
        row(list, 1).itemView.performClick();
        assertEquals(R.drawable.check, shadowOf(((AW_LanguageRecycleAdapter.MyViewHolder) row(list, 1)).img_set.getBackground()).getCreatedFromResId());
        assertEquals(1, pref.getInt("Key", 0));
        assertEquals("en_US", pref.getString("lng", null));
        assertEquals(AW_Change_Settings.class.getName(), next(languages));
        assertTrue(languages.isFinishing());
        // A freshly opened settings screen shows the name of the saved language.
        assertEquals("English US", text(open(AW_Change_Settings.class), R.id.tv_volume_percentage));
    }

    private static String next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void backAndBackArrowsReturn() {
        AW_Change_Settings settings = open(AW_Change_Settings.class);
        settings.findViewById(R.id.img_back).performClick();
        // Both the on-screen back arrow and the system back take settings to the clock screen and
        // the language screen to settings.
        assertEquals(AW_Speak_Clock.class.getName(), next(settings));
        AW_Change_Settings back = open(AW_Change_Settings.class);
        back.onBackPressed();
        assertEquals(AW_Speak_Clock.class.getName(), next(back));

        AW_LanguageActivity languages = open(AW_LanguageActivity.class);
        languages.findViewById(R.id.img_back).performClick();
        assertEquals(AW_Change_Settings.class.getName(), next(languages));
        AW_LanguageActivity languagesBack = open(AW_LanguageActivity.class);
        languagesBack.onBackPressed();
        assertEquals(AW_Change_Settings.class.getName(), next(languagesBack));
    }
}
