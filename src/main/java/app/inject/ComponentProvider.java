/*
 * Provider that returns a dependency chosen by kind: kinds 0 and 2 return library singletons, kind
 * 1 the source's registry and any other kind its backup loader. Each value passes
 * AppSettings.checkNotNull before it is returned.
 */
package app.inject;

import app.inject.ActionBarHelper;

import app.provider.Loader;

import app.registry.Registry;

import app.inject.AppSettings;

import com.google.firebase.perf.config.RemoteConfigManager;

// Supplies one of several shared instances, chosen by kind.
public final class ComponentProvider implements Provider {
    public final int kind;
    public final ActionBarHelper source;

    public ComponentProvider(ActionBarHelper actionBarHelper, int kind) {
        this.kind = kind;
        this.source = actionBarHelper;
    }

    @Override
    public final Object get() {
        // Kinds 0 and 2 call getClass on source, so a null source throws there although none of
        // its fields is read.
        switch (this.kind) {
            case 0:
                this.source.getClass();
                w2.a_2 instance = w2.a_2.e();
                AppSettings.checkNotNull(instance);
                return instance;
            case 1:
                Registry registry = (Registry) this.source.registry;
                AppSettings.checkNotNull(registry);
                return registry;
            case 2:
                this.source.getClass();
                RemoteConfigManager remoteConfigManager = RemoteConfigManager.getInstance();
                AppSettings.checkNotNull(remoteConfigManager);
                return remoteConfigManager;
            default:
                Loader loader = (Loader) this.source.backupLoader;
                AppSettings.checkNotNull(loader);
                return loader;
        }
    }
}
