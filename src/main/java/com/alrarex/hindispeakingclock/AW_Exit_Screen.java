/*
 * Exit confirmation screen. It loads a banner ad, keeps the screen on, and sizes its two panels
 * and its yes/no buttons in proportion to the display. The yes button or the back key finishes the
 * screen, and the no button returns to AW_MainActivity.
 */
package com.alrarex.hindispeakingclock;

import android.content.Intent;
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

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;

public class AW_Exit_Screen extends AppCompatActivity
{
    ImageView img_no,img_yes;
    TextView tv_exit;
    RelativeLayout relative_top,relative_bottom;
    DisplayMetrics metrics;
    int screenheight,screenwidth;
    AdView adView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aw_activity_exit);
        // This must come after setContentView, because loadBanner looks up the ad view in the
        // inflated layout.
        loadBanner();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        relative_top = findViewById(R.id.relative_top);
        relative_bottom=findViewById(R.id.relative_bottom);

        tv_exit = findViewById(R.id.tv_exit);
        img_no=findViewById(R.id.img_no);
        img_yes=findViewById(R.id.img_yes);

        // Sizes scale from a 1080 by 1920 reference design, multiplying before dividing to keep
        // integer precision. On a 720 by 1280 screen the panel height is 1280*300/1920 = 200 px,
        // and the top margin is 1280*400/1920 = 266 px after truncation. The casts assume that
        // both panels sit inside a RelativeLayout; otherwise a ClassCastException follows.
        RelativeLayout.LayoutParams llParams=(RelativeLayout.LayoutParams)relative_top.getLayoutParams();
        llParams.width = (screenwidth*1080) / 1080;
        llParams.height = (screenheight*300)/1920;
        llParams.setMargins(0,(screenheight*400)/1920,0,0);
        relative_top.setLayoutParams(llParams);

        RelativeLayout.LayoutParams llParams1=(RelativeLayout.LayoutParams)relative_bottom.getLayoutParams();
        llParams1.width = (screenwidth*800) / 1080;
        llParams1.height = (screenheight*300)/1920;
        llParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relative_bottom.setLayoutParams(llParams1);

        // One params object is given to both buttons, so they share size and centering, and any
        // later change to lp affects both. On a 1080-wide screen each button is 230 px wide.
        LinearLayout.LayoutParams lp =(LinearLayout.LayoutParams)img_yes.getLayoutParams();
        lp.width = (screenwidth*230) / 1080;
        lp.height = (screenheight*95)/1920;
        lp.gravity = Gravity.CENTER;
        img_yes.setLayoutParams(lp);
        img_no.setLayoutParams(lp);


        img_yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                finish();
            }

        });

        img_no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The no button starts a fresh AW_MainActivity and then closes this screen, so the
                // exit screen is not left on the back stack.
                Intent i=new Intent(AW_Exit_Screen.this,AW_MainActivity.class);
                startActivity(i);
                finish();
            }

        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
    }

    private void loadBanner() {
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }
}
