/*
 * Stand-in for Firebase (com.google.firebase:firebase-iid), which is not available to this build.
 * Only the members the app calls are provided.
 */
package com.google.firebase.iid;

import java.util.UUID;

/**
 * The token is made on this device: a random value created on first use and kept for the life of
 * the process.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }

}
