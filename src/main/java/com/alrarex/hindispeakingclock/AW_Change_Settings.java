/*
 * Runs the speaking clock's settings screen. It loads saved toggles, times, the schedule index and
 * the language name from the "speaking" preferences, shows them on toggle images and labels, and
 * writes every change back at once. Three broadcast PendingIntents drive the AlarmManager: a daily
 * alarm at the chosen alarm time, an interval alarm whose period comes from the chosen schedule
 * row, and a pair of daily broadcasts at the quiet-hours start and end. Methods that schedule
 * alarms read their inputs from preferences, so each listener saves its values before it calls
 * them. Banner and interstitial ads load at creation, and back navigation can show the
 * interstitial before it returns to AW_Speak_Clock.
 */
package com.alrarex.hindispeakingclock;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

public class AW_Change_Settings extends AppCompatActivity {

    ImageView img_back;
    /**
     * Request codes for the broadcast PendingIntents. RQS_3 is used for both quiet-hours
     * receivers, but because their receiver classes differ they still produce two distinct
     * PendingIntents.
     */
    static final int RQS_1 = 0;
    static final int RQS_2 = 34;
    static final int RQS_3 = 36;
    TimePickerDialog timePickerDialog;
    /**
     * Epoch milliseconds of the daily alarm, formatted into tv_alaram in onCreate and refreshed by
     * set_alaram_on_off.
     */
    long alaram_time;
    RelativeLayout relative_alaram, relative_general, relative_general_content, relative_quiet;
    ImageView btn_alaram, btn_enable, btn_24_format, btn_vibrate, btn_bg;
    SharedPreferences pref;
    SharedPreferences.Editor et;
    TextView tv_schedule, tv_language, tv_24_format, tv_alaram, tv_alaram_title, tv_quiet_hours;
    /**
     * DateFormat pattern for alarm labels: "hh" gives 12-hour hours and "HH" gives 24-hour hours.
     * onCreate picks it from is_24_format.
     */
    String time_pattern = "hh:mm aaa";
    boolean is_alaram = false;
    boolean stay_quite = false;
    boolean is_enable = false;
    boolean is_bg = false;
    boolean is_vibrate = false;
    boolean is_24_format = false;
    Dialog d_schedule;
    /**
     * Interval in minutes for each schedule row, indexed by the same position as schedule_time, so
     * the two must stay the same length and order. A value of 0 makes setSchedule cancel the
     * interval alarm; for example, position 3 gives 45 minutes.
     */
    int[] min_arr = new int[]{60, 55, 50, 45, 40, 35, 30, 25, 20, 15, 10, 5, 1, 0};
    Button btn_start_hour, btn_end_hour;
    int key;
    AdView adView;
    InterstitialAd interstitialAd;

    /**
     * Schedule labels from R.array.Schedule. A saved schedule_num is used directly as an index
     * into this array.
     */
    String[] schedule_time;
    DisplayMetrics metrics;

    /**
     * Holds whichever quiet-hours PendingIntent was built last: the start one from
     * setStartServiceAlarm or the stop one from setStopServiceAlarm.
     */
    PendingIntent quite_Intent;
    LinearLayout layout_24_format, layout_enable_btn, layout_quiet_hour, layout_schedule, layout_language, layout_vibrate, layout_bg, layout_end, layout_start, layout_time;
    int schedule_num;

    /**
     * pendingIntent targets AW_AlarmReceiver for the daily alarm; pendingIntent1 targets
     * AW_AlarmReceiver1 for the repeating schedule interval.
     */
    PendingIntent pendingIntent, pendingIntent1;
    int hour, minute;
    LinearLayout layout_alaram, layout_open_picker;
    /**
     * Quiet-hours start and end parts plus the screen size in pixels. The screen size is the base
     * for every layout size computed in onCreate.
     */
    int str_hour, str_min, str_sec, end_hour, end_min, end_sec, screenwidth, screenheight;

    /**
     * Three references to the same system AlarmManager, each kept for one alarm family: daily
     * alarm, schedule interval and quiet hours.
     */
    AlarmManager alarmManager, alarmManager1, quite_alaram;
    String lang, lang_name;
    long start_time, end_time;


    /**
     * Builds the screen. It loads ads, creates the three PendingIntents, scales views to the
     * screen, restores saved settings into fields and views, and attaches the listeners that save
     * changes and reschedule alarms.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aw_actvivity_settings);
        // Both ad loads come after setContentView because loadBanner looks up the AdView in the
        // inflated layout.
        loadBanner(); // Load the advertisement
        loadInterstitial(); // Load the interstitial
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager1 = (AlarmManager) getSystemService(ALARM_SERVICE);
        quite_alaram = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent myIntent = new Intent(getBaseContext(), AW_AlarmReceiver.class);
        // Flag 0 returns any existing matching PendingIntent unchanged, while the other two use
        // FLAG_UPDATE_CURRENT so their extras are refreshed; the intents here carry no extras.
        pendingIntent = PendingIntent.getBroadcast(getBaseContext(), RQS_1, myIntent, 0);

        Intent myIntent1 = new Intent(getBaseContext(), AW_AlarmReceiver1.class);
        pendingIntent1 = PendingIntent.getBroadcast(getBaseContext(), RQS_2, myIntent1, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent myIntent2 = new Intent(getBaseContext(), AW_QuiteReceiver.class);
        quite_Intent = PendingIntent.getBroadcast(getBaseContext(), RQS_3, myIntent2, PendingIntent.FLAG_UPDATE_CURRENT);

        relative_general = findViewById(R.id.relative_general);
        relative_quiet = findViewById(R.id.relative_quiet);
        img_back = findViewById(R.id.img_back);


        btn_start_hour = findViewById(R.id.btn_start_hour);
        btn_end_hour = findViewById(R.id.btn_end_hour);
        btn_enable = findViewById(R.id.btn_enable);
        btn_alaram = findViewById(R.id.btn_alaram);
        btn_bg = findViewById(R.id.btn_bg);
        btn_vibrate = findViewById(R.id.btn_vibrate);
        btn_24_format = findViewById(R.id.btn_24_format);

        layout_enable_btn = findViewById(R.id.layout_enable_btn);
        layout_quiet_hour = findViewById(R.id.layout_quiet_hours);
        layout_schedule = findViewById(R.id.layout_time);
        layout_language = findViewById(R.id.layout_volume);
        layout_24_format = findViewById(R.id.layout_24_format);
        layout_vibrate = findViewById(R.id.layout_vibrate);
        layout_bg = findViewById(R.id.layout_bg);

        layout_start = findViewById(R.id.layout_start);
        layout_end = findViewById(R.id.layout_end);

        tv_language = findViewById(R.id.tv_volume_percentage);
        tv_schedule = findViewById(R.id.tv_schedule);
        tv_24_format = findViewById(R.id.tv_24_format);
        layout_alaram = findViewById(R.id.layout_alaram);
        layout_open_picker = findViewById(R.id.layout_open_picker);
        relative_alaram = findViewById(R.id.relative_alaram);
        tv_alaram_title = findViewById(R.id.tv_alaram_title);
        tv_alaram = findViewById(R.id.tv_alaram);

        schedule_time = getResources().getStringArray(R.array.Schedule);


        // Each size is scaled from a 1080x1920 design grid, multiplying before dividing so integer
        // division loses less. On a 1440x2560 screen the height is 2560*150/1920 = 200 px and the
        // side margin is 1440*40/1080 = 53 px, the fraction being truncated.
        RelativeLayout.LayoutParams params_relative_alaram = (RelativeLayout.LayoutParams) relative_alaram.getLayoutParams();
        params_relative_alaram.width = screenwidth * 1080 / 1080;
        params_relative_alaram.height = screenheight * 150 / 1920;
        params_relative_alaram.addRule(RelativeLayout.BELOW, R.id.relative_general);
        params_relative_alaram.setMargins(screenwidth * 40 / 1080, screenheight * 50 / 1920, screenwidth * 40 / 1080, screenheight * 15 / 1920);
        relative_alaram.setLayoutParams(params_relative_alaram);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        params5.width = screenwidth * 70 / 1080;
        params5.height = screenheight * 70 / 1920;
        img_back.setLayoutParams(params5);

        RelativeLayout.LayoutParams params_relative_general = (RelativeLayout.LayoutParams) relative_general.getLayoutParams();
        params_relative_general.width = screenwidth * 1080 / 1080;
        params_relative_general.height = screenheight * 109 / 1920;
        relative_general.setLayoutParams(params_relative_general);

        RelativeLayout.LayoutParams params_relative_quit = (RelativeLayout.LayoutParams) relative_quiet.getLayoutParams();
        params_relative_quit.width = screenwidth * 1080 / 1080;
        params_relative_quit.height = screenheight * 109 / 1920;
        params_relative_quit.setMargins(0, screenheight * 30 / 1920, 0, 0);
        relative_quiet.setLayoutParams(params_relative_quit);

        LinearLayout.LayoutParams params_btn_alaram = (LinearLayout.LayoutParams) btn_alaram.getLayoutParams();
        params_btn_alaram.width = screenwidth * 128 / 1080;
        params_btn_alaram.height = screenheight * 68 / 1920;
        btn_alaram.setLayoutParams(params_btn_alaram);

        LinearLayout.LayoutParams params_btn_24_format = (LinearLayout.LayoutParams) btn_24_format.getLayoutParams();
        params_btn_24_format.width = screenwidth * 128 / 1080;
        params_btn_24_format.height = screenheight * 68 / 1920;
        btn_24_format.setLayoutParams(params_btn_24_format);

        LinearLayout.LayoutParams params_btn_enable = (LinearLayout.LayoutParams) btn_enable.getLayoutParams();
        params_btn_enable.width = screenwidth * 128 / 1080;
        params_btn_enable.height = screenheight * 68 / 1920;
        btn_enable.setLayoutParams(params_btn_enable);

        LinearLayout.LayoutParams params_btn_bg = (LinearLayout.LayoutParams) btn_bg.getLayoutParams();
        params_btn_bg.width = screenwidth * 128 / 1080;
        params_btn_bg.height = screenheight * 68 / 1920;
        btn_bg.setLayoutParams(params_btn_bg);

        LinearLayout.LayoutParams params_btn_vibrate = (LinearLayout.LayoutParams) btn_vibrate.getLayoutParams();
        params_btn_vibrate.width = screenwidth * 128 / 1080;
        params_btn_vibrate.height = screenheight * 68 / 1920;
        btn_vibrate.setLayoutParams(params_btn_vibrate);

        LinearLayout.LayoutParams params_btn_start_hour = (LinearLayout.LayoutParams) btn_start_hour.getLayoutParams();
        params_btn_start_hour.width = screenwidth * 128 / 1080;
        params_btn_start_hour.height = screenheight * 68 / 1920;
        btn_start_hour.setLayoutParams(params_btn_start_hour);

        LinearLayout.LayoutParams params_btn_end = (LinearLayout.LayoutParams) btn_end_hour.getLayoutParams();
        params_btn_end.width = screenwidth * 128 / 1080;
        params_btn_end.height = screenheight * 68 / 1920;
        btn_end_hour.setLayoutParams(params_btn_end);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_schedule.getLayoutParams();
        params.width = screenwidth * 1080 / 1080;
        params.height = screenheight * 150 / 1920;
        params.setMargins(screenwidth * 40 / 1080, 0, screenwidth * 40 / 1080, 0);
        layout_schedule.setLayoutParams(params);


        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) layout_24_format.getLayoutParams();
        params3.width = screenwidth * 1080 / 1080;
        params3.height = screenheight * 150 / 1920;
        params3.setMargins(screenwidth * 40 / 1080, 0, screenwidth * 40 / 1080, 0);
        layout_24_format.setLayoutParams(params3);

        RelativeLayout.LayoutParams params_layout_bg = (RelativeLayout.LayoutParams) layout_bg.getLayoutParams();
        params_layout_bg.width = screenwidth * 1080 / 1080;
        params_layout_bg.height = screenheight * 150 / 1920;
        params_layout_bg.setMargins(screenwidth * 40 / 1080, 0, screenwidth * 40 / 1080, 0);
        layout_bg.setLayoutParams(params_layout_bg);

        RelativeLayout.LayoutParams params_layout_v = (RelativeLayout.LayoutParams) layout_vibrate.getLayoutParams();
        params_layout_v.width = screenwidth * 1080 / 1080;
        params_layout_v.height = screenheight * 150 / 1920;
        params_layout_v.setMargins(screenwidth * 40 / 1080, 0, screenwidth * 40 / 1080, 0);
        layout_vibrate.setLayoutParams(params_layout_v);

        RelativeLayout.LayoutParams params_layout_language = (RelativeLayout.LayoutParams) layout_language.getLayoutParams();
        params_layout_language.width = screenwidth * 1080 / 1080;
        params_layout_language.height = screenheight * 150 / 1920;
        params_layout_language.setMargins(screenwidth * 40 / 1080, 0, screenwidth * 40 / 1080, 0);
        layout_language.setLayoutParams(params_layout_language);

        RelativeLayout.LayoutParams params_enable_btn = (RelativeLayout.LayoutParams) layout_enable_btn.getLayoutParams();
        params_enable_btn.width = screenwidth * 1080 / 1080;
        params_enable_btn.height = screenheight * 150 / 1920;
        params_enable_btn.setMargins(screenwidth * 40 / 1080, 0, screenwidth * 40 / 1080, 0);
        layout_enable_btn.setLayoutParams(params_enable_btn);

        RelativeLayout.LayoutParams params_layout_quiet_hour = (RelativeLayout.LayoutParams) layout_quiet_hour.getLayoutParams();
        params_layout_quiet_hour.width = screenwidth * 1080 / 1080;
        params_layout_quiet_hour.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params_layout_quiet_hour.setMargins(screenwidth * 40 / 1080, 0, screenwidth * 40 / 1080, 0);
        layout_quiet_hour.setLayoutParams(params_layout_quiet_hour);

        RelativeLayout.LayoutParams params_layout_start = (RelativeLayout.LayoutParams) layout_start.getLayoutParams();
        params_layout_start.width = screenwidth * 1080 / 1080;
        params_layout_start.height = screenheight * 150 / 1920;
        params_layout_start.setMargins(screenwidth * 40 / 1080, 0, screenwidth * 40 / 1080, 0);
        layout_start.setLayoutParams(params_layout_start);

        RelativeLayout.LayoutParams params_layout_end = (RelativeLayout.LayoutParams) layout_end.getLayoutParams();
        params_layout_end.width = screenwidth * 1080 / 1080;
        params_layout_end.height = screenheight * 150 / 1920;
        params_layout_end.setMargins(screenwidth * 40 / 1080, 0, screenwidth * 40 / 1080, 0);
        layout_end.setLayoutParams(params_layout_end);


        // Every method in this class uses this same preferences file.
        pref = getSharedPreferences("speaking", MODE_PRIVATE);
        et = pref.edit();

        // The fallback comes from a string resource parsed as an int, so that resource must hold
        // digits or parseInt throws.
        key = pref.getInt("Key", Integer.parseInt(getResources().getString(R.string.key)));
        lang = pref.getString("lng", getResources().getString(R.string.default_language_code));
        lang_name = pref.getString("lng_name", getResources().getString(R.string.default_language_name));

        tv_language.setText(lang_name);

        is_enable = pref.getBoolean("is_enable", false);
        is_bg = pref.getBoolean("is_bg", false);
        is_vibrate = pref.getBoolean("is_vibrate", false);
        is_alaram = pref.getBoolean("is_alaram", false);
        is_24_format = pref.getBoolean("is_24_format", false);
        alaram_time = pref.getLong("alaram_time", 0);
        hour = pref.getInt("hour_alaram", 0);
        minute = pref.getInt("min_alaram", 0);
        start_time = pref.getLong("start_time", 0);
        end_time = pref.getLong("end_time", 0);

        // Quiet hours default to 22:00 through hour 24. Calendar rolls hour 24 over to midnight of
        // the next day when it is scheduled.
        str_hour = pref.getInt("str_hour", 22);
        end_hour = pref.getInt("end_hour", 24);
        str_min = pref.getInt("str_min", 0);
        end_min = pref.getInt("end_min", 0);

        schedule_num = pref.getInt("schedule_num", 0);

        if (!is_24_format) {
            time_pattern = "hh:mm aaa";
        } else {
            time_pattern = "HH:mm aaa";
        }
        // The pattern is chosen once here. Toggling 24-hour format later saves the flag but does
        // not change time_pattern during this session.
        String time = (String) DateFormat.format(time_pattern, alaram_time);
        tv_alaram.setText("Alaram Is Set To " + time);
        // Throws if the saved index is outside the Schedule array.
        tv_schedule.setText(schedule_time[schedule_num]);

        // %02d pads with zeros, so hour 9 and minute 5 show as "09:05".
        btn_start_hour.setText(String.format("%02d:%02d", str_hour, str_min));
        btn_end_hour.setText(String.format("%02d:%02d", end_hour, end_min));

        if (is_alaram) {
            btn_alaram.setImageResource(R.drawable.toggle_button_on);
        } else {
            btn_alaram.setImageResource(R.drawable.toggle_button_off);
        }
        if (is_enable) {
            btn_enable.setImageResource(R.drawable.toggle_button_on);
        } else {
            btn_enable.setImageResource(R.drawable.toggle_button_off);
        }
        if (is_vibrate) {
            btn_vibrate.setImageResource(R.drawable.toggle_button_on);
        } else {
            btn_vibrate.setImageResource(R.drawable.toggle_button_off);
        }
        if (is_bg) {
            btn_bg.setImageResource(R.drawable.toggle_button_on);
        } else {
            btn_bg.setImageResource(R.drawable.toggle_button_off);
        }

        if (is_24_format) {
            btn_24_format.setImageResource(R.drawable.toggle_button_on);
        } else {
            btn_24_format.setImageResource(R.drawable.toggle_button_off);
        }

        // Opens a 24-hour picker set to the current time. The chosen hour and minute go to
        // str_hour and str_min. start_time stores the moment the picker was opened, captured in
        // mcurrentTime, not the chosen time.
        btn_start_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar mcurrentTime = Calendar.getInstance();

                final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                final int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(AW_Change_Settings.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        btn_start_hour.setText(String.format("%02d:%02d", selectedHour, selectedMinute));
                        et.putInt("str_hour", selectedHour);
                        et.putInt("str_min", selectedMinute);
                        et.putInt("str_sec", 0);
                        et.commit();
                        et.apply();
                        et.putLong("start_time", mcurrentTime.getTimeInMillis());
                        et.commit();
                        et.apply();
                        // The new values are committed above first, because both scheduling
                        // methods reread the start and end times from preferences. Nothing is
                        // rescheduled while quiet hours are disabled.
                        if (is_enable) {
                            setStartServiceAlarm();
                            setStopServiceAlarm();
                        }
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Start Time");
                mTimePicker.show();
            }
        });

        // Mirrors the start picker for the end of quiet hours. It saves end_hour and end_min, and
        // reschedules both quiet-hours broadcasts when quiet hours are enabled.
        btn_end_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar mcurrentTime = Calendar.getInstance();

                final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                final int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(AW_Change_Settings.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        btn_end_hour.setText(String.format("%02d:%02d", selectedHour, selectedMinute));
                        et.putInt("end_hour", selectedHour);
                        et.putInt("end_min", selectedMinute);
                        et.putInt("end_sec", 0);
                        et.commit();
                        et.apply();
                        et.putLong("end_time", mcurrentTime.getTimeInMillis());
                        et.commit();
                        et.apply();
                        if (is_enable) {
                            setStartServiceAlarm();
                            setStopServiceAlarm();

                        }

                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select End Time");
                mTimePicker.show();
            }
        });

        // Flips and saves the 24-hour flag and swaps the toggle image. Pickers and time_pattern are
        // not touched here.
        btn_24_format.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_24_format) {
                    is_24_format = true;
                    btn_24_format.setImageResource(R.drawable.toggle_button_on);
                } else {
                    is_24_format = false;
                    btn_24_format.setImageResource(R.drawable.toggle_button_off);
                }
                et.putBoolean("is_24_format", is_24_format);
                et.commit();
                et.apply();
            }
        });

        // The toolbar back arrow goes straight to AW_Speak_Clock without the interstitial check
        // that onBackPressed makes.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AW_Change_Settings.this, AW_Speak_Clock.class);
                startActivity(intent);
                finish();
            }
        });


        // Saves the alarm flag before set_alaram_on_off, which either arms the daily repeating
        // alarm from the saved hour and minute or cancels pendingIntent. AW_Utill.setNotification
        // runs last, after the flag is written.
        btn_alaram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_alaram) {
                    is_alaram = true;
                    btn_alaram.setImageResource(R.drawable.toggle_button_on);
                } else {
                    is_alaram = false;
                    btn_alaram.setImageResource(R.drawable.toggle_button_off);
                }
                et.putBoolean("is_alaram", is_alaram);
                et.commit();
                et.apply();
              set_alaram_on_off(is_alaram);
                AW_Utill.setNotification(AW_Change_Settings.this);
            }
        });

        // Passes false, so the alarm time picker shows 12-hour mode whatever is_24_format holds.
        layout_open_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTimePickerDialog(false);
            }
        });

        btn_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_bg) {
                    is_bg = true;
                    btn_bg.setImageResource(R.drawable.toggle_button_on);
                    et.putBoolean("is_bg", is_bg);
                    et.commit();
                    et.apply();
                } else {
                    is_bg = false;
                    btn_bg.setImageResource(R.drawable.toggle_button_off);
                    et.putBoolean("is_bg", is_bg);
                    et.commit();
                    et.apply();
                }

            }
        });

        // The flag must be committed before set_quite_receiver, because setStartServiceAlarm and
        // setStopServiceAlarm reread is_enable from preferences and schedule only when it is true.
        btn_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_enable) {
                    is_enable = true;
                    btn_enable.setImageResource(R.drawable.toggle_button_on);
                    et.putBoolean("is_enable", is_enable);
                    et.commit();
                    et.apply();
                } else {
                    is_enable = false;
                    btn_enable.setImageResource(R.drawable.toggle_button_off);
                    et.putBoolean("is_enable", is_enable);
                    et.commit();
                    et.apply();
                }
               // Enabling schedules both quiet-hours broadcasts. Disabling cancels both.
               set_quite_receiver(is_enable);
                AW_Utill.setNotification(AW_Change_Settings.this);
            }
        });

        // Only saves the vibrate flag; no alarm is rescheduled.
        btn_vibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_vibrate) {
                    is_vibrate = true;
                    btn_vibrate.setImageResource(R.drawable.toggle_button_on);
                    et.putBoolean("is_vibrate", is_vibrate);
                    et.commit();
                    et.apply();
                } else {
                    is_vibrate = false;
                    btn_vibrate.setImageResource(R.drawable.toggle_button_off);
                    et.putBoolean("is_vibrate", is_vibrate);
                    et.commit();
                    et.apply();
                }
            }
        });

        layout_quiet_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Builds a new untitled, transparent dialog on every click and keeps it in d_schedule, so
        // setSchedule can dismiss the latest one. The adapter receives this activity and the
        // schedule labels.
        layout_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                d_schedule = new Dialog(AW_Change_Settings.this);
                d_schedule.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_schedule.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_schedule.setContentView(R.layout.aw_dialog_schedule);
                RecyclerView rcv_schedule = d_schedule.findViewById(R.id.rcv_schedule);

                RelativeLayout relative_d = d_schedule.findViewById(R.id.relative_popup);
                RelativeLayout.LayoutParams params_relative_d = (RelativeLayout.LayoutParams) relative_d.getLayoutParams();
                // The popup is 765x908 on the 1080x1920 design grid, scaled to the screen the same
                // way as the main layout.
                params_relative_d.width = screenwidth * 765 / 1080;
                params_relative_d.height = screenheight * 908 / 1920;
                params_relative_d.addRule(RelativeLayout.CENTER_IN_PARENT);
                relative_d.setLayoutParams(params_relative_d);

                AW_Schedule_Adapter adapter = new AW_Schedule_Adapter(AW_Change_Settings.this, schedule_time);

                rcv_schedule.setLayoutManager(new LinearLayoutManager(AW_Change_Settings.this));
                rcv_schedule.setAdapter(adapter);
                d_schedule.show();
            }
        });

        // Opens the language screen and finishes this one, so returning from there recreates this
        // activity and rereads lang_name.
        layout_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AW_Change_Settings.this, AW_LanguageActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Schedules the daily quiet-start broadcast to AW_QuiteReceiver at str_hour:str_min:00 today.
     * It rereads all inputs from preferences, so callers must commit first. If that time has
     * already passed today, AlarmManager fires it at once, then every INTERVAL_DAY; for example,
     * at 23:00 a 22:00 start fires immediately.
     */
    public void setStartServiceAlarm() {
        pref = getSharedPreferences("speaking", MODE_PRIVATE);
        et = pref.edit();
        is_enable = pref.getBoolean("is_enable", false);
        stay_quite = pref.getBoolean("stay_quite", false);
        str_hour = pref.getInt("str_hour", 22);
        str_min = pref.getInt("str_min", 0);
        str_sec = pref.getInt("str_sec", 0);
        Calendar calendar = Calendar.getInstance();
        // Milliseconds are left at the current value because only SECOND is cleared, so the
        // trigger is up to 999 ms after the exact minute.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, str_hour);
        calendar.set(Calendar.MINUTE, str_min);
        calendar.set(Calendar.SECOND, 0);
        Intent myIntent2 = new Intent(getBaseContext(), AW_QuiteReceiver.class);
        quite_Intent = PendingIntent.getBroadcast(getBaseContext(), RQS_3, myIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
        if (is_enable) {
            // setRepeating with an identical PendingIntent replaces the earlier registration, so
            // repeated calls do not stack alarms.
            quite_alaram.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, quite_Intent);
        }
    }

    /**
     * Same as setStartServiceAlarm, but for the quiet-end broadcast to AW_QuiteReceiverStop at
     * end_hour:end_min. It leaves quite_Intent pointing at this stop intent.
     */
    public void setStopServiceAlarm() {
        pref = getSharedPreferences("speaking", MODE_PRIVATE);
        et = pref.edit();
        is_enable = pref.getBoolean("is_enable", false);
        stay_quite = pref.getBoolean("stay_quite", false);
        end_hour = pref.getInt("end_hour", 24);
        end_min = pref.getInt("end_min", 0);
        end_sec = pref.getInt("end_sec", 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar is lenient by default, so end_hour 24 becomes 00:00 of the next day. The
        // default 24:00 therefore triggers at the coming midnight.
        calendar.set(Calendar.HOUR_OF_DAY, end_hour);
        calendar.set(Calendar.MINUTE, end_min);
        calendar.set(Calendar.SECOND, 0);
        Intent myIntent2 = new Intent(getBaseContext(), AW_QuiteReceiverStop.class);
        quite_Intent = PendingIntent.getBroadcast(getBaseContext(), RQS_3, myIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
        if (is_enable) {
            quite_alaram.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, quite_Intent);
        }
    }

    /**
     * When the interstitial has loaded, the move to AW_Speak_Clock waits until the ad is closed,
     * through the listener set just before show. Otherwise it happens at once.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    Intent intent = new Intent(AW_Change_Settings.this, AW_Speak_Clock.class);
                    startActivity(intent);
                    finish();
                }
            });
            interstitialAd.show();
        } else {
            startActivity(new Intent(AW_Change_Settings.this, AW_Speak_Clock.class));
            finish();
        }

    }

    /**
     * Applies schedule row pos. It saves the index, updates the label and looks up minutes in
     * min_arr. A nonzero value sets a repeating broadcast to AW_AlarmReceiver1 starting now; 0
     * only cancels. pos must be a valid index into both min_arr and schedule_time.
     */
    public void setSchedule(int pos) {

        // d_schedule is null until the schedule dialog has been opened once, so the check allows
        // calls without an open dialog.
        if (d_schedule != null) {
            d_schedule.dismiss();
        }
        et.putInt("schedule_num", pos);
        et.commit();
        et.apply();
        tv_schedule.setText(schedule_time[pos]);
        int interval = min_arr[pos];
        AW_Utill.setNotification(AW_Change_Settings.this);

        if (interval != 0) {
            // Clears any earlier interval before the new one is registered.
            alarmManager1.cancel(pendingIntent1);
            Log.e("min", interval + "");
            // Minutes to milliseconds as int: 10 minutes gives 600,000 ms, and the largest entry,
            // 60, gives 3,600,000, well within int range.
            int interval_ms = interval * 60 * 1000;
            Log.e("interval", interval_ms + "");
            Calendar ncal = Calendar.getInstance();
            // The first trigger is the current instant, so the first broadcast comes right away
            // and then repeats every interval_ms ms.
            long alertTimeMs = System.currentTimeMillis();
            Log.e("calender", ncal.getTime() + "");
            alarmManager1.setRepeating(AlarmManager.RTC_WAKEUP, alertTimeMs,
                    interval_ms, pendingIntent1);
        } else {
            alarmManager1.cancel(pendingIntent1);
        }
    }

    /**
     * Open time picker dialog
     */
    private void openTimePickerDialog(boolean is24Hour) {
        // Opens the alarm time picker at the current hour and minute, using onTimeSetListener.
        // is24Hour only controls how the picker displays hours.
        Calendar calendar = Calendar.getInstance();

        timePickerDialog = new TimePickerDialog(
                AW_Change_Settings.this,
                onTimeSetListener,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                is24Hour);
        timePickerDialog.setTitle("Set Alarm Time");

        timePickerDialog.show();
    }

    /**
     * Logic to set the alarm
     */
    TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        // Saves the picked hour and minute with seconds 0, shows the time using time_pattern, and
        // stores alaram_time for today at that minute with milliseconds cleared. It then rereads
        // is_alaram so the new time is armed only if the alarm toggle is on; otherwise the
        // existing alarm is cancelled.
        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            et.putInt("hour_alaram", hour);
            et.putInt("min_alaram", minute);
            et.putInt("sec_alaram", 0);
            et.commit();
            et.apply();
            String time = (String) DateFormat.format(time_pattern, calendar.getTime());
            tv_alaram.setText("Alarm is set to " + time);
            et.putLong("alaram_time", calendar.getTimeInMillis());
            et.commit();
            et.apply();
            is_alaram = pref.getBoolean("is_alaram", false);

            // set_alaram_on_off rebuilds the trigger from the preferences written above, so those
            // commits must come before this call.
            set_alaram_on_off(is_alaram);
            AW_Utill.setNotification(AW_Change_Settings.this);
        }
    };

    /**
     * Arms or cancels the daily alarm. When on, it builds today's date at the saved hour, minute
     * and second, saves that instant as alaram_time, and repeats it every INTERVAL_DAY. A time
     * earlier than now moves to tomorrow; for example, at 09:00 an alarm saved for 07:30 first
     * broadcasts at 07:30 the next day.
     */
    public void set_alaram_on_off(boolean is_alaram) {
        Log.e("is_alaram1", is_alaram + "");
        if (is_alaram) {
            hour = pref.getInt("hour_alaram", 0);
            minute = pref.getInt("min_alaram", 0);
            int sec = pref.getInt("sec_alaram", 0);
            Log.e("hour+min+sec", hour + " " + minute + " " + sec);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            // MILLISECOND is not reset here, so the stored alaram_time can differ from the
            // picker's value by up to 999 ms.
            calendar.set(Calendar.SECOND, sec);
            if (calendar.before(Calendar.getInstance())) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            et.putLong("alaram_time", calendar.getTimeInMillis());
            et.commit();
            et.apply();
            alaram_time = pref.getLong("alaram_time", 0);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pendingIntent);

        } else {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Enabling schedules start then stop, leaving quite_Intent holding the stop PendingIntent.
     * Disabling cancels both: with quiet hours saved as off, each method only builds its
     * PendingIntent into quite_Intent. The null check covers quite_alaram only.
     */
    public void set_quite_receiver(boolean is_enable) {
        if (is_enable) {
            setStartServiceAlarm();
            setStopServiceAlarm();
        } else {
            setStartServiceAlarm();
            if (quite_alaram != null) quite_alaram.cancel(quite_Intent);
            setStopServiceAlarm();
            if (quite_alaram != null) quite_alaram.cancel(quite_Intent);
        }
    }

    /**
     * Quiet-hours length in minutes from the saved start to the saved end, with missing keys read
     * as 0. An end earlier on the clock gives a negative result: 22:00 to 06:30 yields (6-22)*60 +
     * 30 = -930.
     */
    int calcDifTime() {
        int startH = pref.getInt("str_hour", 0);
        int startM = pref.getInt("str_min", 0);

        int endH = pref.getInt("end_hour", 0);
        int endM = pref.getInt("end_min", 0);

        return (endH - startH) * 60 + (endM - startM);
    }


    /**
     * Called in onCreate so the ad has time to load before onBackPressed checks isLoaded.
     */
    private void loadInterstitial() {
        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(this);

        // The AdMob ad unit ID for the interstitial.
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));

        // Create ad request.
        AdRequest adRequest = ConsentSDK.getAdRequest(this); //Check if ad connsented or not

        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);
    }


    /**
     * Requires the layout to be set, since it finds the AdView in it. The request comes from
     * ConsentSDK, as in loadInterstitial.
     */
    private void loadBanner() {
        // Instantiate an AdView object.
        adView = findViewById(R.id.adView);
        // Create an ad request.
        AdRequest adRequest = ConsentSDK.getAdRequest(this);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }



}
