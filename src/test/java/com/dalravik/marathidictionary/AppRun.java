/*
 * Drives the app through Robolectric as a launcher start would. splash builds MainActivity, and
 * dashboard waits for the splash's work and builds DashboardActivity from the intent the splash
 * started. Every AsyncTask goes to the paused background executor, which runs nothing until settle
 * drains it. A test therefore has to call settle after any step that starts work.
 */
package com.dalravik.marathidictionary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as the launcher does, for the start and the tests. The AsyncTasks run on an
 * executor that settle() drains, so each step ends in a known state.
 */
class AppRun {
    final PausedExecutorService background = new PausedExecutorService();

    AppRun() {
        // This is done in the constructor, so it is in place before any activity can start a task.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    MainActivity splash(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Runs the queued background work and the main looper until both are idle. */
    void settle() {
        // Background tasks post results to the main looper, and main-looper code can queue more
        // tasks, so the two alternate until a pass runs no task.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the splash hands over to, started from the intent it sent. */
    ActivityController<DashboardActivity> dashboard(MainActivity splash) {
        // The splash's work has to finish first; only then is the next started activity recorded.
        settle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup();
        settle();
        return dashboard;
    }

    /** A first launch from the launcher through the import to the dashboard. */
    ActivityController<DashboardActivity> launch() {
        return dashboard(splash(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
    }

    /** The dashboard page of that type, among the fragments the pager has made. */
    static <T extends Fragment> T page(DashboardActivity dashboard, Class<T> type) {
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            // The fragment manager holds only the pages the pager has made: the shown one and its
            // neighbours. Games appears only once page 1 or 2 is current.
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }
}
