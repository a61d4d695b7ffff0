// Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served here): a credential to sign in with.
package com.google.firebase.auth;

public class AuthCredential {
    /** The Google ID token the credential was made from. */
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
