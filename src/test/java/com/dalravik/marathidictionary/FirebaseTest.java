package com.dalravik.marathidictionary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push messages and token refresh, as Firebase hands them to the app's services (jobs 16, 17).
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppRun run = new AppRun();

    private List<Notification> push(String packageName) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("100000000000@gcm.googleapis.com")
                .addData("title", "New words").addData("message", "Learn ten words today");
        if (packageName != null) {
            message.addData("package", packageName);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent opens(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    @Test
    public void messageWithoutPackageOpensTheDashboard() {
        List<Notification> posted = push(null);
        assertEquals(1, posted.size());
        assertEquals("New words", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(DashboardActivity.class.getName(), opens(posted.get(0)).getComponent().getClassName());
    }

    @Test
    public void messageForAnAppNotInstalledOpensItsStorePage() {
        List<Notification> posted = push("com.example.reader");
        assertEquals(1, posted.size());
        assertEquals("market://details?id=com.example.reader", opens(posted.get(0)).getDataString());
    }

    @Test
    public void messageForAnInstalledAppPostsNothing() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.reader";
        shadowOf(context.getPackageManager()).installPackage(installed);
        assertEquals(0, push("com.example.reader").size());
    }

    @Test
    public void tokenRefreshStoresTheTokenAndSubscribesToGlobal() {
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class,
                "com.dalravik.marathidictionary.firebaseinitprovider");
        // The FCM server can't be had: its token is put where firebase-iid keeps the one it got
        String token = "test-token-for-this-device";
        SharedPreferences firebase = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        firebase.edit().putString("|T|100000000000|*", "{\"token\":\"" + token + "\",\"appVersion\":\"1\",\"timestamp\":"
                + System.currentTimeMillis() + "}").commit();

        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        run.settle();
        assertEquals(token, context.getSharedPreferences("smartdicthindi", Context.MODE_PRIVATE).getString("GCM_ID", null));
        assertEquals("S!global,", firebase.getString("topic_operation_queue", ""));
    }
}
