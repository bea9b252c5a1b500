// Stand-in for com.google.firebase.database.ValueEventListener (firebase-database is not served by the
// package registry): the same interface; FirebaseDatabase's stand-in calls it on the main thread.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
