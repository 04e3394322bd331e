// Stand-in for the legacy Firebase realtime database client: one in-process database, shared by every URL.
package com.firebase.client;

public class FirebaseError {

    private final String message;

    public FirebaseError(String message) {
        this.message = message;
    }

    public RuntimeException toException() {
        return new RuntimeException(message);
    }
}
