/*
 * Turns incoming FCM data messages into one system notification. The data map is copied into a
 * Bundle, and sendNotification reads its "package", "title" and "message" keys. With a package,
 * the tap opens that app's store listing, and nothing is shown if the app is already installed;
 * without one, the tap opens DashboardActivity. A fixed request code and notification ID make each
 * new notification replace the one before it, while notification-only payloads are just logged.
 */
package com.dalravik.marathidictionary;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Used as both the PendingIntent request code and the notification ID, so at most one of these
     * notifications is shown at a time.
     */
    private static final int NOTIFICATION_REQUEST_CODE = 123;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        // Any exception while building the notification is logged here and does not escape the
        // service callback.
        try {
            // Only data payloads produce a notification; an empty data map skips sendNotification.
            if (remoteMessage.getData().size() > 0) {
                Log.e(TAG, "Message data payload: " + remoteMessage.getData());
                Bundle data = new Bundle();
                for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                    data.putString(entry.getKey(), entry.getValue());
                }
                sendNotification(data);
            }
            // The notification payload is logged but not used to build anything.
            if (remoteMessage.getNotification() != null) {
                Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            }
        } catch (Exception e) {
            Log.e(TAG, "Message not shown", e);
        }

    }

    private void sendNotificationFCM(String msg) {
        Log.e("MESSAGE",msg);
    }

    private void sendNotification(Bundle bundle) {
        Log.e("FCM DATA", bundle.toString());

        Intent fcmIntent = null;
        String packageStr;
        PendingIntent pendingIntent  = null;
        String title;
        String body;
        // The same ID names the channel created below and the builder's channel on Android O and
        // later.
        String channel_id = "smartapps";
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                // getString with a default gives "" for a missing key, so a message without
                // "package" takes the dashboard branch.
                packageStr = bundle.getString("package","");
                title = bundle.getString("title","");
                body = bundle.getString("message","");

                if(packageStr!=null && !packageStr.isEmpty() ) {
                    // An installed app gets no notification at all, since the method returns
                    // before anything is built.
                    if (appInstalledOrNot(packageStr)) {
                        Log.e("APP STATUS", "APP " + packageStr + " Already Installed");
                        return;
                    } else{
                        try {
                            Log.e("Market","market://details?id=" + packageStr);
                            fcmIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + packageStr));
                            // resolveActivity returns null when no installed app handles the
                            // market scheme; throwing here reuses the catch below to switch to the
                            // web URL.
                            if (fcmIntent.resolveActivity(getPackageManager()) == null) {
                                throw new android.content.ActivityNotFoundException();
                            }
                        } catch (android.content.ActivityNotFoundException anfe) {
                            Log.e("Store","https://play.google.com/store/apps/details?id=" + packageStr);
                            fcmIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageStr));

                        }
                    }

                } else { // No package given: open the dashboard
                    fcmIntent = new Intent(MyFirebaseMessagingService.this, DashboardActivity.class);
                }

                // On O and later a notification needs an existing channel; calling
                // createNotificationChannel with an ID that already exists does not add a second
                // channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channel_id,
                            "Play Store",
                            NotificationManager.IMPORTANCE_LOW);
                    channel.setDescription("Offer for you");
                    NotificationManager notificationManager = getSystemService(NotificationManager.class);
                    notificationManager.createNotificationChannel(channel);
                }

            // CLEAR_TOP applies to both the store intent and the dashboard intent.
            fcmIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Adds the parent activities declared for DashboardActivity under the tapped intent,
            // so Back from the opened screen goes through them.
            stackBuilder.addParentStack(DashboardActivity.class);
            stackBuilder.addNextIntent(fcmIntent);
            // With the fixed request code, FLAG_UPDATE_CURRENT reuses one PendingIntent and
            // replaces its intent data with this message's.
            pendingIntent = stackBuilder.getPendingIntent(NOTIFICATION_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);


            Notification.Builder notificationBuilder;

            // The channel ID constructor exists only from O; older versions use the plain builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder = new Notification.Builder(this,channel_id);
            } else {
                notificationBuilder = new Notification.Builder(this);
            }

            // setColor is only available from Lollipop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setColor(Color.GRAY);
            }
            notificationBuilder.setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setSmallIcon(R.drawable.icon_play)
                    .setContentIntent(pendingIntent);

            // Only store-link notifications get the large store icon; dashboard ones show the
            // small icon alone.
            if(packageStr!=null && !packageStr.isEmpty() ) {
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.drawable.google_play));
            }

            Notification notification = notificationBuilder.build();

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting with the same ID replaces any earlier notification from this service.
            notificationManager.notify(NOTIFICATION_REQUEST_CODE, notification);

    }

    /**
     * getPackageInfo throws NameNotFoundException when the package cannot be found, which is taken
     * to mean the app is not installed.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }
}
