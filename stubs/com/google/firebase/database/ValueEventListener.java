// Stand-in for com.google.firebase.database.ValueEventListener (Firebase Realtime Database, not served
// by any registry): told the value at a location, once when attached and again after each change.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
