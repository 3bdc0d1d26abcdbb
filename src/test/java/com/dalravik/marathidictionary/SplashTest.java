/*
 * Runs MainActivity, the launcher splash, under Robolectric: a first launch imports the word data
 * in ten parts and then hands off to the dashboard, later launches go straight there, and a
 * "package" extra sends it to a store page. AppRun prepares an already imported app for the
 * later-launch tests.
 */
package com.dalravik.marathidictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dalravik.marathidictionary.utility.DBHelper;
import com.dalravik.marathidictionary.utility.TLStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The splash: its import, the hand-off to the dashboard and the store link.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final AppRun run = new AppRun();
    /**
     * The intent the home screen would send, reused for every splash launch here.
     */
    private final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    private String nextActivity(MainActivity splash) {
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLaunchImportsEveryPartThenOpensTheDashboard() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity splash = controller.get();
        run.settle();

        assertEquals("Initializing...(100%)", ((TextView) splash.findViewById(R.id.init)).getText().toString());
        assertEquals(150, new DBHelper(splash).getMaxId());
        // Each of the ten parts keeps its own flag, so all ten must read "1" after one full run.
        for (int part = 1; part <= 10; part++) {
            assertEquals("1", new TLStorage(splash).getValueString("init" + part));
        }
        assertEquals(DashboardActivity.class.getName(), nextActivity(splash));
        assertTrue(splash.isFinishing());

        // Stopping the splash ends the view action; the log shows start first, then end, with the
        // same title and URL.
        controller.pause().stop();
        assertEquals("start ViewAction \"English Marathi Dictionary\" http://dictionary-app.example",
                ShadowLog.getLogsForTag("FirebaseUserActions").get(0).msg);
        assertEquals("end ViewAction \"English Marathi Dictionary\" http://dictionary-app.example",
                ShadowLog.getLogsForTag("FirebaseUserActions").get(1).msg);
    }

    @Test
    public void laterLaunchSkipsTheImport() {
        run.launch();
        MainActivity splash = run.splash(launcher);
        assertEquals(DashboardActivity.class.getName(), nextActivity(splash));
        // Zero tasks run means the splash queued no import work, and the count staying at 150
        // shows no row was added twice.
        assertEquals(0, run.background.runAll());
        assertEquals(150, new DBHelper(splash).selectWords("SELECT * FROM hdd").size());
    }

    @Test
    public void packageExtraOpensItsStorePage() {
        // The extra's package name goes into the market details link.
        MainActivity splash = run.splash(new Intent(launcher).putExtra("package", "com.example.reader"));
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.reader", store.getDataString());
    }
}
