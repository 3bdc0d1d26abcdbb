/*
 * Drives the settings screen under Robolectric as a user reaches it: each test launches the app
 * through AppRun, taps the dashboard's settings menu item and builds SettingsActivity from the
 * intent that tap started. Tests then work the switch, the count and time dialogs and the Up
 * button, and read back what TLStorage holds and what the shadow AlarmManager has scheduled. The
 * alarm tests fire the scheduled PendingIntent by hand and check the notifications it posts
 * against the word tables read through DBHelper.
 */
package com.dalravik.marathidictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.dalravik.marathidictionary.utility.DBHelper;
import com.dalravik.marathidictionary.utility.DBTableWord;
import com.dalravik.marathidictionary.utility.TLHelper;
import com.dalravik.marathidictionary.utility.TLStorage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings, reached from the dashboard's menu, and the word-of-the-day alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final AppRun run = new AppRun();
    private DashboardActivity dashboard;
    private SettingsActivity settings;
    private TLStorage sto;

    @Before
    public void openFromTheMenu() {
        // Launching the dashboard first matters: fireAlarm and hourOf take alarms().get(0), and
        // before any change the only alarm is the one the dashboard scheduled.
        dashboard = run.launch().get();
        shadowOf(dashboard).clickMenuItem(R.id.action_settings);
        // setup() runs create, start and resume, so the views and the stored values they show are
        // ready before any test reads them.
        settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        sto = new TLStorage(settings);
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private List<Notification> fireAlarm() throws Exception {
        // Needs at least one scheduled alarm, else get(0) throws; sending the PendingIntent
        // delivers the broadcast the system would send at the trigger time.
        alarms().get(0).operation.send();
        run.settle();
        return shadowOf((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void switchAndWordCountAreStored() {
        Switch wod = settings.findViewById(R.id.switchWOD);
        assertTrue(wod.isChecked());
        assertEquals("3", text(R.id.txtWODNumber));
        wod.setChecked(false);
        // Each change of the switch is stored at once as "0" or "1", with no separate save step.
        assertEquals("0", sto.getValueString(SettingsActivity.KEY_WOD_STATUS));
        wod.setChecked(true);
        assertEquals("1", sto.getValueString(SettingsActivity.KEY_WOD_STATUS));

        settings.findViewById(R.id.btnChangeCount).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(30, settings.numberPicker.getMaxValue());
        settings.numberPicker.setValue(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.settle();
        assertEquals("5", text(R.id.txtWODNumber));
        assertEquals("5", sto.getValueString(SettingsActivity.KEY_WOD_COUNT));

        // The dialog opens again after it was closed
        settings.findViewById(R.id.btnChangeCount).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pickedHourIsStoredAndSetsTheDailyAlarm() {
        // The dashboard set the alarm at the default 8:00 when it started
        assertEquals("8:00 am", text(R.id.txtTime));
        assertEquals(8, hourOf(alarms().get(0)));

        // List position i stands for hour i + 1: position 12 gives hour 13, shown as 1:00 pm, and
        // position 23 gives hour 24.
        pickTime(12);
        assertEquals("1:00 pm", text(R.id.txtTime));
        assertEquals("13", sto.getValueString(SettingsActivity.KEY_WOD_TIME));
        // Still one alarm: a new time replaces the daily alarm rather than adding a second.
        assertEquals(1, alarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
        assertEquals(13, hourOf(alarm));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(WordOfDayAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The last entry, 12:00 AM, is hour 24: midnight
        pickTime(23);
        assertEquals("12:00 am", text(R.id.txtTime));
        assertEquals("24", sto.getValueString(SettingsActivity.KEY_WOD_TIME));
        assertEquals(0, hourOf(alarms().get(0)));
    }

    private void pickTime(int index) {
        settings.findViewById(R.id.btnChangeTime).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the row at that position with no row view; the position doubles as the id.
        dialog.getListView().performItemClick(null, index, index);
    }

    /**
     * Gives the hour of day in the default time zone after checking the trigger is on the hour and
     * still ahead, so an hour already past today must fall on the next day: 8:00 set at 9:30
     * triggers tomorrow at 8:00.
     */
    private static int hourOf(ShadowAlarmManager.ScheduledAlarm alarm) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(0, at.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        return at.get(Calendar.HOUR_OF_DAY);
    }

    @Test
    public void upClosesSettings() {
        // Up must be shown on the action bar for the tap on android.R.id.home to mean anything.
        assertTrue((settings.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void alarmPostsTheDaysWordsThatOpenTheDashboard() throws Exception {
        // Set straight in storage rather than through the count dialog.
        sto.setValueString(SettingsActivity.KEY_WOD_COUNT, "5");
        List<Notification> posted = fireAlarm();

        assertEquals(1, posted.size());
        DBHelper db = new DBHelper(settings);
        ArrayList<DBTableWord> words = db.selectWords("SELECT * FROM wod");
        assertTrue(words.size() >= 1 && words.size() <= 5);
        String text = posted.get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
        for (DBTableWord word : words) {
            // Each word of the day must match exactly one row of hdd on both en and ar.
            assertEquals(1, db.selectWords("SELECT * FROM hdd WHERE en = '" + word.en + "' AND ar = '" + word.ar + "'").size());
            assertTrue(text.contains(TLHelper.capitalize(word.en) + " – " + word.ar));
        }
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alarmPostsNothingWhenSwitchedOff() throws Exception {
        ((Switch) settings.findViewById(R.id.switchWOD)).setChecked(false);
        // Switching off leaves the alarm scheduled, since fireAlarm still finds one to send;
        // firing it must post no notification.
        assertEquals(0, fireAlarm().size());
    }
}
