/*
 * Shows a ticking clock in a TextView. init seeds hours, minutes and seconds from the device
 * calendar once. After that a Timer fires every second on a background thread and posts to a
 * Handler, and update advances the fields by one second and redraws the text on the UI thread. The
 * stored is_24_format preference chooses between 24-hour fields with no suffix and 12-hour fields
 * with an AM/PM string. From then on, a null am_pm_str is what marks 24-hour mode, and the time is
 * counted locally instead of being re-read from the system.
 */
package com.alrarex.hindispeakingclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class AW_DigitalClock1 extends TextView
{
    private int hours;
    private int minutes;
    private int seconds;
    /**
     * Read once in each constructor, before init runs. Changing the preference later has no effect
     * on a view that already exists.
     */
    boolean is_24_format=false;
    String toSpeak="Hi 1 Min Complete";
    int am_pm;

    String am_pm_str=null;
    Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor et;

    public AW_DigitalClock1(Context context)
    {
        super(context);
        this.context=context;
        preferences = context.getSharedPreferences("speaking", Context.MODE_PRIVATE);
        et = preferences.edit();
        is_24_format=preferences.getBoolean("is_24_format",false);
        Log.e("is_24",""+is_24_format);
        init();
    }

    public AW_DigitalClock1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        preferences = context.getSharedPreferences("speaking", Context.MODE_PRIVATE);
        et = preferences.edit();
        is_24_format=preferences.getBoolean("is_24_format",false);
        Log.e("is_24",""+is_24_format);
        init();
    }

    public AW_DigitalClock1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        preferences = context.getSharedPreferences("speaking", Context.MODE_PRIVATE);
        et = preferences.edit();
        is_24_format=preferences.getBoolean("is_24_format",false);
        Log.e("is_24",""+is_24_format);
        init();
    }

    /**
     * Field initializers run before the constructor body, so this task, the handler and the
     * runnable already exist when the constructors call init. A TimerTask can be scheduled only
     * once, so calling init a second time on the same view throws IllegalStateException.
     */
    public TimerTask clockTask = new TimerTask() {
        @Override
        public void run() {

            mHandler.post(mUpdateResults);
        }
    };
    /**
     * Created on the thread that builds the view, normally the UI thread. That is why setText in
     * update runs there and not on the Timer thread.
     */
    final Handler mHandler = new Handler();
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            update();
        }
    };

    private Timer clockTimer;

    private void update() {

        // 59 seconds roll into the next minute and 59 minutes into the next hour. In 24-hour form
        // 23:59:59 wraps to 00:00:00; in 12-hour form 12:59:59 turns to 01:00:00, and 11:59:59 to
        // 12:00:00 with AM and PM swapped.
        seconds++;
        if (seconds >= 60) {
            seconds = 0;
            if (minutes < 59) {
                minutes++;
            } else {
                if (am_pm_str != null) {
                    minutes = 0;
                    hours = hours % 12 + 1;
                    if (hours == 12) {
                        am_pm_str = am_pm_str.equals("AM") ? "PM" : "AM";
                    }
                } else if (hours < 23) {
                    minutes = 0;
                    hours++;
                } else {
                    minutes = 0;
                    hours = 0;
                }
            }
        }

        if (seconds % 2 == 0)
        {
            if (am_pm_str != null)
            {

                setText(String.format("%02d:%02d:%02d", hours, minutes, seconds) + "  " + am_pm_str);
            }
            else
            {
                setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
            }
        }
        else
        {

            if (am_pm_str != null)
            {
                setText(String.format("%02d:%02d:%02d", hours, minutes, seconds) + "  " + am_pm_str);
            }
            else
            {
                setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
            }
        }
    }

    public void init()
    {
        clockTimer = new Timer();

        if (is_24_format==false)
        {
            Calendar calendar = Calendar.getInstance();

            // HOUR gives 0 to 11. 0 is shown as 12, so midnight reads 12 AM. seconds starts one
            // short, since the immediate first tick adds it before the first display.
            hours = calendar.get(Calendar.HOUR);
            minutes = calendar.get(Calendar.MINUTE);
            seconds = calendar.get(Calendar.SECOND) - 1;
            am_pm = calendar.get(Calendar.AM_PM);

            if (hours == 0)
                hours = 12;

            if (am_pm == Calendar.AM)
                am_pm_str = "AM";
            else
                am_pm_str = "PM";
        }
        else
        {
            Calendar calendar = Calendar.getInstance();

            // HOUR_OF_DAY gives 0 to 23 directly, so midnight shows as 00 and no suffix is kept.
            hours = calendar.get(Calendar.HOUR_OF_DAY);
            minutes = calendar.get(Calendar.MINUTE);
            seconds = calendar.get(Calendar.SECOND) - 1;
            am_pm_str=null;
        }

        // Fixed-rate scheduling catches up after a delayed tick instead of drifting, which keeps
        // the counted seconds close to real time.
        clockTimer.scheduleAtFixedRate(clockTask, 0, 1000);
    }

    /** The view leaves its window when its screen is destroyed; the timer ends with it. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clockTimer.cancel();
    }
}
