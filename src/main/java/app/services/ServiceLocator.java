/*
 * Holds the shared service registry in a static field, fetched at class initialisation.
 */
package app.services;

import contracts.Service;
import registry.ServiceRegistry;

public final class ServiceLocator implements Service {

    public static final ServiceRegistry services = ServiceRegistry.getInstance();
}
