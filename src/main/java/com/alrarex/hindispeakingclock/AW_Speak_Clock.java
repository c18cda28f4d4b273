/*
 * Runs a talking clock screen. It loads a banner and an interstitial ad, sizes its views against a
 * 1080 by 1920 reference, and reads the language code, 12 or 24 hour choice and background option
 * from the "speaking" preferences. A TextToSpeech engine is created in onCreate and becomes usable
 * only after its asynchronous onInit sets the language and isInit. Tapping speak captures the
 * current time into fields, optionally shows the interstitial, and speak() voices those fields.
 * When enabled, a Timer swaps in a random background every five seconds through the main-thread
 * handler.
 */
package com.alrarex.hindispeakingclock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AnalogClock;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AW_Speak_Clock extends AppCompatActivity implements TextToSpeech.OnInitListener{

    RelativeLayout relative_bg, relative_clock, relative_digital, relative_bottom1, relative_bottom;
    AnalogClock analog;
    AW_DigitalClock1 digital;
    ImageView img_speak, btn_on, img_settings;
    boolean is_on = false;
    TextToSpeech tts;
    String lang;
    /**
     * isInit becomes true only after onInit succeeds with a supported language, and speak()
     * refuses to voice anything while it is false.
     */
    boolean isInit = false, is_24_format = false, is_bg = false;
    /**
     * These fields are filled by the speak button's click handler and read later by speak(), so
     * the time spoken is the time of the tap even if an ad is shown first.
     */
    private int hours, minutes, seconds, am_pm;
    int key;
    InterstitialAd interstitialAd;
    SharedPreferences pref;
    SharedPreferences.Editor et;
    AdView adView;
    int screenwidth, screenheight;
    DisplayMetrics metrics;
    /**
     * Null means 24 hour mode, and speak() then leaves out the AM or PM suffix.
     */
    String am_pm_str = null;
    Timer bg_Timer;
    /**
     * Holds fourteen backgrounds, so random.nextInt(bg_arr.length) yields an index from 0 to 13.
     */
    int[] bg_arr = {R.drawable.bg_00, R.drawable.bg_01, R.drawable.bg_02, R.drawable.bg_03, R.drawable.bg_04, R.drawable.bg_05, R.drawable.bg_06
            , R.drawable.bg_07, R.drawable.bg_08, R.drawable.bg_09, R.drawable.bg_10, R.drawable.bg_11, R.drawable.bg_12, R.drawable.bg_13};
    /**
     * The handler is created when the activity is constructed on the main thread, so Runnables
     * posted to it run on the UI thread, where views may be changed.
     */
    Handler mHandler = new Handler();
    Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aw_activity_speak_time);
        loadBanner();
        // Creates interstitialAd, which both click handlers below dereference, so it must run
        // before any tap.
        loadInterstitial();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        relative_bg = findViewById(R.id.relative_main_bg);
        digital = findViewById(R.id.digitalClock);
        analog = findViewById(R.id.analog);
        img_settings = findViewById(R.id.img_settings);
        img_speak = findViewById(R.id.img_speak);
        relative_bottom = findViewById(R.id.relative_bottom);
        relative_bottom1 = findViewById(R.id.relative_bottom1);
        relative_digital = findViewById(R.id.relative_digital);
        relative_clock = findViewById(R.id.relative_clock);
        pref = getSharedPreferences("speaking", MODE_PRIVATE);
        et = pref.edit();
        // The default is the integer parsed from a string resource, so that resource must hold a
        // numeric string.
        key = pref.getInt("Key", Integer.parseInt(getResources().getString(R.string.key)));
        lang = pref.getString("lng", getResources().getString(R.string.default_language_code));
        Log.e("language", ""+lang);
        // Engine startup is asynchronous: onInit is called back later with this activity as
        // listener, and speaking before then finds isInit false.
        tts = new TextToSpeech(this, this);
        is_bg = pref.getBoolean("is_bg",false);
        is_24_format = pref.getBoolean("is_24_format",false);
        bg_Timer = new Timer();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relative_clock.getLayoutParams();
        // 1080/1080 is the full width. The clock area is 575/1920 of the height below a 200/1920
        // top margin, for example 383 px high with a 133 px margin on a 1280 px screen.
        layoutParams.width = screenwidth * 1080 / 1080;
        layoutParams.height = screenheight * 575 / 1920;
        layoutParams.setMargins(0,screenheight * 200 / 1920,0,0);
        relative_clock.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) analog.getLayoutParams();
        // On a 1080 by 1920 screen the analog face is square, 575 by 575 px.
        layoutParams3.width = screenwidth * 575 / 1080;
        layoutParams3.height = screenheight * 575 / 1920;
        layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
        analog.setLayoutParams(layoutParams3);
        analog.setMinimumHeight(screenheight * 575 / 1920);
        analog.setMinimumWidth(screenwidth * 575 / 1920);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) digital.getLayoutParams();
        layoutParams1.width = screenwidth * 576 / 1080;
        layoutParams1.height = screenheight * 145 / 1920;
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        digital.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) relative_digital.getLayoutParams();
        layoutParams2.width = screenwidth * 1080 / 1080;
        layoutParams2.height = screenheight * 400 / 1920;
        relative_digital.setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) img_settings.getLayoutParams();
        layoutParams7.width = screenwidth * 455  / 1080;
        layoutParams7.height = screenheight * 135 / 1920;
        layoutParams7.gravity = Gravity.CENTER;
        img_settings.setLayoutParams(layoutParams7);
        // The settings and speak buttons share one LayoutParams object, hence the same 455/1080 by
        // 135/1920 size.
        img_speak.setLayoutParams(layoutParams7);

        RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) relative_bottom.getLayoutParams();
        layoutParams6.width = screenwidth * 1080 / 1080;
        layoutParams6.height = screenheight * 200 / 1920;
        // This bar is pinned to the parent's bottom edge and is 200/1920 of the height.
        layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relative_bottom.setLayoutParams(layoutParams6);

        RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) relative_bottom1.getLayoutParams();
        layoutParams5.width = screenwidth * 1080 / 1080;
        layoutParams5.height = screenheight * 350 / 1920;
        relative_bottom1.setLayoutParams(layoutParams5);

        // A random background is shown at once. The task then runs with no delay and every 5000
        // ms, and each run picks a new random index, which may repeat the current one.
        if (is_bg){
            int randnum = random.nextInt(bg_arr.length);
            relative_bg.setBackgroundResource(bg_arr[randnum]);
            bg_Timer.scheduleAtFixedRate(bgTask,0,5000);
        } else {
            // The timer is never scheduled in this branch; cancel ends its thread, and the fixed
            // background is used.
            bg_Timer.cancel();
            relative_bg.setBackgroundResource(R.drawable.main_bg1);
        }

        AW_Utill.setNotification(this);

        img_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the ad is ready, navigation waits for onAdClosed; otherwise it happens
                // immediately. Both paths open AW_Change_Settings and finish this screen.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent it = new Intent(AW_Speak_Clock.this, AW_Change_Settings.class);
                            startActivity(it);
                            finish();
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent it = new Intent(AW_Speak_Clock.this, AW_Change_Settings.class);
                    startActivity(it);
                    finish();
                }
            }
        });

        img_speak.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (!is_24_format) {
                    //12 Hour format
                    Calendar cal = Calendar.getInstance();
                    // Calendar.HOUR runs 0 to 11, so noon and midnight read 0 and are shown as 12.
                    // At 12:30 in the afternoon this yields 12, 30 and PM.
                    hours = cal.get(Calendar.HOUR);
                    minutes = cal.get(Calendar.MINUTE);
                    seconds = cal.get(Calendar.SECOND);
                    am_pm = cal.get(Calendar.AM_PM);

                    if (hours == 0) {
                        hours = 12;
                    }
                    if (am_pm == Calendar.AM) {
                        am_pm_str = "AM";
                    } else {
                        am_pm_str = "PM";
                    }

                } else {
                    //24 Hour format
                    Calendar cal = Calendar.getInstance();
                    // HOUR_OF_DAY runs 0 to 23, so 9:05 in the evening is spoken as 21 hours and 5
                    // minutes with no suffix.
                    hours = cal.get(Calendar.HOUR_OF_DAY);
                    minutes = cal.get(Calendar.MINUTE);
                    seconds = cal.get(Calendar.SECOND);
                    am_pm_str = null;
                }

                // If an interstitial is loaded, speak() runs after it is dismissed; otherwise it
                // runs at once. Either way it uses the time captured above.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            speak();
                        }
                    });
                    interstitialAd.show();
                } else {
                    speak();
                }
            }
        });
    }


    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Key and language are read again when the callback arrives, and the language code
            // ("hi-IN", "en_US") is split into language and country for the engine.
            key = pref.getInt("Key", Integer.parseInt(getResources().getString(R.string.key)));
            lang = pref.getString("lng",getResources().getString(R.string.default_language_code));
            Log.e("language1", ""+lang);

            int result = tts.setLanguage(new Locale(lang.substring(0, 2), lang.substring(3)));
            Log.e("result1", ""+result);

            // Missing voice data or an unsupported language leaves isInit false and shows a toast.
            // Any other result, including the available variants, allows speaking.
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this,getResources().getString(R.string.not_supported),Toast.LENGTH_SHORT).show();
                isInit = false;
            } else {
                isInit = true;
                Log.e("init", "" + isInit);
            }
        }
    }

    private void speak() {
        // If the engine is null or its init failed, the not_supported toast is shown instead.
        if (tts != null && isInit) {
            Log.e("speak","speak");
            // QUEUE_FLUSH drops anything still queued so the greeting starts fresh. The time
            // phrase is then appended with QUEUE_ADD, for example "9  Hours    5  Minute    AM".
            tts.speak("Hi The Time Is Now ", TextToSpeech.QUEUE_FLUSH, null);
            Log.e("time", hours + "  Hours    " + minutes + "  Minute");
            if (am_pm_str != null) {
                tts.speak(hours + "  Hours    " + minutes + "  Minute    " + am_pm_str, TextToSpeech.QUEUE_ADD, null);
            } else {
                tts.speak(hours + "  Hours    " + minutes + "  Minute  ", TextToSpeech.QUEUE_ADD, null);
            }
        } else {
            Toast.makeText(this,getResources().getString(R.string.not_supported),Toast.LENGTH_SHORT).show();
            isInit = false;
        }
    }

    /**
     * The TimerTask runs on the Timer's background thread, so the background change is posted to
     * mHandler to run on the UI thread.
     */
    public TimerTask bgTask = new TimerTask() {
        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (random != null){
                        int randnum = random.nextInt(bg_arr.length);
                        relative_bg.setBackgroundResource(bg_arr[randnum]);
                    }
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bg_Timer.cancel();
        // stop halts current speech and shutdown releases the engine, which cannot speak
        // afterwards.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The engine is released here, as well as in onDestroy, before returning to
        // AW_MainActivity.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        Intent it = new Intent(AW_Speak_Clock.this, AW_MainActivity.class);
        startActivity(it);
        finish();
    }
    /**
     * The ad unit comes from a string resource and the request from ConsentSDK.getAdRequest.
     * Loading happens asynchronously, and isLoaded() stays false until the ad arrives.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void loadBanner() {
        // The banner view must already exist in the layout set by setContentView, which is why
        // loadBanner is called after it.
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }
}
