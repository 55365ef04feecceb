package J0;

/**
 * Stand-in for a Firebase data-transport callback type (not served by any registry) that
 * app.table.TypeDispatcher implements; nothing calls it through this type.
 */
public interface d {
}
