/*
 * Schedules and handles the daily word-of-the-day broadcast. createAlarm sets one repeating
 * wake-up alarm aimed at this receiver. onReceive reads the on/off switch and the word count from
 * TLStorage, gets the words from DBHelper.createWOD, and posts them in one notification whose tap
 * opens DashboardActivity.
 */
package com.dalravik.marathidictionary;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalravik.marathidictionary.utility.DBHelper;
import com.dalravik.marathidictionary.utility.DBTableWord;
import com.dalravik.marathidictionary.utility.TLHelper;
import com.dalravik.marathidictionary.utility.TLStorage;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The daily word-of-the-day alarm and its receiver. When it fires, unless the notification is
 * switched off, it picks wod_count new words (3 when none is stored) and posts them in one
 * notification that opens the dashboard.
 */
public class WordOfDayAlarm extends BroadcastReceiver {

    /**
     * This is the request code of both pending intents and the notification id. The broadcast and
     * activity pending intents stay apart because they are of different kinds.
     */
    private static final int REQUEST_CODE = 124;
    private static final String CHANNEL_ID = "wod";

    /**
     * Sets a daily repeating alarm at hour:minute, the next such time from now. Hour 24 is
     * midnight. Setting it again replaces the one before, as the pending intent is the same.
     */
    public static void createAlarm(Context context, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // The modulo lets 24 mean midnight; a larger hour wraps too, so 25 becomes 1.
        calendar.set(Calendar.HOUR_OF_DAY, hour % 24);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time at or before now moves to tomorrow: at 09:30, hour 8 gives tomorrow 08:00, while
        // hour 10 gives today 10:00.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE,
                new Intent(context, WordOfDayAlarm.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires on wall-clock time even while the device sleeps, then repeats every
        // INTERVAL_DAY after the first trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TLStorage sto = new TLStorage(context);
        // Only the stored value "0" turns the notification off; an empty value leaves it on.
        if (sto.getValueString(SettingsActivity.KEY_WOD_STATUS).equalsIgnoreCase("0")) {
            return;
        }
        String count = sto.getValueString(SettingsActivity.KEY_WOD_COUNT);
        ArrayList<DBTableWord> words = new DBHelper(context).createWOD(count.isEmpty() ? 3 : Integer.parseInt(count));

        StringBuilder text = new StringBuilder();
        for (DBTableWord word : words) {
            // Separators go only between entries, so three words make three lines with no trailing
            // newline.
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(TLHelper.capitalize(word.en)).append(" – ").append(word.ar);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, REQUEST_CODE,
                new Intent(context, DashboardActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Android 8 and later need a channel; creating it again with the same id on each alarm is
        // allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "Word of the day", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentTitle("Word of the day")
                .setContentText(text)
                .setStyle(new Notification.BigTextStyle().bigText(text))
                .setSmallIcon(R.drawable.icon_play)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // A fixed id means a new day's notification replaces the previous one if it is still
        // shown.
        notificationManager.notify(REQUEST_CODE, builder.build());
    }
}
