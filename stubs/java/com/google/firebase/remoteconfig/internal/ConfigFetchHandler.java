package com.google.firebase.remoteconfig.internal;

/** Stand-in for Firebase Remote Config's ConfigFetchHandler (not served by any registry); app.data.DataHelper only passes it on. */
public class ConfigFetchHandler {
}
