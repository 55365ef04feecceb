package app.data;

/**
 * Stand-in for WorkManager's (2.8 and later; not the 2.7.1 served here) generational work id: id
 * is the work spec's id; keyOf() gives the key of a work spec.
 */
public class ConfigKey {
    public final String id;
    public final int generation;

    public ConfigKey(String id, int generation) {
        this.id = id;
        this.generation = generation;
    }

    /**
     * Generation is always 0 here; WorkManager's generationalId() uses the spec's own generation.
     */
    public static ConfigKey keyOf(Object spec) {
        if (spec instanceof androidx.work.impl.model.WorkSpec) {
            return new ConfigKey(((androidx.work.impl.model.WorkSpec) spec).id, 0);
        }
        return new ConfigKey(String.valueOf(spec), 0);
    }
}
