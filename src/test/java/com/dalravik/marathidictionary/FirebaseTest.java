/*
 * Hands push messages to MyFirebaseMessagingService as Firebase delivers them, then checks what
 * gets posted. A message without a package opens the dashboard, one naming an app that is not
 * installed opens its store page, and an installed app or an empty message posts nothing. The last
 * test checks that a token refresh stores the token in the app's preferences and queues the global
 * subscription.
 */
package com.dalravik.marathidictionary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.google.firebase.messaging.FcmBroadcastProcessor;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push messages and token refresh, as Firebase hands them to the app's services.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppRun run = new AppRun();

    /** Hands the data to the app as Firebase does, through the service the manifest registers. */
    private List<Notification> push(String... data) throws InterruptedException {
        // A high-priority message, which the system hands over in the foreground
        Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE").addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        // Arguments come in key, value pairs, so an odd count runs past the end of the array.
        for (int i = 0; i < data.length; i += 2) {
            received.putExtra(data[i], data[i + 1]);
        }
        // The processor starts the registered service without running it, so the test takes the
        // started intent and builds the service itself.
        new FcmBroadcastProcessor(context).process(received);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyFirebaseMessagingService.class.getName(), start.getComponent().getClassName());
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class, start)
                .create().startCommand(0, 1).get();
        // The service stops itself once it has handled the message. Waiting at most 100 × 50 ms,
        // five seconds in all, lets the notification be posted before it is read.
        for (int wait = 0; wait < 100 && !shadowOf(service).isStoppedBySelf(); wait++) {
            Thread.sleep(50);
        }
        // Every notification posted so far is returned, so an empty list means the message was
        // dropped.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent opens(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        // When the pending intent carries several intents, the last one is what the tap finally
        // opens.
        return intents[intents.length - 1];
    }

    @Test
    public void messageWithoutPackageOpensTheDashboard() throws InterruptedException {
        List<Notification> posted = push("title", "New words", "message", "Learn ten words today");
        assertEquals(1, posted.size());
        assertEquals("New words", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Learn ten words today", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(DashboardActivity.class.getName(), opens(posted.get(0)).getComponent().getClassName());
    }

    @Test
    public void messageForAnAppNotInstalledOpensItsStorePage() throws InterruptedException {
        // A device with a store app that opens market:// links
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        // Gives the device an activity that resolves market links, which the tap intent for an app
        // that is not installed needs.
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("market");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(store, links);
        List<Notification> posted = push("title", "New app", "package", "com.example.reader");
        assertEquals(1, posted.size());
        assertEquals("market://details?id=com.example.reader", opens(posted.get(0)).getDataString());
    }

    @Test
    public void messageForAnInstalledAppOrWithoutDataPostsNothing() throws InterruptedException {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.reader";
        shadowOf(context.getPackageManager()).installPackage(installed);
        // With the package installed, a message naming it posts nothing.
        assertEquals(0, push("title", "New app", "package", "com.example.reader").size());
        assertEquals(0, push().size());
    }

    @Test
    public void tokenRefreshStoresTheTokenAndSubscribesToGlobal() {
        // Starting the init provider sets Firebase up as app start does.
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class,
                "com.dalravik.marathidictionary.firebaseinitprovider");
        // The FCM server can't be had: its token is put where firebase-iid keeps the one it got
        String token = "test-token-for-this-device";
        SharedPreferences firebase = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        // The token is written under the key and in the format that firebase-iid reads, so no
        // network fetch is needed.
        firebase.edit().putString("|T|100000000000|*", "{\"token\":\"" + token + "\",\"appVersion\":\"1\",\"timestamp\":"
                + System.currentTimeMillis() + "}").commit();

        // The refresh is called directly; settle then runs any work it queued before the checks.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        run.settle();
        assertEquals(token, context.getSharedPreferences("smartdicthindi", Context.MODE_PRIVATE).getString("GCM_ID", null));
        assertEquals("S!global,", firebase.getString("topic_operation_queue", ""));
    }
}
