/*
 * Language picker. onCreate fills static parallel lists of language names, locale codes and
 * selection flags, wraps them into AW_LanguageData rows, and hands those rows to
 * AW_LanguageRecycleAdapter in a vertical RecyclerView. The adapter handles a row tap: it stores
 * the choice and returns to AW_Change_Settings. The back icon and the back key also return there;
 * the back key first shows an interstitial ad when one has finished loading.
 */
package com.alrarex.hindispeakingclock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class AW_LanguageActivity extends Activity
{
    RecyclerView myRecycleView;
    /**
     * These static fields are shared by every instance of this activity and by any code that reads
     * them directly. add_language_data replaces lngDataList each time it is called.
     */
    static AW_LanguageRecycleAdapter mAdapter;
    public static ArrayList<String> lng = new ArrayList<String>();
    public static ArrayList<String> lng_code = new ArrayList<String>();
    public static ArrayList<Boolean> lng_set = new ArrayList<Boolean>();
    public static ArrayList<AW_LanguageData> lngDataList;

    PowerManager.WakeLock wl;
    DisplayMetrics metrics;
    int screenheight, screenwidth;

    public static SharedPreferences shareprefkey;

    TextView toolbar_title;
    ImageView img_back;

    InterstitialAd interstitialAd;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.aw_activity_language);
        // The interstitial is created here, before any back press can reach onBackPressed, which
        // calls isLoaded on it.
        loadInterstitial();
        toolbar_title = findViewById(R.id.tv_toolbar);
        toolbar_title.setText("Select Language");
        img_back = findViewById(R.id.img_back);
        myRecycleView = findViewById(R.id.recycler_view1);
        loadBanner();


        // On a 1080 by 1920 screen the back icon is 70 by 70 px. Other screens scale width and
        // height by their own width and height, so the icon can become non-square.
        LinearLayout.LayoutParams lp =(LinearLayout.LayoutParams) img_back.getLayoutParams();
        lp.width = (screenwidth*70) / 1080;
        lp.height = (screenheight*70)/1920;
        img_back.setLayoutParams(lp);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AW_LanguageActivity.this, AW_Change_Settings.class);
                startActivity(intent);
                finish();
            }
        });

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        myRecycleView.setLayoutManager(mLayoutManager);

        // This must run before the adapter is built, because lngDataList stays null until this
        // first call fills it.
        add_language_data();


        mAdapter = new AW_LanguageRecycleAdapter(this, lngDataList);
        myRecycleView.setAdapter(mAdapter);

    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // isLoaded is false while the ad request is still pending or after it has failed, and then
        // the activity moves on without an ad. When the ad is shown, the move to settings waits
        // until the user closes it.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(AW_LanguageActivity.this, AW_Change_Settings.class);
                    startActivity(intent);
                    finish();
                }
            });
            interstitialAd.show();

        } else {
            startActivity(new Intent(AW_LanguageActivity.this, AW_Change_Settings.class));
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Entries are matched by index across lng, lng_code and lng_set. The adapter saves the row
     * index as the chosen language, so inserting or reordering names without doing the same to the
     * codes changes what a stored index means. For example, index 15 pairs "Hindi" with "hi-IN".
     */
    public static void add_language_data() {

        // Cleared first so that repeated calls do not duplicate the names or the codes.
        lng.clear();
        lng.add("English INDIA");
        lng.add("English US");
        lng.add("English Australlia");
        lng.add("English British");

        lng.add("Indian Tamil");
        lng.add("Sri Lankan Tamil");
        lng.add("Bangla (Bangladesh)");
        lng.add("Bangla (India)");

        lng.add("CANADA_FRENCH");
        lng.add("German");
        lng.add("Japanese");
        lng.add("Korean ");
        lng.add("Polish");
        lng.add("Spanish ");
        lng.add("Swedish");

        lng.add("Hindi");
        lng.add("Indonesian");
        lng.add("Norwegian");
        lng.add("Portuguese");
        lng.add("Russian");
        lng.add("Turkish");

        lng.add("French");
        lng.add("Dutch");
        lng.add("Chinese ");
        lng.add("Danish ");


        // language code add
        lng_code.clear();
        lng_code.add("en-IN");
        lng_code.add("en_US");
        lng_code.add("en-AU");
        lng_code.add("en-GB");

        lng_code.add("ta-IN");
        lng_code.add("ta-LK");
        lng_code.add("bn-BD");
        lng_code.add("bn-IN");

        lng_code.add("fr_CA");
        lng_code.add("de_DE");
        lng_code.add("ja_JP");
        lng_code.add("ko_KR");
        lng_code.add("pl_PL");
        lng_code.add("es_ES");
        lng_code.add("sv_SE");

        lng_code.add("hi-IN");
        lng_code.add("id-ID");
        lng_code.add("no-NO");
        lng_code.add("pt-BR");
        lng_code.add("ru-RU");
        lng_code.add("tr-TR");

        lng_code.add("fr-FR");
        lng_code.add("nl-NL");
        lng_code.add("zh-TW");
        lng_code.add("da-DK");


        for (int i = 0; i < lng.size(); i++) {
            lng_set.add(false);
        }

        lngDataList = new ArrayList<AW_LanguageData>();

        for (int i = 0; i < lng.size(); i++) {
            AW_LanguageData lngd = new AW_LanguageData(lng.get(i), lng_set.get(i), lng_code.get(i));

            lngDataList.add(lngd);
        }


    }
    private void loadBanner() {
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }
}
