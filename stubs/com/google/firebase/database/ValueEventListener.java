package com.google.firebase.database;

/** Stand-in for the Firebase Realtime Database's listener for a node's value. */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
