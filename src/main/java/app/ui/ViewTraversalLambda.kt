/*
 * Lazily yields the view itself and then, for a ViewGroup, every descendant in descendants order.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

fun View.viewTraversal(): Sequence<View> = sequence {
    val view = this@viewTraversal
    yield(view)
    if (view is ViewGroup) {
        yieldAll(view.descendants)
    }
}
