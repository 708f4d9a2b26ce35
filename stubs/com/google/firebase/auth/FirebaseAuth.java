/*
 * Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth is a remote service and is not
 * served here in a pre-AndroidX form), written from the app's callers (HomeActivity only calls
 * FirebaseAuth.getInstance()). It is a plain process-wide singleton.
 */
package com.google.firebase.auth;

public class FirebaseAuth {

    private static FirebaseAuth sInstance;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }
}
