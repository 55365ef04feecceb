/*
 * Each constructor gives the data and size fields their own meaning: a fixed array used as a
 * last-in, first-out object pool, a dialog builder, a capped list that is replaced and copied
 * under the instance lock, or an int array whose written indices are recorded as bits of size.
 * Only the methods matching the constructor used can work, and the others fail when they cast
 * data.
 */
package app.bridge

import android.content.Context
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ListAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog as PopupDialog
import app.folder.CellStyle
import java.io.Serializable
import java.util.ArrayList
import java.util.Collections

class PoolHolder {
    var data: Any? = null

    var size = 0

    constructor(maxPoolSize: Int) {
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
        data = arrayOfNulls<Any?>(maxPoolSize)
    }

    constructor(context: Context) {
        // The builder resolves the dialog theme from the context's alertDialogTheme.
        data = PopupDialog.Builder(context)
    }

    constructor(position: Int, flag: CellStyle) {
        size = position;
        data = arrayOf(flag)
    }

    @Synchronized fun setRolloutAssignments(rolloutsState: List<Any?>): Boolean {
        return (data as ArrayList<Any?>).clear().let {
            // Entries past size are cut off, so with size 128 and 200 entries only the first 128
            // are kept, and the method returns the result of addAll.
            if (rolloutsState.size > size) {
                Log.w("FirebaseCrashlytics", "Ignored " + 0 + " entries when adding rollout assignments. Maximum allowable: " + size, null)
                val subList = rolloutsState.subList(0, size)
                (data as ArrayList<Any?>).addAll(subList)
            } else {
                (data as ArrayList<Any?>).addAll(rolloutsState)
            }
        }
    }

    constructor(flag: Int, viewMode: Boolean) {
        data = when (flag) {
            4 -> {
                mutableListOf<Any?>()
            }

            else -> IntArray(10)
        }
        // Flag 4 gives an empty list capped at 128 entries, and any other flag gives ten zeroed
        // ints with no bits set.
        size = if (data is MutableList<*>) 128 else 0
    }

    constructor() {
        data = null
        size = 0
    }


    constructor(flag: Int, owner: Serializable) {
        size = flag;
        data = owner
    }

    fun buildDialog(): PopupDialog {
        // The builder's title, icon, list and key listener go to the dialog, which is cancelable,
        // also by a touch outside, with no cancel or dismiss listener.
        return (data as PopupDialog.Builder).create()
    }


    fun acquire(): Any? {
        return if (size > 0) {
            size--
            val array = data as Array<Any?>

            // Items come back in the reverse order of their release, and the slot is cleared so
            // the pool holds no reference to an item it has handed out.
            val member = array[size]
            array[size] = null
            member
        } else {
            null
        }
    }





    val flags: Int
        get() {
            // Bit 7 of size marks index 7 as written, so after set(7, 42) this returns 42, and
            // before that call it returns 65535.
            return if ((size and 128) != 0) (data as IntArray)[7] else 65535
        }

    fun set(index: Int, value: Int) {
        if (index >= 0) {
            val array = data as IntArray
            if (index < array.size) {
                // An index outside the array is ignored without error and sets no bit.
                size = size or (1 shl index)
                array[index] = value
            }
        }
    }


    fun release(element: Any) {
        val member = data as Array<Any?>
        // Duplicates are found by identity, not by equals, and a duplicate throws
        // IllegalStateException. A release into a full pool is dropped without notice.
        check((0 until size).none { member[it] === element }) { "Already in the pool!" }

        if (size < member.size) {
            member[size] = element
            size++
        }
    }

    @Synchronized fun snapshot(): List<Any?> {
        return Collections.unmodifiableList(ArrayList(data as ArrayList<Any?>))
    }

}
