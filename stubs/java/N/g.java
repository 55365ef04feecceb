package N;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for DataStore's migration step (not served by any registry): each migration that wants
 * the data migrates it in turn and leaves its clean-up in cleanUps.
 */
public final class g implements Function1<Object, Object> {
    /** One data migration. */
    public interface Migration {
        boolean shouldMigrate(Object data);

        Object migrate(Object data);

        void cleanUp();
    }

    public final List<?> migrations;
    @SuppressWarnings("rawtypes")
    public final List cleanUps;
    public final Continuation<?> completion;

    @SuppressWarnings("rawtypes")
    public g(List<?> migrations, List cleanUps, Continuation<?> completion) {
        this.migrations = migrations;
        this.cleanUps = cleanUps;
        this.completion = completion;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object invoke(Object data) {
        for (Object item : migrations) {
            Migration migration = (Migration) item;
            if (migration.shouldMigrate(data)) {
                Function1<Continuation<? super Unit>, Object> cleanUp = continuation -> {
                    migration.cleanUp();
                    return Unit.INSTANCE;
                };
                cleanUps.add(cleanUp);
                data = migration.migrate(data);
            }
        }
        return data;
    }
}
