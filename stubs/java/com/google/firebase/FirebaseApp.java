package com.google.firebase;

/** Stand-in for Firebase's app instance (not served by any registry); app.data.DataHelper only passes it on. */
public class FirebaseApp {
}
