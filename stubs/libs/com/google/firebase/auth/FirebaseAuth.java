// Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served here): there is no sign-in service here, so
// signing in takes the account the credential's Google ID token names (its claims sub, name, email, picture) as the user.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import org.json.JSONObject;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Signs in the account of the ID token (a JWT); fails when the token names no account. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        JSONObject claims;
        try {
            String[] parts = credential.idToken.split("\\.");
            claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), "UTF-8"));
        } catch (Exception e) {
            return Tasks.forException(new FirebaseException("The ID token cannot be read"));
        }
        String uid = claims.optString("sub");
        if (uid.isEmpty()) {
            return Tasks.forException(new FirebaseException("The ID token names no account"));
        }
        synchronized (this) {
            currentUser = new SignedInUser(uid, claims.optString("name", null), claims.optString("email", null), claims.optString("picture", null));
        }
        return Tasks.forResult(new AuthResult() {
        });
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private static final class SignedInUser extends FirebaseUser {
        private final String uid;
        private final String displayName;
        private final String email;
        private final String photoUrl;

        SignedInUser(String uid, String displayName, String email, String photoUrl) {
            this.uid = uid;
            this.displayName = displayName;
            this.email = email;
            this.photoUrl = photoUrl;
        }

        @Override
        public String getUid() {
            return uid;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String getEmail() {
            return email;
        }

        @Override
        public Uri getPhotoUrl() {
            return photoUrl == null ? null : Uri.parse(photoUrl);
        }

        @Override
        public String getPhoneNumber() {
            return null;
        }
    }
}
