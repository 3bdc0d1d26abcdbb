/*
 * The main screen: a ViewPager whose adapter builds a new Search, Favourites or Games fragment for
 * each position and takes its titles from TITLES. onCreate also starts the text-to-speech engine
 * and the interstitial ad. The pages reach those two through speakNow and showAd. onCreate then
 * sets the daily word-of-the-day alarm from the stored hour, and onDestroy shuts the engine down.
 */
package com.dalravik.marathidictionary;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalravik.marathidictionary.ads.InterstitialAd;
import com.dalravik.marathidictionary.utility.TLStorage;

import java.util.Locale;

/**
 * Three pages, Search, Favourites and Games, in a ViewPager. Holds the text-to-speech engine and
 * the interstitial ad that the pages use, and schedules the word-of-the-day alarm at start-up.
 */
public class DashboardActivity extends AppCompatActivity {

    /**
     * Titles by position; the array's length is also the page count, so a new title needs a
     * matching case in getItem.
     */
    private static final String[] TITLES = {"Search", "Favourites", "Games"};
    private TextToSpeech tts;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // FragmentPagerAdapter's one-argument form calls setMenuVisibility on the page that comes
        // into view, which is when FragmentFavorite reloads.
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every position past 1 falls through to Games, so position 2 needs no case of its
                // own.
                if (position == 0) {
                    return new FragmentSearch();
                } else if (position == 1) {
                    return new FragmentFavorite();
                }
                return new FragmentGames();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });

        // The engine starts asynchronously: onInit runs later with the outcome, and US English is
        // set only when that outcome is SUCCESS.
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.US);
                }
            }
        });
        interstitialAd = new InterstitialAd(this);

        // SettingsActivity reschedules the alarm only when the hour changes; the stored hour, or
        // 8 when none is stored, is set here.
        String wodTime = new TLStorage(this).getValueString(SettingsActivity.KEY_WOD_TIME);
        // The minute is always 0, so the alarm fires on the hour; a stored "19" gives 19:00.
        WordOfDayAlarm.createAlarm(this, wodTime.isEmpty() ? 8 : Integer.parseInt(wodTime), 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void speakNow(String word) {
        // QUEUE_FLUSH drops whatever is still queued or being spoken, so a second tap interrupts
        // the first word.
        tts.speak(word, TextToSpeech.QUEUE_FLUSH, null);
    }

    public void showAd() {
        interstitialAd.loadAd();
        // A load is requested right before each show; what appears depends on InterstitialAd.
        interstitialAd.show();
    }

    @Override
    protected void onDestroy() {
        // The engine is released before super.onDestroy runs.
        tts.shutdown();
        super.onDestroy();
    }
}
