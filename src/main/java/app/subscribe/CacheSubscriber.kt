package app.subscribe

import app.logging.Logger2
import app.settings.AppSettings
import p5.q_2
import java.util.Objects

class CacheSubscriber {

    val owner: TouchHelperCallback

    constructor(owner: TouchHelperCallback) {
        this.owner = owner
    }

    suspend fun subscribe(coroutineScope: q_2) {
        val dynRelationPair = DynRelationPair(owner, coroutineScope)
        val constraintController = owner.controller
        synchronized(constraintController.lock) {
            // Only a listener that add() actually inserts is sent the current state, so a rejected
            // duplicate gets no initial callback.
            if (constraintController.listeners.add(dynRelationPair as Any)) {
                // The first listener reads the system state and starts tracking; later listeners
                // reuse the state already held by the controller.
                if (constraintController.listeners.size == 1) {
                    constraintController.state = constraintController.readSystemState()
                    // Only the logger lookup and the state formatting remain of the initial-state log
                    Logger2.getInstance()
                    Objects.toString(constraintController.state)
                    constraintController.startTracking()
                }
                dynRelationPair.onStateChanged(constraintController.state)
            }
        }
        // Suspends until coroutineScope closes; the same listener object is handed to SyncTask so
        // it can be matched after the scope ends.
        AppSettings.awaitClose(coroutineScope, SyncTask(owner, 0, dynRelationPair))
    }

}
