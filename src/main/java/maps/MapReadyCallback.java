/*
 * Receives the ready map, wrapped in an ActionDispatcher, from MapCallbackStub.
 */
package maps;

import app.dispatch2.ActionDispatcher;

public interface MapReadyCallback {
    void onMapReady(ActionDispatcher dispatcher);
}
