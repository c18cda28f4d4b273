/*
 * Runs the entry screen. It checks connectivity, settles ad consent, loads a banner and an
 * interstitial ad, and asks for storage permission. When the start image is tapped, it opens the
 * speaking clock screen. goToMain runs either at once or from the consent callback, so the ad
 * objects may not exist yet while the consent dialog is open. Views are sized from a 1080 by 1920
 * design grid scaled to the real display, and the bottom row opens the share, more-apps, rate and
 * privacy actions. Two helpers read the EXIF rotation of an image and rotate a bitmap.
 */
package com.alrarex.hindispeakingclock;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lf.handler.AW_RequestPermissionHandler;

import java.io.File;

public class AW_MainActivity extends AppCompatActivity {
    /**
     * Request code passed to the permission handler along with the storage permission pair, so the
     * result can be matched to this request.
     */
    public static final int MY_PERMISSIONS_REQUEST_CODE = 123;
    public static Bitmap imageBMP;
    /**
     * Holds the external storage state read in onCreate. When it equals MEDIA_MOUNTED the temp
     * file goes on external storage, otherwise in the app's own files directory.
     */
    public static String DEVICE_STATE;
    File mTemp;
    Uri imageUri;
    String path;
    DisplayMetrics metrics;
    int screenwidth, screenheight;
    AdView adView;

    ImageView img_start;
    /**
     * Set in onCreate to a name with a leading slash, which File joins under the chosen parent
     * directory.
     */
    public static String TEMP_FILE_Name;
    private final int RESULT_GALLERY = 222;
    private final int REQUEST_CAMERA = 111;
    RelativeLayout relative_popup, relative_app_name, relative_top, relative_main, relative_bottom;
    LinearLayout layout_more_app, layout_rate_app, layout_share_app, layout_privacy;
    ImageView img_more_app, img_rate_app, img_share_app, img_privacy;
    TextView tv_more_app, tv_rate_app, tv_share_app, tv_privacy;
    ImageView img_logo;
    InterstitialAd interstitialAd;
    /**
     * Replaced with a new handler in goToMain before the permission request is made from there.
     */
    AW_RequestPermissionHandler mRequestPermissionHandler = new AW_RequestPermissionHandler();
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aw_activity_main);
        RelativeLayout relativeLayout = findViewById(R.id.rrr);


        // getNetworkInfo returns null for a network type the device does not have, which is why
        // both results are checked below.
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // A device may lack one of the two radios, so each NetworkInfo is null-checked where it is
        // dereferenced; the non-short-circuit | still evaluates both sides.
        if (mWifi != null | mMobile != null) {
            if ((mWifi != null && mWifi.isConnected()) | (mMobile != null && mMobile.isConnected())) {
                // The big background is applied only when Wi-Fi or mobile data is connected;
                // otherwise the layout keeps its own background and a toast is shown.
                relativeLayout.setBackground(getResources().getDrawable(R.drawable.big));
            } else {
                String text = "No Internet Connection";
                Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
                toast.show();
            }
        } else {
            String text = "No Internet Connection";
            Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
            toast.show();
        }
        // consentSDK must be built here because the checkConsent call below uses it.
        initConsentSDK(this);

        // The isDone flag is written only by setPref in the EEA consent callback. An online user
        // outside the EEA is therefore located again on every launch, while an offline start skips
        // consent and goes straight to the ads.
        if (!isConsentDone() && isNetworkAvailable()) {
            if (ConsentSDK.isUserLocationWithinEea(this)) {
                consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                    @Override
                    public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                        setPref();
                        // The consent dialog is held statically by ConsentSDK.Builder and is
                        // closed here before goToMain continues.
                        ConsentSDK.Builder.dialog.dismiss();
                        goToMain();
                    }
                });

            } else {
                goToMain();
            }
        } else {
            goToMain();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        TEMP_FILE_Name = "/temp_100.jpg";
        DEVICE_STATE = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(DEVICE_STATE)) {
            mTemp = new File(Environment.getExternalStorageDirectory(),
                    TEMP_FILE_Name);
        } else {
            mTemp = new File(getFilesDir(), TEMP_FILE_Name);
        }
        img_start = findViewById(R.id.img_start);

        layout_more_app = findViewById(R.id.layout_more_app);
        layout_rate_app = findViewById(R.id.layout_rate_app);
        layout_share_app = findViewById(R.id.layout_share_app);
        layout_privacy = findViewById(R.id.layout_privacy);

        img_share_app = findViewById(R.id.img_share_app);
        img_rate_app = findViewById(R.id.img_rate_app);
        img_more_app = findViewById(R.id.img_more_app);
        img_privacy = findViewById(R.id.img_privacy);

        img_logo = findViewById(R.id.img_logo);
        relative_popup = findViewById(R.id.relative_popup);
        relative_app_name = findViewById(R.id.relative_app_name);
        relative_top = findViewById(R.id.relative_top);
        relative_main = findViewById(R.id.relative_main);
        relative_bottom = findViewById(R.id.relative_bottom);


        // Each size is a design value on a 1080 by 1920 grid, scaled to the display with integer
        // division. On a 720 by 1280 screen the width is 381*720/1080 = 254, the height is
        // 309*1280/1920 = 206 and the top margin is 500*1280/1920 = 333.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) relative_top.getLayoutParams();
        params1.width = 381 * metrics.widthPixels / 1080;
        params1.height = 309 * metrics.heightPixels / 1920;
        params1.setMargins(0, 500 * metrics.heightPixels / 1920, 0, 0);
        relative_top.setLayoutParams(params1);

        RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) relative_bottom.getLayoutParams();
        // 1080 over 1080 gives the full display width.
        params5.width = 1080 * metrics.widthPixels / 1080;
        params5.height = 500 * metrics.heightPixels / 1920;
        relative_bottom.setLayoutParams(params5);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) relative_app_name.getLayoutParams();
        params2.width = 1080 * metrics.widthPixels / 1080;
        params2.height = 200 * metrics.heightPixels / 1920;
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        relative_app_name.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) img_logo.getLayoutParams();
        params3.width = 490 * metrics.widthPixels / 1080;
        params3.height = 60 * metrics.heightPixels / 1920;
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_logo.setLayoutParams(params3);


        // Pinned to the bottom of the parent with a gap of 15 grid units, which is 15*1280/1920 =
        // 10 pixels on a 1280-tall screen.
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) relative_popup.getLayoutParams();
        params4.width = 1080 * metrics.widthPixels / 1080;
        params4.height = 200 * metrics.heightPixels / 1920;
        params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params4.setMargins(0,0,0,15 * metrics.heightPixels / 1920);
        relative_popup.setLayoutParams(params4);




        // One LayoutParams object is shared by all four icons, so a later change to it resizes
        // every icon together.
        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) img_share_app.getLayoutParams();
        params6.width = 210 * metrics.widthPixels / 1080;
        params6.height = 165 * metrics.heightPixels / 1920;
        params6.gravity = Gravity.CENTER;
        img_share_app.setLayoutParams(params6);
        img_rate_app.setLayoutParams(params6);
        img_more_app.setLayoutParams(params6);
        img_privacy.setLayoutParams(params6);



        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) img_start.getLayoutParams();
        params7.width = 794 * metrics.widthPixels / 1080;
        params7.height = 274 * metrics.heightPixels / 1920;
        params7.gravity = Gravity.CENTER;
        img_start.setLayoutParams(params7);



        relative_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE removes the popup from the layout, so it no longer takes up space.
                relative_popup.setVisibility(View.GONE);

            }
        });
        // interstitialAd is created in goToMain; a click before that runs, while consent is still
        // asked, finds no ad and opens the clock at once.
        img_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The storage permission request runs first on each tap, and the navigation below
                // does not wait for its result.
                handleButtonClicked();
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    // The listener is set at tap time so that closing the ad opens the clock and
                    // finishes this screen; without it, the closed ad would leave the user on this
                    // screen.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(AW_MainActivity.this, AW_Speak_Clock.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(AW_MainActivity.this, AW_Speak_Clock.class);
                    startActivity(intent);
                    finish();
                }
            }
        });



        layout_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the download string, a tab, the app name, a space, and then
                // the share link with the package name appended.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download) + "\t" + getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.share_app_link) + getPackageName());
                AW_MainActivity.this.startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_app_using)));
            }
        });

        layout_more_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more)));
                startActivity(intent);
            }
        });
        layout_rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The address is the rate link resource followed by the package name.
                    // startActivity throws when no app can open it, and the catch turns that into
                    // a toast.
                    Uri uri = Uri.parse(getResources().getString(R.string.rate_app_link) + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.google_play_app), 100).show();
                }

            }
        });

        layout_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AW_MainActivity.this, AW_Privacy.class);
                startActivity(intent);
                // This screen finishes here, so the privacy screen has to start it again on back.
                finish();
            }
        });

    }

    private void handleButtonClicked() {
        // The listener takes no action on either outcome, so nothing that calls this method waits
        // on the grant.
        mRequestPermissionHandler.requestPermission(this, permissions, MY_PERMISSIONS_REQUEST_CODE, new AW_RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * Rotates the whole bitmap about its origin and lets createBitmap fit the result, so 90 or 270
     * degrees swap the sides: a 400 by 300 input becomes 300 by 400. Filtering is turned on for
     * the resampling.
     */
    public static Bitmap rotate(Bitmap in, int angle) {
        int w = in.getWidth();
        int h = in.getHeight();

        Matrix mtx = new Matrix();
        mtx.setRotate(angle);

        return Bitmap.createBitmap(in, 0, 0, w, h, mtx, true);
    }

    /**
     * Reads the EXIF orientation tag of the file at imagePath and returns the matching angle in
     * degrees.
     */
    public int getCameraPhotoOrientation(Context context, String imagePath) {
        int rotate = 0;
        try {
            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only the three rotation tags map to an angle; normal, flipped, transposed or missing
            // orientation all leave 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            // A file that cannot be opened or parsed is printed here and leaves the result at 0.
            e.printStackTrace();
        }
        return rotate;
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first, and then the rate screen is started.
        super.onBackPressed();
        Intent intent = new Intent(this, AW_Rate_Screen.class);
        startActivity(intent);

    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        // The request is built through ConsentSDK, the same way as for the banner.
        final AdRequest adRequest = ConsentSDK.getAdRequest(this);
        interstitialAd.loadAd(adRequest);
    }

    private ConsentSDK consentSDK;

    private void initConsentSDK(final Context context) {
        // Builds the consent helper with a log tag, the privacy policy address and the publisher
        // id from resources.
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(getString(R.string.publisher_id))
                .build();
    }

    private void goToMain() {
        // Both ad loads start here, so neither ad exists until consent has been settled in
        // onCreate.
        loadInterstitial();
        loadBanner();
        mRequestPermissionHandler = new AW_RequestPermissionHandler();
        handleButtonClicked();
    }

    void setPref() {
        // Writes the isDone flag into the consentpreff file; apply saves it in the background.
        SharedPreferences pref = getSharedPreferences("consentpreff", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = pref.edit();
        et.putBoolean("isDone", true);
        et.apply();
    }

    boolean isConsentDone() {
        SharedPreferences pref = getSharedPreferences("consentpreff", Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install or cleared data starts the consent check again.
        return pref.getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Checks only the active network, unlike the per-type checks in onCreate; no active
        // network counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadBanner() {
        // The banner view is looked up here, which works because setContentView ran at the start
        // of onCreate.
        adView = findViewById(R.id.adView);
        final AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

}
