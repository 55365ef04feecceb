package com.google.firebase.perf.config;

/** Stand-in for Firebase Performance's remote config manager (not served by any registry): one shared instance. */
public class RemoteConfigManager {
    private static final RemoteConfigManager instance = new RemoteConfigManager();

    public static RemoteConfigManager getInstance() {
        return instance;
    }
}
