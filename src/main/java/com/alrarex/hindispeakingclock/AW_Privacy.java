/*
 * Shows the bundled policy text from the app's assets in a WebView, with JavaScript enabled and
 * the screen kept awake.
 */
package com.alrarex.hindispeakingclock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.webkit.WebView;

public class AW_Privacy extends AppCompatActivity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aw_activity_privacy);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.loadUrl("file:///android_asset/policy/policy.txt");

    }


    @Override
    public void onBackPressed() {
        // The main screen finishes itself when it opens this one, so going back starts it again
        // and then closes this screen.
        super.onBackPressed();
        startActivity(new Intent(this, AW_MainActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


}
