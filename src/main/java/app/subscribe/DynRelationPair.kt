/*
 * Bridges a constraint listener into a channel. Each new value is offered with trySend, which does
 * not suspend; a value the channel cannot take is dropped, because the result is ignored.
 */
package app.subscribe

import androidx.work.impl.constraints.ConstraintListener
import kotlinx.coroutines.channels.ProducerScope

/** A subscriber of CacheSubscriber: each state of the owner's controller is sent to its scope. */
class DynRelationPair(@JvmField val owner: TouchHelperCallback, @JvmField val scope: ProducerScope<Any?>) : ConstraintListener<Any?> {
    override fun onConstraintChanged(newValue: Any?) {
        scope.trySend(newValue)
    }
}
