// Stand-in for a Firebase Realtime Database error: carries a message. The in-process tree never
// cancels a listener, so only callers and tests create these.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
