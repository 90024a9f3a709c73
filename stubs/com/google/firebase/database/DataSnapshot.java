// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database, not served by any
// registry): the value at a location at one moment (null when nothing is stored there; a Map of the
// children for an inner node). Only the members the app calls.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
