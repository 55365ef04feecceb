package c2;

/**
 * Stand-in for Crashlytics' feature flags (not served by any registry): whether crash reports,
 * ANRs and build ids are collected.
 */
public final class a_2 {
    public final boolean collectReports;
    public final boolean collectAnrs;
    public final boolean collectBuildIds;

    public a_2(boolean collectReports, boolean collectAnrs, boolean collectBuildIds) {
        this.collectReports = collectReports;
        this.collectAnrs = collectAnrs;
        this.collectBuildIds = collectBuildIds;
    }
}
