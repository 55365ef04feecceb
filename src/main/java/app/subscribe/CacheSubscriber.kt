/*
 * Attaches a listener for the producer to the owner's controller under the controller lock and
 * sends it the current state at once. The call then suspends until the producer closes, and at
 * that point it runs a SyncTask built from owner and that listener.
 */
package app.subscribe

import androidx.work.Logger
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.ProducerScope
import java.util.Objects

class CacheSubscriber {

    val owner: TouchHelperCallback

    constructor(owner: TouchHelperCallback) {
        this.owner = owner
    }

    suspend fun subscribe(coroutineScope: ProducerScope<Any?>) {
        val dynRelationPair = DynRelationPair(owner, coroutineScope)
        val constraintController = owner.controller
        synchronized(constraintController.lock) {
            if (constraintController.listeners.add(dynRelationPair as Any)) {
                // The first listener makes the controller read the system state and start
                // tracking, while a listener that is already in the set gets no initial state at
                // all.
                if (constraintController.listeners.size == 1) {
                    constraintController.state = constraintController.readSystemState()
                    // Only the logger lookup and the state formatting remain of the initial-state log
                    Logger.get()
                    Objects.toString(constraintController.state)
                    constraintController.startTracking()
                }
                dynRelationPair.onConstraintChanged(constraintController.state)
            }
        }
        coroutineScope.awaitClose(SyncTask(owner, 0, dynRelationPair))
    }

}
