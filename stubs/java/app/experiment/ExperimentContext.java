package app.experiment;

/**
 * Stand-in for Firebase Remote Config's parameter listener (not served by any registry) that logs
 * personalization assignments through holder.
 */
public class ExperimentContext {
    public final StatementHolder holder;

    public ExperimentContext(StatementHolder holder) {
        this.holder = holder;
    }
}
