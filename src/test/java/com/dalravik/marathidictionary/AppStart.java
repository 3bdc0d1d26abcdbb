/*
 * Runs the app start as one Robolectric test and prints what it sees: each text the splash's init
 * view shows during the import, whether the splash finished, the activity it handed over to, and
 * the dashboard's page titles. It asserts nothing, so it fails only if the start itself throws.
 */
package com.dalravik.marathidictionary;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): launches MainActivity as the launcher does, lets the import run, follows the
 * hand-off into DashboardActivity and prints what the screens show. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        AppRun run = new AppRun();
        MainActivity splash = run.splash(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ((TextView) splash.findViewById(R.id.init)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                System.out.println("Splash: " + s);
            }
        });
        DashboardActivity dashboard = run.dashboard(splash).get();
        System.out.println("Splash finished: " + splash.isFinishing() + ", now showing " + dashboard.getLocalClassName());
        PagerAdapter pages = ((ViewPager) dashboard.findViewById(R.id.pager)).getAdapter();
        for (int i = 0; i < pages.getCount(); i++) {
            System.out.println("Dashboard page " + (i + 1) + ": " + pages.getPageTitle(i));
        }
    }
}
