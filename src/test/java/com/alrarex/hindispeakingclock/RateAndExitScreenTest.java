/*
 * Checks where the rate screen and the exit screen send the user, by clicking their buttons or
 * pressing back and reading the next activity the shadow records. Rating opens the store for a
 * result, and after any result the rate screen moves on to the launch screen.
 */
package com.alrarex.hindispeakingclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The rate screen and the exit screen. */
@RunWith(RobolectricTestRunner.class)
public class RateAndExitScreenTest {

    private static String next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next start.
        // If no start happened, getComponent fails on null.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rateNowOpensStoreForResultThenLaunchScreen() {
        AW_Rate_Screen rate = Robolectric.buildActivity(AW_Rate_Screen.class).setup().get();
        rate.findViewById(R.id.img_now).performClick();

        ShadowActivity.IntentForResult store = shadowOf(rate).getNextStartedActivityForResult();
        // The store is opened for result with request code 1. Replying with RESULT_CANCELED shows
        // that the rate screen still moves on when the user backs out of the store.
        assertEquals(1, store.requestCode);
        assertEquals(Uri.parse("market://details?id=com.alrarex.hindispeakingclock"), store.intent.getData());
        shadowOf(rate).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        assertEquals(AW_MainActivity.class.getName(), next(rate));
        assertTrue(rate.isFinishing());
    }

    @Test
    public void rateLaterAndBackOpenExitScreen() {
        AW_Rate_Screen rate = Robolectric.buildActivity(AW_Rate_Screen.class).setup().get();
        rate.findViewById(R.id.img_later).performClick();
        assertEquals(AW_Exit_Screen.class.getName(), next(rate));

        AW_Rate_Screen back = Robolectric.buildActivity(AW_Rate_Screen.class).setup().get();
        back.onBackPressed();
        assertEquals(AW_Exit_Screen.class.getName(), next(back));
    }

    @Test
    public void exitYesClosesAndNoReturnsToLaunchScreen() {
        AW_Exit_Screen yes = Robolectric.buildActivity(AW_Exit_Screen.class).setup().get();
        yes.findViewById(R.id.img_yes).performClick();
        // Yes only finishes the exit screen and starts nothing.
        assertTrue(yes.isFinishing());
        assertNull(shadowOf(yes).getNextStartedActivity());

        AW_Exit_Screen no = Robolectric.buildActivity(AW_Exit_Screen.class).setup().get();
        no.findViewById(R.id.img_no).performClick();
        assertEquals(AW_MainActivity.class.getName(), next(no));
    }
}
