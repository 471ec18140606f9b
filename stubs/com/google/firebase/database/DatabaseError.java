package com.google.firebase.database;

/** Stand-in for the Firebase Realtime Database's error; the in-memory database raises none. */
public class DatabaseError {
}
