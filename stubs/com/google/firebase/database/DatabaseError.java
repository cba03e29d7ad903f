/*
 * Stand-in for Firebase Realtime Database's DatabaseError (see FirebaseDatabase). The in-memory
 * tree cancels no listener, so none is ever made; FirebaseUI's onCancelled calls toException.
 */
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }

    public DatabaseException toException() {
        return new DatabaseException("Listener cancelled", null);
    }
}
