/*
 * Checks the launch screen, AW_MainActivity, and the privacy screen it opens. It covers what a
 * launch shows with and without a network and with or without earlier consent, where each button's
 * intent leads, and two image helpers the activity exposes. Each launch first stores the isDone
 * flag in the consentpreff preferences. For offline runs it also makes the shadow connectivity
 * manager report no network, and all of this happens before the activity is built, so onCreate
 * sees that state. Results are read from the shadow activity's queues of started activities and
 * permission requests, the latest toast and dialog, and the resource id each drawable came from.
 */
package com.alrarex.hindispeakingclock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The launch screen and the privacy screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private AW_MainActivity launch(boolean consentDone) {
        // Online is the default: the network state is only changed when online is false.
        return launch(consentDone, true);
    }

    private AW_MainActivity launch(boolean consentDone, boolean online) {
        // commit writes synchronously, so the flag is stored before the activity reads it in
        // onCreate.
        app.getSharedPreferences("consentpreff", Context.MODE_PRIVATE).edit().putBoolean("isDone", consentDone).commit();
        ActivityController<AW_MainActivity> controller = Robolectric.buildActivity(AW_MainActivity.class);
        if (!online) {
            ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
            // The active network and the per-type wifi and mobile entries are all set to
            // disconnected, so the launch finds no connection whichever of them it looks up.
            network.setActiveNetworkInfo(null);
            for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
                network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
            }
        }
        return controller.setup().get();
    }

    private int createdFrom(android.graphics.drawable.Drawable drawable) {
        // Robolectric records the resource a drawable was loaded from, which lets the test compare
        // it with R.drawable ids.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void launchOnlineShowsBackgroundRequestsAdsAndAsksStoragePermissions() {
        AW_MainActivity activity = launch(true);

        assertEquals(R.drawable.big, createdFrom(activity.findViewById(R.id.rrr).getBackground()));
        // An online launch with consent already given is expected to write exactly two log entries
        // under the Ads tag.
        assertEquals(2, ShadowLog.getLogsForTag("Ads").size());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Storage write and read permissions are requested together, in that order, under the
        // activity's own request code.
        assertEquals(AW_MainActivity.MY_PERMISSIONS_REQUEST_CODE, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);

        // On wifi, on a device with no mobile radio at all.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Wifi is connected while the mobile entry is null. The launch must still count as online
        // here, keeping the big background and showing no toast.
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Clears the toasts left by the first launch, so the null check below only sees toasts
        // from this one.
        ShadowToast.reset();
        AW_MainActivity onWifi = Robolectric.buildActivity(AW_MainActivity.class).setup().get();
        assertEquals(R.drawable.big, createdFrom(onWifi.findViewById(R.id.rrr).getBackground()));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchOfflineToastsAndSkipsConsent() {
        AW_MainActivity activity = launch(false, false);

        // When offline, a toast replaces the background, and no consent dialog appears even though
        // isDone is false. The permission request still goes out.
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.rrr).getBackground());
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void consentIsAskedOnFirstOnlineLaunchOnly() {
        AW_MainActivity first = launch(false);
        // On the first online launch without isDone, the consent AlertDialog shows and the
        // permission request waits until the dialog is answered.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(first).getLastRequestedPermission());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper after the click lets the posted dismissal and the follow-up work
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Agreeing stores isDone as true, and only after that are the permissions requested.
        assertTrue(app.getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false));
        assertNotNull(shadowOf(first).getLastRequestedPermission());

        Robolectric.buildActivity(AW_MainActivity.class).setup();
        // The relaunch reads isDone as true, so the list of shown dialogs still holds only the one
        // from the first launch.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void startOpensSpeakingClock() {
        AW_MainActivity activity = launch(true);
        activity.findViewById(R.id.img_start).performClick();

        assertEquals(AW_Speak_Clock.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The launch screen finishes itself after starting the clock screen.
        assertTrue(activity.isFinishing());

        // Tapped while the consent question is still open, before any ad is set up.
        AW_MainActivity asking = launch(false);
        asking.findViewById(R.id.img_start).performClick();
        assertEquals(AW_Speak_Clock.class.getName(), shadowOf(asking).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareMoreAndRateSendTheirIntents() {
        AW_MainActivity activity = launch(true);
        activity.findViewById(R.id.layout_share_app).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser that wraps the real send intent in EXTRA_INTENT. Its text
        // is a tab-separated line ending with the app's store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Download\tHindi Speaking Clock https://play.google.com/store/apps/details?id=com.alrarex.hindispeakingclock",
                share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.layout_more_app).performClick();
        // More apps opens whatever URI the more string resource holds.
        assertEquals(Uri.parse(activity.getString(R.string.more)), shadowOf(activity).getNextStartedActivity().getData());

        activity.findViewById(R.id.layout_rate_app).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.alrarex.hindispeakingclock"), rate.getData());
    }

    @Test
    public void rateWithoutStoreToasts() {
        AW_MainActivity activity = launch(true);
        // With checkActivities set to true, starting an activity that nothing resolves throws
        // ActivityNotFoundException, much as on a device with no store app. The rate button must
        // then show the google_play_app toast instead.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.layout_rate_app).performClick();

        assertEquals(activity.getString(R.string.google_play_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyShowsBundledPolicyAndBackReturns() throws Exception {
        AW_MainActivity main = launch(true);
        main.findViewById(R.id.layout_privacy).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AW_Privacy.class.getName(), intent.getComponent().getClassName());

        // The intent captured from the launch screen is used to build AW_Privacy, so the privacy
        // screen starts exactly as it would from that click.
        AW_Privacy privacy = Robolectric.buildActivity(AW_Privacy.class, intent).setup().get();
        assertEquals("file:///android_asset/policy/policy.txt",
                shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
        // read returns -1 at end of file, so this fails if the bundled policy asset is missing or
        // empty.
        assertTrue(app.getAssets().open("policy/policy.txt").read() > 0);
        privacy.onBackPressed();
        // Back from the privacy screen starts the launch screen again.
        assertEquals(AW_MainActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensRateScreen() {
        AW_MainActivity activity = launch(true);
        activity.onBackPressed();

        // Back on the launch screen opens the rate screen instead of leaving the app.
        assertEquals(AW_Rate_Screen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void imageHelpersRotateAndReadExifOrientation() throws Exception {
        Bitmap rotated = AW_MainActivity.rotate(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), 90);
        // A quarter turn swaps the sides, so the 40 by 20 bitmap comes back 20 by 40.
        assertEquals(20, rotated.getWidth());
        assertEquals(40, rotated.getHeight());

        AW_MainActivity activity = launch(true);
        // A JPEG holding only an EXIF block whose orientation is 6 (rotate 90), and one without.
        File withExif = jpeg("withExif.jpg", new byte[]{(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0});
        // getCameraPhotoOrientation turns the EXIF tag into degrees. A file with no EXIF block
        // gives 0.
        assertEquals(90, activity.getCameraPhotoOrientation(activity, withExif.getPath()));
        assertEquals(0, activity.getCameraPhotoOrientation(activity, jpeg("plain.jpg", new byte[0]).getPath()));
    }

    private File jpeg(String name, byte[] segments) throws Exception {
        // Wraps the given segments in fixed leading and trailing markers and writes them to the
        // cache directory. An empty array gives a file holding only those markers, with no EXIF
        // data.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8});
            out.write(segments);
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD9});
        }
        return file;
    }
}
