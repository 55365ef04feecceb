package com.google.firebase.installations;

/** Stand-in for Firebase Installations (not served by any registry); app.data.DataHelper only passes it on. */
public interface FirebaseInstallationsApi {
}
