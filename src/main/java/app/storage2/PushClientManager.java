package app.storage2;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * The push client id reported with push feedback: this install's FCM registration token. It is
 * fetched from Firebase when the manager is first used and is "" until Firebase answers (or when
 * Firebase is not set up).
 */
public class PushClientManager {
    public static final PushClientManager INSTANCE = new PushClientManager();

    public volatile String clientId = "";

    public static PushClientManager getInstance() {
        return INSTANCE;
    }

    public PushClientManager() {
        try {
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
                if (token != null) {
                    clientId = token;
                }
            });
        } catch (IllegalStateException e) {
            // no default FirebaseApp in this process
            Log.w("PushClientManager", "Firebase not initialized: " + e.getMessage());
        }
    }

    public String getClientId() {
        return clientId;
    }

    public String getPushClientId() {
        return clientId;
    }
}
