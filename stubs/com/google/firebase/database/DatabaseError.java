// Replacement for the Firebase Realtime Database client (see FirebaseDatabase): the in-process
// tree never cancels a listener, so nothing creates one of these.
package com.google.firebase.database;

public class DatabaseError {
}
