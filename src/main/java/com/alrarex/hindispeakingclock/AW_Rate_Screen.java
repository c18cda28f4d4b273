/*
 * Shows a rating prompt whose panels, buttons and five star images are sized as fractions of the
 * screen, against a 1080 by 1920 reference layout. The "now" button opens a view intent whose URI
 * is a string resource followed by this app's package name. It is started for result with request
 * code 1, and onActivityResult then sends the user to AW_MainActivity. The "later" button and the
 * back key both open AW_Exit_Screen, and every exit path finishes this activity.
 */
package com.alrarex.hindispeakingclock;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class AW_Rate_Screen extends AppCompatActivity {

    RelativeLayout relative_top, relative_bottom, relative_center, relative_star;
    TextView tv_rate;
    ImageView img_now, img_later, img_1, img_2, img_3, img_4, img_5;
    int screenwidth, screenheight;
    DisplayMetrics metrics;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aw_activity_rate);
        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        relative_top = findViewById(R.id.relative_top);
        relative_bottom = findViewById(R.id.relative_bottom);
        relative_center = findViewById(R.id.relative_center);
        relative_star = findViewById(R.id.relative_star);
        tv_rate = findViewById(R.id.tv_rate);
        img_later = findViewById(R.id.img_later);
        img_now = findViewById(R.id.img_now);
        img_1 = findViewById(R.id.img_1);
        img_2 = findViewById(R.id.img_2);
        img_3 = findViewById(R.id.img_3);
        img_4 = findViewById(R.id.img_4);
        img_5 = findViewById(R.id.img_5);
        // Each size multiplies the pixel dimension before dividing by the reference, so integer
        // division keeps precision. On a 720 by 1280 screen the width is 720*865/1080 = 576 and
        // the height 1280*150/1920 = 100. Dividing first (865/1080) would give 0.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relative_top.getLayoutParams();
        layoutParams.width = screenwidth * 865 / 1080;
        layoutParams.height = screenheight * 150 / 1920;
        // The top margin is 300/1920 of the height, for example 1280*300/1920 = 200 px on a 1280
        // px tall screen.
        layoutParams.setMargins(0, screenheight * 300 / 1920, 0, 0);
        relative_top.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) relative_bottom.getLayoutParams();
        layoutParams1.width = screenwidth * 750 / 1080;
        layoutParams1.height = screenheight * 150 / 1920;
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relative_bottom.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) relative_star.getLayoutParams();
        layoutParams2.width = screenwidth * 500 / 1080;
        layoutParams2.height = screenheight * 100 / 1920;
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relative_star.setLayoutParams(layoutParams2);

        RelativeLayout.LayoutParams layoutParams8 = (RelativeLayout.LayoutParams) relative_center.getLayoutParams();
        layoutParams8.width = screenwidth * 865 / 1080;
        layoutParams8.height = screenheight * 705 / 1920;
        relative_center.setLayoutParams(layoutParams8);

        // The cast requires the image's parent in the layout to be a LinearLayout; any other
        // parent type throws ClassCastException here.
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) img_now.getLayoutParams();
        layoutParams3.width = screenwidth * 230 / 1080;
        layoutParams3.height = screenheight * 95 / 1920;
        layoutParams3.gravity = Gravity.CENTER;
        img_now.setLayoutParams(layoutParams3);
        // Both buttons receive the same LayoutParams object, so they share one size and any later
        // change to it affects both.
        img_later.setLayoutParams(layoutParams3);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) img_1.getLayoutParams();
        layoutParams4.width = screenwidth * 62 / 1080;
        layoutParams4.height = screenheight * 60 / 1920;
        layoutParams4.gravity = Gravity.CENTER;
        // One params object is shared by all five stars, each 62/1080 of the width by 60/1920 of
        // the height.
        img_1.setLayoutParams(layoutParams4);
        img_2.setLayoutParams(layoutParams4);
        img_3.setLayoutParams(layoutParams4);
        img_4.setLayoutParams(layoutParams4);
        img_5.setLayoutParams(layoutParams4);

        img_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any exception while building or starting the intent, such as no app able to
                    // handle the URI, is caught, and a toast with a string resource is shown
                    // instead.
                    Uri uri = Uri.parse(getResources().getString(R.string.rate_app_link) + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // Request code 1 is the value onActivityResult checks. The result code is
                    // never examined, so returning by any means leads to the main screen.
                    startActivityForResult(goToMarket, 1);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.google_play_app), 100).show();
                }
            }
        });

        img_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(AW_Rate_Screen.this, AW_Exit_Screen.class);
                startActivity(it);
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, issued by the "now" button, triggers navigation; other codes get
        // only the superclass handling.
        if (requestCode == 1) {
            Intent it = new Intent(AW_Rate_Screen.this, AW_MainActivity.class);
            startActivity(it);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. The exit screen is then started and this activity
        // finished explicitly.
        super.onBackPressed();
        Intent it = new Intent(AW_Rate_Screen.this, AW_Exit_Screen.class);
        startActivity(it);
        finish();
    }
}
