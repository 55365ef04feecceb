/*
 * Provider that returns a dependency chosen by kind: 0 gives the owner's initializer, 1 its
 * loader, and any other kind the session manager singleton. Each value passes
 * AppSettings.checkNotNull before it is returned.
 */
package app.inject;

import app.inject.ActionBarHelper;

import app.init.Initializer;

import app.provider.Loader;

import app.inject.AppSettings;

import com.google.firebase.perf.session.SessionManager;

// Supplies one of several shared instances, chosen by kind.
public final class SessionComponentProvider implements Provider {
    public final int kind;
    public final ActionBarHelper owner;

    public SessionComponentProvider(ActionBarHelper actionBarHelper, int kind) {
        this.kind = kind;
        this.owner = actionBarHelper;
    }

    @Override
    public final Object get() {
        // The default branch calls getClass on owner, so a null owner throws there even though
        // only the singleton is returned.
        switch (this.kind) {
            case 0:
                Initializer initializer = (Initializer) this.owner.initializer;
                AppSettings.checkNotNull(initializer);
                return initializer;
            case 1:
                Loader loader = (Loader) this.owner.loader;
                AppSettings.checkNotNull(loader);
                return loader;
            default:
                this.owner.getClass();
                SessionManager sessionManager = SessionManager.getInstance();
                AppSettings.checkNotNull(sessionManager);
                return sessionManager;
        }
    }
}
