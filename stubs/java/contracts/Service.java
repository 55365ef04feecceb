package contracts;

/** Stand-in for the service marker of the library that app.services.ServiceLocator copies (not served). */
public interface Service {
}
