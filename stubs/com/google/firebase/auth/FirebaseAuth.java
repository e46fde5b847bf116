// Stand-in for Firebase Authentication, which is not served here and whose sign-in service is not
// rebuilt: nobody is signed in unless a test's own call signs a user in.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** For tests only: makes uid the signed-in user. */
    public void signInForTest(String uid) {
        currentUser = new FirebaseUser(uid);
    }

    public void signOut() {
        currentUser = null;
    }
}
