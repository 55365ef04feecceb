package app.session;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.coroutines.Continuation;

/**
 * Stand-in for Firebase Sessions' dependency registry (not served by any registry): resolve gives
 * the subscriber of each registered SDK component that has one.
 */
public class DependencyResolver {
    public final Map<SdkComponent, Dependency> dependencies = new LinkedHashMap<>();

    /**
     * Skips components lacking a subscriber without waiting; Firebase Sessions suspends until each
     * one registers.
     */
    public Object resolve(Continuation continuation) {
        Map<SdkComponent, Object> subscribers = new LinkedHashMap<>();
        for (Map.Entry<SdkComponent, Dependency> entry : dependencies.entrySet()) {
            if (entry.getValue().subscriber != null) {
                subscribers.put(entry.getKey(), entry.getValue().subscriber);
            }
        }
        return subscribers;
    }
}
