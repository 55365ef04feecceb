/*
 * Bundles several unrelated callback implementations into one class, where the constant type field
 * picks the behaviour of then, get and construct, and the other overrides ignore it. Logging hooks
 * print to standard output or to Android's log. ProfileInstaller result codes are turned into
 * names, and only failure codes are logged. g shortens stack traces by collapsing consecutive
 * repeated frame cycles. The companion holds the result codes, a migration runner that works
 * through all clean-ups before rethrowing, and the cache configuration builder that h delegates
 * to.
 */
package app.diagnostics

import A4.m_2
import com.google.android.gms.tasks.Task
import org.greenrobot.eventbus.Logger
import N.A_2
import T2.o_2
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.preference.ListPreference
import androidx.profileinstaller.ProfileInstaller
import androidx.profileinstaller.ProfileInstaller.*
import androidx.preference.Preference
import com.google.firebase.components.ComponentRegistrar
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.logging.Level
import org.json.JSONObject

/**
 * type is fixed at construction. 6 makes then log failed tasks, 8 changes what get returns, and
 * 10, 11 and 12 choose the collection built by construct. Every other value takes each method's
 * default branch.
 */
class DiagnosticsDispatcher(@JvmField val type: Int) : Logger, com.google.android.gms.tasks.Continuation<Any?, Any?>, Preference.SummaryProvider<Preference>, T1.a_2, com.google.gson.internal.ObjectConstructor<Any>, Z.a_2,
    c2.c_2<DiagnosticsDispatcher>, d2.a_2, ProfileInstaller.DiagnosticsCallback, com.google.android.gms.dynamite.DynamiteModule.VersionPolicy.zza {

    override fun provideSummary(preference: Preference): CharSequence? {
        // Only ListPreference instances are supported; any other Preference makes this cast throw
        // ClassCastException.
        val listPreference = preference as ListPreference
        // The resource string is returned only when no entry is selected.
        return if (TextUtils.isEmpty(listPreference.entry)) {
            listPreference.context.getString(2131755417)
        } else {
            listPreference.entry
        }
    }

    fun isBlank(charSequence: CharSequence?): Boolean {
        return false
    }

    override fun getLocalVersion(context: Context?, str: String?): Int {
        return com.google.android.gms.dynamite.DynamiteModule.getLocalVersion(context, str)
    }

    override fun v(bundle: Bundle?) {
        Log.isLoggable("FirebaseCrashlytics", 3)
    }

    override fun then(task: Task<Any?>): Any? {
        // Both branches return null, so the continuation's result is always null. Only type 6 has
        // a side effect: it logs the task's exception when the task did not succeed.
        when (type) {
            6 -> {
                if (!task!!.isSuccessful) {
                    Log.e(
                        "FirebaseCrashlytics",
                        "Error fetching settings.",
                        task.exception
                    )
                }
                return null
            }
            else -> return null
        }
    }

    /**
     * Writes one line such as "[WARNING] disk full" to System.out rather than Android's log; a
     * null level or message prints as the text null.
     */
    override fun log(level: Level?, message: String?) {
        val ps = System.out
        ps.println(
            (("[" + level +
                    "] ")) + message
        )
    }

    override fun log(level: Level?, message: String?, throwable: Throwable) {
        val ps = System.out
        ps.println(("[" + level + "] ") + message)
        throwable.printStackTrace(ps)
    }

    override fun onDiagnosticReceived(code: Int, data: Any?) {
    }

    override fun onResultReceived(result: Int, serializable: Any?) {
        val resultName = when (result) {
            RESULT_INSTALL_SUCCESS -> "RESULT_INSTALL_SUCCESS"
            RESULT_ALREADY_INSTALLED -> "RESULT_ALREADY_INSTALLED"
            RESULT_UNSUPPORTED_ART_VERSION -> "RESULT_UNSUPPORTED_ART_VERSION"
            RESULT_NOT_WRITABLE -> "RESULT_NOT_WRITABLE"
            RESULT_DESIRED_FORMAT_UNSUPPORTED -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            RESULT_BASELINE_PROFILE_NOT_FOUND -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            RESULT_IO_EXCEPTION -> "RESULT_IO_EXCEPTION"
            RESULT_PARSE_EXCEPTION -> "RESULT_PARSE_EXCEPTION"
            RESULT_INSTALL_SKIP_FILE_SUCCESS -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            RESULT_DELETE_SKIP_FILE_SUCCESS -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Only codes 6, 7 and 8 reach the log call below, and success or unknown codes return
        // silently. For example, result 7 logs "RESULT_IO_EXCEPTION" at error level with the
        // payload cast to Throwable, so any other Serializable there would throw
        // ClassCastException.
        when (result) {
            RESULT_BASELINE_PROFILE_NOT_FOUND,
            RESULT_IO_EXCEPTION,
            RESULT_PARSE_EXCEPTION -> {
            }
            else -> return
        }
        Log.e("ProfileInstaller", resultName, serializable as Throwable?)
    }

    override fun zza(context: Context?, str: String?, z: Boolean): Int {
        return com.google.android.gms.dynamite.DynamiteModule.zza(context, str, z)
    }

    // Collapses repeated cycles of frames, keeping only a limited number of repetitions.
    override fun g(elements: Array<StackTraceElement?>): Array<StackTraceElement?> {
        // map remembers, for each frame, the index where it was last seen; a repeat at distance n
        // marks a candidate cycle of length n, which must fit in the remaining frames before it is
        // compared element by element.
        val map: HashMap<StackTraceElement?, Int> = HashMap<StackTraceElement?, Int>()
        val stackTraceElementArr = arrayOfNulls<StackTraceElement>(elements.size)
        val maxRepetitions = 10
        val allowedCycles = 1
        var stackTraceIndex = 0
        // count is the number of copies of the current cycle emitted so far. The first occurrence
        // counts as one, so with maxRepetitions 10 at most nine further repeats are kept.
        var count = allowedCycles
        var maxIndex = 0
        while (stackTraceIndex < elements.size) {
            val element = elements[stackTraceIndex]
            val cycle = map[element]
            if (cycle != null) {
                val cycleLength = stackTraceIndex - cycle
                if (stackTraceIndex + cycleLength <= elements.size) {
                    var isCycle = true
                    for (i in 0 until cycleLength) {
                        if (elements[cycle + i] != elements[stackTraceIndex + i]) {
                            isCycle = false
                            break
                        }
                    }
                    if (isCycle) {
                        // Repeats beyond the limit are not copied but still advance the index, so
                        // the whole cycle is consumed instead of being re-emitted frame by frame.
                        if (count < maxRepetitions) {
                            System.arraycopy(elements, stackTraceIndex, stackTraceElementArr, maxIndex, cycleLength)
                            maxIndex += cycleLength
                            count++
                        }
                        map[element] = stackTraceIndex
                        stackTraceIndex += cycleLength
                        continue
                    }
                }
            }
            stackTraceElementArr[maxIndex] = elements[stackTraceIndex]
            maxIndex++
            map[element] = stackTraceIndex
            // Any frame that does not continue a cycle resets the count. Example: [A,B,A,B,A,B,C]
            // emits A, B, the matched repeats at indexes 2 and 4, then C, and nothing is dropped.
            count = allowedCycles
            stackTraceIndex++
        }
        val newArray = arrayOfNulls<StackTraceElement>(maxIndex)
        System.arraycopy(stackTraceElementArr, 0, newArray, 0, maxIndex)
        // The original array is returned when nothing was removed. Otherwise the trimmed copy is
        // returned: a two-frame cycle repeated 15 times keeps 10 copies, shrinking 30 frames to
        // 20.
        return if (maxIndex < elements.size) newArray else elements
    }

    override fun get(): Any? {
        return when (type) {
            8 -> T0.l_2.q
            else -> V0.b_2(1)
        }
    }

    override fun h(dispatcher: DiagnosticsDispatcher, json: JSONObject?): c2.b_2 {
        return createCacheConfig(dispatcher)
    }

    fun firebaseCrashlytics(registrar: ComponentRegistrar): List<P1.b_2> {
        val wrappedComponents = ArrayList<P1.b_2>()
        for (
        component in ((registrar).components)
             as List<P1.b_2>) {
            val interfaceClass = component.a
            // A component whose a is set is rebuilt with identical fields except the sixth
            // constructor argument, which becomes H2.d over the interface class, 5 and the
            // original component. Components with a null a pass through unchanged, and the output
            // keeps the registrar's order.
            val wrappedComponent = if (interfaceClass != null) {
                val factory = H2.d(
                    interfaceClass,
                    5,
                    component
                )
                P1.b_2(
                    interfaceClass,
                    component.b,
                    component.c,
                    component.d,
                    component.e,
                    factory,
                    component.g
                )
            } else {
                component
            }
            wrappedComponents.add(wrappedComponent)
        }
        return wrappedComponents
    }

    override fun construct(): Any {
        // Each call creates a fresh empty collection: 10 gives a LinkedHashSet, 11 an ArrayList,
        // and 12 a ConcurrentHashMap, which rejects null keys and values. Any other type gives an
        // insertion-ordered LinkedHashMap.
        return when (type) {
            10 -> LinkedHashSet<Any?>()
            11 -> ArrayList<Any?>()
            12 -> ConcurrentHashMap<Any, Any>()
            else -> LinkedHashMap<Any?, Any?>()
        }
    }

    companion object {
        @JvmField
        var primary: DiagnosticsDispatcher? = null

        @JvmField
        var secondary: DiagnosticsDispatcher? = null

        const val RESULT_INSTALL_SUCCESS: Int = 1
        const val RESULT_ALREADY_INSTALLED: Int = 2
        const val RESULT_UNSUPPORTED_ART_VERSION: Int = 3
        const val RESULT_NOT_WRITABLE: Int = 4
        const val RESULT_DESIRED_FORMAT_UNSUPPORTED: Int = 5
        const val RESULT_BASELINE_PROFILE_NOT_FOUND: Int = 6
        const val RESULT_IO_EXCEPTION: Int = 7
        const val RESULT_PARSE_EXCEPTION: Int = 8
        const val RESULT_INSTALL_SKIP_FILE_SUCCESS: Int = 10
        const val RESULT_DELETE_SKIP_FILE_SUCCESS: Int = 11

        // Runs the update, then every collected clean-up; the first failure is rethrown
        // with later ones attached as suppressed.
        @JvmStatic
        suspend fun runMigrations(migrations: List<*>, api: A_2) {
            // The list is handed to N.g and read only after api.a returns, so the loop runs
            // whichever clean-ups it holds by then, in insertion order.
            val cleanUps = ArrayList<suspend () -> Unit>()
            api.a(N.g(migrations, cleanUps, null))
            var failure: Throwable? = null
            for (cleanUp in cleanUps) {
                try {
                    cleanUp()
                } catch (e: Throwable) {
                    // Example: if clean-ups 1 and 3 throw X and Y, all three still run, and then X
                    // is thrown carrying Y as suppressed.
                    if (failure == null) {
                        failure = e
                    } else {
                        failure.addSuppressed(e)
                    }
                }
            }
            if (failure != null) {
                throw failure
            }
        }

        @JvmStatic
        fun createCacheConfig(dispatcher: DiagnosticsDispatcher):
                c2.b_2 {
            // The first argument is the current time plus 3,600,000 ms, one hour ahead. The other
            // values are fixed, so neither the dispatcher nor h's JSON affects the result.
            return c2.b_2(
                System.currentTimeMillis() + 3600000,
                m_2(8),
                c2.a_2(true, false, false), 10.0, 1.2, 60
            )
        }
    }
}
