/*
 * Tests the speaking clock screen, AW_Speak_Clock, its digital clock view AW_DigitalClock1, and
 * the status notification from AW_Utill. tick waits for the clock's timer-driven updates, and
 * private clock fields are set by reflection to drive exact rollover cases. Speaking goes through
 * the shadow TextToSpeech: the test reports init itself, clicks speak and reads the spoken list,
 * whose language comes from the lng preference.
 */
package com.alrarex.hindispeakingclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.AnalogClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/** The speaking clock screen and its status notification. */
@RunWith(RobolectricTestRunner.class)
public class SpeakClockTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = app.getSharedPreferences("speaking", 0);

    private AW_Speak_Clock open() {
        return Robolectric.buildActivity(AW_Speak_Clock.class).setup().get();
    }

    /** Runs the ticks that the clock's timer posts to the main thread until its text changes. */
    private static String tick(AW_DigitalClock1 clock) throws InterruptedException {
        String before = clock.getText().toString();
        // The loop runs at most 300 rounds of 10 ms, about 3 seconds, which is enough for a
        // one-second tick to land. If none does, the unchanged text comes back and the caller's
        // assertion fails.
        for (int i = 0; i < 300 && clock.getText().toString().equals(before); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return clock.getText().toString();
    }

    private static String now(String pattern, int secondsAgo) {
        // Formats the time secondsAgo seconds in the past. The values 0 and 3 bracket the up to 3
        // seconds that tick may wait.
        return new SimpleDateFormat(pattern, Locale.US).format(System.currentTimeMillis() - secondsAgo * 1000L);
    }

    @Test
    public void clockShowsTheCurrentTimeEachSecondIn12Or24HourForm() throws Exception {
        AW_Speak_Clock twelve = open();
        assertTrue(twelve.findViewById(R.id.analog) instanceof AnalogClock);
        String first = tick(twelve.digital);
        // The text reads hh:mm:ss, two spaces, then AM or PM. Cutting out characters 5 to 7, the
        // colon and the seconds, leaves an hh:mm  a form; for example 09:41:07  PM becomes 09:41
        // PM. Accepting either now or 3 seconds ago covers a minute that turns over during the
        // wait.
        String shown = first.substring(0, 5) + first.substring(8);
        assertTrue(first, shown.equals(now("hh:mm  a", 0)) || shown.equals(now("hh:mm  a", 3)));
        // A second tick must show different text, which shows the view keeps updating.
        assertNotEquals(first, tick(twelve.digital));

        pref.edit().putBoolean("is_24_format", true).commit();
        String time = tick(open().digital);
        // In 24-hour form there is no AM/PM part and the text is HH:mm:ss.
        assertTrue(time, time.matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(time, time.startsWith(now("HH:mm", 0)) || time.startsWith(now("HH:mm", 3)));
    }

    private static void set(AW_DigitalClock1 clock, int hours, int minutes, int seconds, String amPm) throws Exception {
        // hours, minutes and seconds are private, so reflection sets them. am_pm_str can be set
        // directly.
        for (Object[] field : new Object[][]{{"hours", hours}, {"minutes", minutes}, {"seconds", seconds}}) {
            Field f = AW_DigitalClock1.class.getDeclaredField((String) field[0]);
            f.setAccessible(true);
            f.set(clock, field[1]);
        }
        clock.am_pm_str = amPm;
    }

    @Test
    public void clockRollsOverAtTheHour() throws Exception {
        AW_DigitalClock1 clock = new AW_DigitalClock1(app);
        tick(clock);
        // Cancelling the private clockTimer stops the live ticks, so only the clockTask.run calls
        // below change the text.
        Field timer = AW_DigitalClock1.class.getDeclaredField("clockTimer");
        timer.setAccessible(true);
        ((Timer) timer.get(clock)).cancel();

        // Each case starts at hh:59:59, and one run of the task adds a second. 11 AM becomes
        // 12:00:00 PM, 11 PM becomes 12 AM, 12 PM wraps to 01 PM, and 23 with no AM/PM part wraps
        // to 00.
        String[][] cases = {{"11", "AM", "12:00:00  PM"}, {"11", "PM", "12:00:00  AM"}, {"12", "PM", "01:00:00  PM"}, {"23", null, "00:00:00"}};
        for (String[] c : cases) {
            set(clock, Integer.parseInt(c[0]), 59, 59, c[1]);
            clock.clockTask.run();
            assertEquals(c[2], tick(clock));
        }
    }

    @Test
    public void closingTheScreenStopsTheClockAndBackgroundTimers() throws Exception {
        // With is_bg on, the screen also runs its background timer, so destroying the screen has
        // to stop both timers.
        pref.edit().putBoolean("is_bg", true).commit();
        ActivityController<AW_Speak_Clock> screen = Robolectric.buildActivity(AW_Speak_Clock.class).setup();
        AW_Speak_Clock clock = screen.get();
        tick(clock.digital);
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = clock.digital.getText().toString();
        // After pause, stop and destroy, a full tick window passes with the text unchanged, which
        // shows the clock timer no longer runs.
        assertEquals(shown, tick(clock.digital));
        TimerTask next = new TimerTask() {
            @Override
            public void run() {
            }
        };
        // Timer.schedule throws IllegalStateException once the timer has been cancelled. That is
        // how the test sees bg_Timer was stopped.
        assertThrows(IllegalStateException.class, () -> clock.bg_Timer.schedule(next, 0));
    }

    private List<String> speak(AW_Speak_Clock clock) {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The engine is reported ready before speak is clicked.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        clock.findViewById(R.id.img_speak).performClick();
        return shadowOf(tts).getSpokenTextList();
    }

    @Test
    public void speakVoicesTheTimeInTheChosenLanguage() {
        // lng selects the speaking locale, and en_US is registered as available with the shadow
        // engine.
        pref.edit().putString("lng", "en_US").commit();
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        List<String> spoken = speak(open());
        assertEquals(Locale.US, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());
        assertEquals("Hi The Time Is Now ", spoken.get(0));
        // The English text puts two spaces on each side of every number, unlike the service's
        // Hindi text.
        assertTrue(spoken.get(1), spoken.get(1).matches("\\d{1,2}  Hours    \\d{1,2}  Minute    (AM|PM)"));

        pref.edit().putBoolean("is_24_format", true).commit();
        spoken = speak(open());
        // In 24-hour form the AM/PM word is dropped and the two trailing spaces remain.
        assertTrue(spoken.get(1), spoken.get(1).matches("\\d{1,2}  Hours    \\d{1,2}  Minute  "));
    }

    @Test
    public void speakInAnUnavailableLanguageToastsAndSaysNothing() {
        AW_Speak_Clock clock = open();
        // Since no language was registered, nothing is spoken and the not_supported toast appears.
        assertTrue(speak(clock).isEmpty());
        assertEquals(clock.getString(R.string.not_supported), ShadowToast.getTextOfLatestToast());
    }

    private static int createdFrom(android.view.View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void backgroundIsRandomAndChangesWhenSetOn() {
        // With is_bg off, the background is always main_bg1.
        assertEquals(R.drawable.main_bg1, createdFrom(open().relative_bg));

        pref.edit().putBoolean("is_bg", true).commit();
        final AW_Speak_Clock clock = open();
        // Finds the index of the initial random background in bg_arr. A result of -1 would mean it
        // is not one of them.
        final int first = java.util.Arrays.stream(clock.bg_arr).boxed().toList().indexOf(createdFrom(clock.relative_bg));
        assertTrue(first >= 0);
        // The stub makes the next pick first + 1, wrapped at the bound. For example, from index 13
        // it gives (13 + 1) % 14 = 0.
        clock.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return (first + 1) % bound;
            }
        };
        clock.bgTask.run();
        // bgTask's change shows only after the looper is idled, and the background must then be
        // bg_arr at the stubbed index.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(clock.bg_arr[(first + 1) % 14], createdFrom(clock.relative_bg));
    }

    private String notificationText() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification is expected, because each setNotification call replaces the
        // previous one rather than adding another.
        assertEquals(1, all.size());
        return all.get(0).extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void notificationTellsScheduleAlarmOrQuietHoursAndOpensTheClock() {
        open();
        // The default schedule text is 60 Minutes. The notification is ongoing, and tapping it
        // opens the clock screen.
        assertEquals("Speak Clock Schedule At 60 Minutes", notificationText());
        Notification posted = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertTrue((posted.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(AW_Speak_Clock.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        pref.edit().putInt("schedule_num", 13).commit();
        AW_Utill.setNotification(app);
        // With schedule row 13 and no alarm, the text is Alaram is off.
        assertEquals("Alaram is off", notificationText());

        long tenThirty = new GregorianCalendar(2026, Calendar.DECEMBER, 18, 10, 30).getTimeInMillis();
        pref.edit().putBoolean("is_alaram", true).putLong("alaram_time", tenThirty).commit();
        AW_Utill.setNotification(app);
        // With is_alaram set, the text shows alaram_time formatted as hh:mm a, so a stored 10:30
        // appears as 10:30 AM.
        assertEquals("Alaram Set At 10:30 AM", notificationText());

        pref.edit().putBoolean("is_enable", true).commit();
        AW_Utill.setNotification(app);
        // Enabled quiet hours take priority over the alarm text, even though is_alaram is still
        // true.
        assertEquals("Quiet Hours ", notificationText());
    }

    @Test
    public void settingsOpensSettingsAndBackReturnsToLaunchScreen() {
        AW_Speak_Clock clock = open();
        clock.findViewById(R.id.img_settings).performClick();
        // Settings opens AW_Change_Settings, and back from the clock screen returns to the launch
        // screen.
        assertEquals(AW_Change_Settings.class.getName(), shadowOf(clock).getNextStartedActivity().getComponent().getClassName());

        AW_Speak_Clock back = open();
        back.onBackPressed();
        assertEquals(AW_MainActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
    }
}
