// Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served here): makes credentials from Google sign-in tokens.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
