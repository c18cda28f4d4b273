/*
 * Drives the app's broadcast receivers and speaking service under Robolectric and checks what each
 * one starts, stops, speaks or schedules. Alarms are armed through the real settings screen. fire
 * then picks one receiver's pending intent out of the shadow alarm manager, sends it and idles the
 * main looper, so the receiver's work is done before the next assertion. Results are read back
 * from the speaking preferences, the shadow application's queues of started and stopped services,
 * and the shadow text-to-speech engine.
 */
package com.alrarex.hindispeakingclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;
import java.util.Locale;

/** The alarm receivers, the speaking service, the quiet-hours and minute receivers. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same preferences file the settings screen, receivers and service use. Tests
     * write flags here before starting a component and read them back after a receiver has fired.
     */
    private final SharedPreferences pref = app.getSharedPreferences("speaking", 0);

    /** Arms alarms as a user does on the settings screen: the given toggles, then a schedule row. */
    private void armFromSettings(int scheduleRow, int... toggles) {
        // setup takes the activity through create, start and resume, so its views and saved state
        // exist before any toggle is clicked.
        AW_Change_Settings settings = Robolectric.buildActivity(AW_Change_Settings.class).setup().get();
        for (int toggle : toggles) {
            settings.findViewById(toggle).performClick();
        }
        // The schedule row is set last, after the toggles, by calling setSchedule directly instead
        // of opening the schedule dialog.
        settings.setSchedule(scheduleRow);
    }

    /** Fires the scheduled alarm whose broadcast goes to the given receiver, as the system would. */
    private void fire(Class<?> receiver) throws Exception {
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Alarms are matched by the receiver class saved inside each PendingIntent. Alarms
            // armed at the same time for other receivers are skipped, and the first match wins.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                alarm.operation.send();
                // send only queues the broadcast. Idling the main looper delivers it, so the
                // receiver has run by the time fire returns.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // If nothing was armed for the receiver, the test fails here rather than letting a later
        // assertion read a stale or empty queue.
        throw new AssertionError("no alarm to " + receiver.getSimpleName());
    }

    private String nextStartedService() {
        // getNextStartedService removes the oldest started intent from the shadow's queue, so each
        // call sees the next start and gets null once the queue is empty.
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void alarmsStartTheSpeakingService() throws Exception {
        // The alarm toggle together with row 11 arms alarms for both AW_AlarmReceiver and
        // AW_AlarmReceiver1. Whichever one fires must start AW_MyService.
        armFromSettings(11, R.id.btn_alaram);
        fire(AW_AlarmReceiver.class);
        assertEquals(AW_MyService.class.getName(), nextStartedService());
        fire(AW_AlarmReceiver1.class);
        assertEquals(AW_MyService.class.getName(), nextStartedService());
    }

    private List<String> speakOnce(ServiceController<AW_MyService> service, int startId) {
        // startCommand delivers onStartCommand with the given start id. The TextToSpeech the
        // service builds is then read as the most recent instance.
        service.startCommand(0, startId);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Reporting init success by hand is what leads the service to choose its language and
        // speak, so the language check and the spoken list can only be read after this call.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(new Locale("hi", "IN"), shadowOf(tts).getCurrentLanguage());
        return shadowOf(tts).getSpokenTextList();
    }

    @Test
    public void serviceSpeaksTheTimeInTheForegroundAndVibratesWhenSet() {
        // Registers hi-IN as available, so the shadow engine accepts the service's choice of
        // language.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("hi", "IN"));
        pref.edit().putBoolean("is_vibrate", true).commit();
        ServiceController<AW_MyService> service = Robolectric.buildService(AW_MyService.class).create();
        List<String> spoken = speakOnce(service, 1);
        // The service must go to the foreground with its notification under
        // AW_Utill.NOTIFICATION_ID, and it must vibrate for 500 ms because is_vibrate is set.
        assertEquals(AW_Utill.NOTIFICATION_ID, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals(500, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals("Hi The Time Is Now ", spoken.get(0));
        // The second utterance is the time in 12-hour form, for example 9Hours, four spaces,
        // 5Minute, two spaces, then AM or PM. The spoken text is passed as the message so a failed
        // match shows it.
        assertTrue(spoken.get(1), spoken.get(1).matches("\\d{1,2}Hours    \\d{1,2}Minute  (AM|PM)"));
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("Hi The Time Is Now ", speakOnce(service, 2).get(0));
        // A second start builds a new engine, and the one from the first start must have been shut
        // down.
        assertTrue(shadowOf(first).isShutdown());
    }

    @Test
    public void serviceFollows24HourFormAndVibrateSetWhileItRuns() {
        ShadowTextToSpeech.addLanguageAvailability(new Locale("hi", "IN"));
        ServiceController<AW_MyService> service = Robolectric.buildService(AW_MyService.class).create();
        speakOnce(service, 1);
        // is_vibrate is unset in this test, so the first run does not vibrate.
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());

        // The flags change while the same service instance is alive, so the next start must read
        // the preferences again.
        pref.edit().putBoolean("is_24_format", true).putBoolean("is_vibrate", true).commit();
        List<String> spoken = speakOnce(service, 2);
        // In 24-hour form the AM/PM word is left out, but the two trailing spaces stay.
        assertTrue(spoken.get(1), spoken.get(1).matches("\\d{1,2}Hours    \\d{1,2}Minute  "));
        assertEquals(500, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void quietHoursReceiversSetAndClearStayQuiteAndAlarmsThenStopTheService() throws Exception {
        // Enabling quiet hours arms the start and stop receivers, and row 11 also arms
        // AW_AlarmReceiver1.
        armFromSettings(11, R.id.btn_enable);
        fire(AW_QuiteReceiver.class);
        assertTrue(pref.getBoolean("stay_quite", false));
        fire(AW_AlarmReceiver1.class);
        // While stay_quite is true, the scheduled alarm stops the service. The null from
        // nextStartedService shows that no start was queued alongside the stop.
        assertEquals(AW_MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(nextStartedService());

        fire(AW_QuiteReceiverStop.class);
        // The stop receiver clears stay_quite, and after that the same alarm starts the service
        // again.
        assertFalse(pref.getBoolean("stay_quite", true));
        fire(AW_AlarmReceiver1.class);
        assertEquals(AW_MyService.class.getName(), nextStartedService());

        // With is_enable false, the start receiver leaves stay_quite false, so the quiet flag is
        // only set while quiet hours are enabled.
        pref.edit().putBoolean("is_enable", false).commit();
        fire(AW_QuiteReceiver.class);
        assertFalse(pref.getBoolean("stay_quite", true));
    }

    @Test
    public void minuteReceiverSchedulesTheServiceAboutEveryMinute() {
        // The broadcast is sent straight to AW_MyReceiver with an explicit intent, without going
        // through any alarm.
        app.sendBroadcast(new Intent(app, AW_MyReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The receiver must set a repeating alarm on elapsed time that wakes the device every 60 ×
        // 1000 = 60 000 ms. Its pending intent starts AW_MyService directly as a service rather
        // than sending a broadcast.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(60 * 1000, alarm.interval);
        assertTrue(shadowOf(alarm.operation).isService());
        assertEquals(AW_MyService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
