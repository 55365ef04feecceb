package com.google.firebase.remoteconfig.internal;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallationsApi;

import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Stand-in for Firebase Remote Config's realtime client (not served by any registry): there is no
 * config server here, so startUpdates schedules no connection and the listeners get no update.
 */
public class ConfigRealtimeHttpClient {
    private final Set listeners;

    /**
     * All arguments but listeners are dropped, so no fetch handler, cache, context or executor is
     * ever used.
     */
    public ConfigRealtimeHttpClient(FirebaseApp app, FirebaseInstallationsApi installations, ConfigFetchHandler fetchHandler,
            ConfigCacheClient activatedCache, Context context, String namespace, Set listeners,
            ConfigMetadataClient metadataClient, ScheduledExecutorService executor) {
        this.listeners = listeners;
    }

    public void startUpdates(long delayMillis) {
    }
}
