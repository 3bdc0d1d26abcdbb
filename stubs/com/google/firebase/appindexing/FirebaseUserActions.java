package com.google.firebase.appindexing;

import android.util.Log;

/**
 * Stand-in for firebase-appindexing's FirebaseUserActions, which no registry serves: there is no
 * app indexing service here, so the start and the end of each action are reported to the log.
 */
public class FirebaseUserActions {
    private static final String TAG = "FirebaseUserActions";
    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

    public static FirebaseUserActions getInstance() {
        return INSTANCE;
    }

    /**
     * Only logs and returns nothing in this stub, unlike Firebase, whose start returns a Task and
     * records the action.
     */
    public void start(Action action) {
        Log.i(TAG, "start " + action);
    }

    public void end(Action action) {
        Log.i(TAG, "end " + action);
    }
}
