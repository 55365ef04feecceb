package registry;

/** Stand-in for the shared service registry of the library that app.services.ServiceLocator copies (not served). */
public final class ServiceRegistry {
    private static final ServiceRegistry INSTANCE = new ServiceRegistry();

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }
}
