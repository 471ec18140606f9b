package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth, a sign-in service not served here: nobody is signed in until the
 * start or a test signs a uid in.
 */
public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    /** Signs uid in, in place of the real sign-in flows. */
    public void signIn(String uid) {
        currentUser = new FirebaseUser(uid);
    }
}
