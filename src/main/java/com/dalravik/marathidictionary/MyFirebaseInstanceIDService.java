/*
 * On each token refresh, reads the new Firebase instance ID token, saves it under "GCM_ID" in the
 * "smartdicthindi" preferences, passes it to sendRegistrationToServer, and subscribes to each
 * topic listed in TOPICS.
 */
package com.dalravik.marathidictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    /**
     * Every entry is subscribed again on each token refresh.
     */
    private static final String[] TOPICS = {"global"};


    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG, "Refreshed token: " + refreshedToken);
        // Save the token to SharedPreferences
        SharedPreferences mSharedPreferences = getSharedPreferences("smartdicthindi", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("GCM_ID", refreshedToken);
        // commit writes synchronously, so the token is stored before the topic subscription
        // starts.
        editor.commit();
        sendRegistrationToServer(refreshedToken);

        subscribeTopics();
    }

    private void subscribeTopics() {
        for (String topic : TOPICS) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }

    private void sendRegistrationToServer(String token) {
    }
}
