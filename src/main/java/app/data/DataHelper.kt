/*
 * Bundles many unrelated helpers into one holder: an integer kind plus two untyped slots, first
 * and second, whose contents depend on which constructor filled them. Every instance method casts
 * those slots back to the types its constructor stored, so a method may only be called on an
 * instance built by the matching constructor. For example, traceLine and isInBounds need the grid
 * constructor, findChildView and isViewVisible need the bounds-callback constructor, and the table
 * methods need a folder entity in first and an SQLiteDatabase in second. The companion object
 * holds stateless helpers for SQL column lists, sorted merging, perspective sampling and point
 * counting.
 */
package app.data

import android.animation.Animator
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.database.sqlite.SQLiteDatabase
import android.graphics.Rect
import android.os.BaseBundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.LifecycleOwner
import androidx.work.impl.WorkDatabase
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.PerspectiveTransform
import androidx.core.provider.FontsContractCompat.FontRequestCallback as ResultCallback
import com.google.firebase.remoteconfig.internal.ConfigCacheClient as ConfigCache
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler as ConfigClient
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient as ConfigStorage
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient as RealtimeHandler
import com.google.zxing.common.detector.WhiteRectangleDetector
import app.dispatch.CallbackRunnable
import com.google.android.gms.common.api.ApiException
import com.google.firebase.FirebaseApp as AppInstance
import com.google.firebase.installations.FirebaseInstallationsApi as InstallationsApi
import app.list.BoundFlags
import app.recycler.ChildBoundsCallback as BoundsCallback
import app.loader.LoaderStoreModel
import app.log.Logger
import com.google.zxing.common.detector.MathUtils
import app.merge.Mergeable
import app.folder2.RecordStore
import app.request.FailureRunnable
import app.request.FetchResult
import app.datastore.ValueHolder
import com.google.zxing.NotFoundException
import com.google.zxing.ResultPoint
import app.support.Payload
import com.google.android.gms.tasks.TaskCompletionSource
import app.trace.PointTransitions
import androidx.core.view.ViewCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.google.common.base.Preconditions as Checks
import androidx.viewpager.widget.ViewPager
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.measurement.F_2
import com.google.android.gms.internal.measurement.g2
import com.google.android.gms.internal.measurement.o_2
import com.google.android.gms.internal.measurement.r_2
import com.google.android.gms.internal.measurement.t_2
import cz.quamefen.heliosmobile.db.entities.ColumnMetadata as FieldEntity
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity
import cz.quamefen.heliosmobile.db.entities.FormTabEntity
import cz.quamefen.heliosmobile.db.entities.RelationEntity
import java.io.IOException
import java.io.PrintWriter
import java.lang.reflect.InvocationTargetException
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ScheduledExecutorService

/**
 * Only the ViewPager constructor fills the Rect and ViewPager slots that onApplyWindowInsets
 * casts, so only that instance can serve as the insets listener.
 */
class DataHelper : OnApplyWindowInsetsListener {
    /**
     * Fixed at construction. toString reads it to choose its format: 6 gives the loader-manager
     * format, 10 the name=value list, and any other value falls back to Object.toString.
     */
    @JvmField
    val kind: Int

    /**
     * Primary slot. Depending on the constructor it holds weak maps, an IntArray, a Rect, an
     * iterator, a BitMatrix, a callback, a context or an entity, and each method casts it to the
     * type it expects.
     */
    @JvmField
    var first: Any? = null

    /**
     * Companion slot. For the iterator kind it holds the current element, where null means
     * exhausted; findBackendFactory fills it lazily with the cached backend map.
     */
    @JvmField
    var second: Any? = null

    /**
     * For kind 9 both slots stay null. Any other kind gets two synchronized maps with weak keys,
     * which notifyListeners reads as key-to-Boolean flags, so an entry disappears once its key is
     * no longer reachable elsewhere.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            9 -> {
            }
            else -> {
                this.first = Collections.synchronizedMap(WeakHashMap<Any, Any>())
                this.second = Collections.synchronizedMap(WeakHashMap<Any, Any>())
            }
        }
    }

    /**
     * Stores the values and their positions as parallel arrays; for example, (a, b) gives first =
     * [a, b] and second = [0.0, 1.0].
     */
    constructor(startValue: Int, endValue: Int) {
        this.kind = 15
        this.first = intArrayOf(startValue, endValue)
        this.second = floatArrayOf(0.0f, 1.0f)
    }

    /**
     * Places the middle value at position 0.5, so (a, b, c) gives first = [a, b, c] and second =
     * [0.0, 0.5, 1.0].
     */
    constructor(startValue: Int, centerValue: Int, endValue: Int) {
        this.kind = 15
        this.first = intArrayOf(startValue, centerValue, endValue)
        this.second = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    constructor(kind: Int, value: Any?) {
        this.kind = kind
        this.second = null
        this.first = value
    }

    // Detects the development platform (Unity or Flutter) of the app
    constructor(holder: ValueHolder) {
        this.kind = 4
        val id = (holder.value as Context).resources.getIdentifier("com.google.firebase.crashlytics.unity_version", "string", (holder.value as Context).packageName)
        val context = holder.value as Context
        if (id != 0) {
            this.first = "Unity"
            // The resource text becomes the version kept in second, while first names the
            // platform.
            this.second = context.resources.getString(id)
            Log.isLoggable("FirebaseCrashlytics", 2)
            return
        }
        if (context.assets != null) {
            // Works as an existence probe: the asset opens only if it is bundled, the stream is
            // closed at once, and an IOException leaves both slots null.
            try {
                val open = context.assets.open("flutter_assets/NOTICES.Z")
                if (open != null)
                    open.close()
            } catch (e: IOException) {
                this.first = null
                this.second = null
                return
            }
            this.first = "Flutter"
            this.second = null
            Log.isLoggable("FirebaseCrashlytics", 2)
        } else {
            this.first = null
            this.second = null
        }
    }

    /**
     * The same LinkedHashSet instance goes into first and into the RealtimeHandler constructor, so
     * the emptiness check in flushPending reads that very object.
     */
    constructor(app: AppInstance, installations: InstallationsApi, client: ConfigClient, cache: ConfigCache, context: Context, name: String, storage: ConfigStorage, service: ScheduledExecutorService) {
        this.kind = 2
        val hashSet = LinkedHashSet<Any>()
        this.first = hashSet
        this.second = RealtimeHandler(app, installations, client, cache, context, name, hashSet, storage, service)
    }

    constructor(animator: Animator) {
        this.kind = 7
        this.first = null
        this.second = animator
    }

    /**
     * Kind 6 makes toString print the loader-manager format, and dumpLoaders reads the loaders of
     * the model stored here.
     */
    constructor(owner: LifecycleOwner, store: ViewModelStore) {
        this.kind = 6
        this.first = owner

        // The provider reuses a LoaderStoreModel already in the store under its default key and
        // otherwise creates one, clearing any model it replaces.
        this.second = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory()).get(LoaderStoreModel::class.java)
    }

    constructor(database: WorkDatabase) {
        this.kind = 0
        this.first = database
        this.second = TypedHolder(database, 3)
    }

    /**
     * A single BoundFlags instance is reused by every check in findChildView and isViewVisible,
     * with flags starting at 0.
     */
    constructor(callback: BoundsCallback) {
        this.kind = 12
        this.first = callback
        val boundFlags = BoundFlags()
        boundFlags.flags = 0
        this.second = boundFlags
    }

    /**
     * As declared, building the WhiteRectangleDetector may throw NotFoundException. The grid kept
     * in first is what isInBounds and traceLine read.
     */
    @Throws(NotFoundException::class)
    constructor(grid: BitMatrix) {
        this.kind = 13
        this.first = grid
        this.second = WhiteRectangleDetector(grid)
    }

    /**
     * checkNotNull throws NullPointerException for a null value. The list in first collects the
     * strings from appendPair, and toString for kind 10 prints them after second's simple class
     * name; for example, appendPair(3, "size") then appendPair(true, "open") prints "Name{size=3,
     * open=true}".
     */
    constructor(value: Any?) {
        this.kind = 10
        Checks.checkNotNull(value)
        this.second = value
        this.first = ArrayList<Any?>()
    }

    constructor(firstValue: Any?, kind: Int, secondValue: Any?) {
        this.kind = kind
        this.first = firstValue
        this.second = secondValue
    }

    /**
     * The arrays are sized by list. If list2 is shorter, list2[i] throws
     * IndexOutOfBoundsException, and any extra items in list2 are ignored.
     */
    constructor(list: ArrayList<Int>, list2: ArrayList<Float>) {
        this.kind = 15
        val size = list.size
        this.first = IntArray(size)
        this.second = FloatArray(size)

        for (i in 0..<size) {
            (this.first as IntArray)[i] = list[i]
            (this.second as FloatArray)[i] = list2[i]
        }
    }

    /**
     * advance runs at once, so second already holds the first element before anything reads it, or
     * null for an empty iterator. Because a null element reads the same as exhaustion, iteration
     * stops at the first null.
     */
    constructor(iterator: Iterator<*>) {
        this.kind = 5
        this.first = iterator
        advance()
    }

    /**
     * The Rect is a scratch buffer that is overwritten on every insets dispatch.
     */
    constructor(container: ViewPager) {
        this.kind = 14
        this.second = container
        this.first = Rect()
    }

    constructor(payload: Payload) {
        this.kind = 16
        this.second = payload
    }

    /**
     * Lets the pager apply the insets first and returns them unchanged if they were consumed.
     * Otherwise it hands the same insets to each child and keeps, per side, the smallest value any
     * child left, so a side is reported only as far as every child left it unconsumed. For
     * example, with top 50, one child returning top 0 and another returning 50 gives top 0.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val applied = ViewCompat.onApplyWindowInsets(view, insets)
        if (applied.isConsumed()) {
            return applied
        }
        // Seeds the rectangle with the pager's own values, so with no children the result equals
        // what the pager left.
        val left = applied.systemWindowInsetLeft
        val rect = this.first as Rect
        rect.left = left
        rect.top = applied.systemWindowInsetTop
        rect.right = applied.systemWindowInsetRight
        rect.bottom = applied.systemWindowInsetBottom
        val container: ViewGroup = this.second as ViewPager
        val childCount = container.childCount
        for (i in 0..<childCount) {
            // Each child receives the pager's full insets, not what the previous child left over.
            val childInsets = ViewCompat.dispatchApplyWindowInsets(container.getChildAt(i), applied)
            rect.left = Math.min(childInsets.systemWindowInsetLeft, rect.left)
            rect.top = Math.min(childInsets.systemWindowInsetTop, rect.top)
            rect.right = Math.min(childInsets.systemWindowInsetRight, rect.right)
            rect.bottom = Math.min(childInsets.systemWindowInsetBottom, rect.bottom)
        }
        // replaceSystemWindowInsets returns a new insets object holding the per-side minimums.
        return applied.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom)
    }

    /**
     * The string template prints a null value as "null". The entries are read back only by
     * toString for kind 10.
     */
    fun appendPair(value: Any?, name: String) {
        @Suppress("UNCHECKED_CAST")
        val arrayList = this.first as ArrayList<String>
        arrayList.add("$name=$value")
    }

    /**
     * Synchronized on this instance. It calls startUpdates(0L) only while the shared set holds at
     * least one entry and does nothing otherwise.
     */
    @Synchronized
    fun flushPending() {
        val linkedHashSet = this.first as LinkedHashSet<*>
        if (!linkedHashSet.isEmpty()) {
            (this.second as RealtimeHandler).startUpdates(0L)
        }
    }

    /**
     * Placeholder folders get no tables. Otherwise, if any statement in createTables throws,
     * setTransactionSuccessful is skipped and endTransaction in the finally block rolls everything
     * back, so no partial set of tables remains.
     */
    fun runInTransaction() {
        val folderEntity = this.first as FolderInfoEntity
        if (folderEntity.isPlaceholder()) {
            return
        } else {
            val db = this.second as SQLiteDatabase
            db.beginTransaction()
            try {
                createTables()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }

    /**
     * Creates the master table and its _pristine copy, plus, when the folder has special tabs, an
     * entry table and its _pristine copy. Each copy gets the same column list as its base table
     * and a foreign key back to that base with ON DELETE and ON UPDATE CASCADE.
     */
    fun createTables() {
        val folderEntity = this.first as FolderInfoEntity
        folderEntity.initFormTabGroups()
        // The master tables take their columns from the primary tab group's form tabs.
        val columnsString = buildColumnsSql(folderEntity.primaryTabGroup.formTabs as ArrayList<*>)
        // record_number is the primary key, and nonsub_class_id defaults to the folder's effective
        // class number; together they form the composite foreign key into the subject table.
        val builder = StringBuilder("CREATE TABLE [").append(folderEntity.getMasterTableName())
            .append("] (    record_number    INTEGER NOT NULL,    nonsub_class_id INTEGER NOT NULL  DEFAULT ")
            .append(folderEntity.getEffectiveClassNumber()).append(",")
        // The comma is added only when there are columns, so the constraint list always follows
        // exactly one separator; for example, "[a] TEXT" becomes "..., [a] TEXT,     CONSTRAINT
        // ...", and an empty column list adds nothing.
        val sql = builder.append(
            if (TextUtils.isEmpty(columnsString)) "" else (columnsString + ",")).append(
            "     CONSTRAINT pk_master PRIMARY KEY (record_number),      CONSTRAINT fk_master_subject FOREIGN KEY (record_number,nonsub_class_id) REFERENCES subject(record_number,nonsub_class_id)  ON DELETE CASCADE ON UPDATE CASCADE   ); "
        ).toString()
        val db = this.second as SQLiteDatabase
        db.execSQL(sql)

        // The pristine master table references the master table by record_number alone.
        val sql2 =
            "CREATE TABLE [${folderEntity.getMasterTableName()}_pristine] (      record_number INTEGER, " +
                    (if (TextUtils.isEmpty(columnsString)) "" else (columnsString + ",")) +
                    "     CONSTRAINT pk_master PRIMARY KEY (record_number),      CONSTRAINT fk_master_subject FOREIGN KEY (record_number) REFERENCES [" +
                    folderEntity.getMasterTableName() +
                    "](record_number) ON DELETE CASCADE ON UPDATE CASCADE   ); "
        db.execSQL(sql2)

        if (folderEntity.hasSpecialTabs()) {
            // initFormTabGroups runs again before the secondary tab group is read for the entry
            // columns.
            folderEntity.initFormTabGroups()
            val tableColumnsString = buildColumnsSql(folderEntity.secondaryTabGroup.formTabs as ArrayList<*>)
            // Entry rows are keyed by (record_number, object_id) and carry a deleted flag that
            // defaults to 0.
            val sql3 =
                "CREATE TABLE [${folderEntity.getEntryTableName()}]  (      record_number INTEGER NOT NULL,      object_id     INTEGER NOT NULL,      deleted INTEGER DEFAULT 0 NOT NULL, " +
                        (if (TextUtils.isEmpty(tableColumnsString)) "" else (tableColumnsString + ",")) +
                        "     CONSTRAINT pk_entry PRIMARY KEY (record_number,object_id),      CONSTRAINT fk_entry_master FOREIGN KEY (record_number) REFERENCES [" +
                        folderEntity.getMasterTableName() +
                        "](record_number) ON DELETE CASCADE ON UPDATE CASCADE   )"
            db.execSQL(sql3)

            // The pristine entry table references the entry table on both key columns.
            val sql4 =
                "CREATE TABLE [${folderEntity.getEntryTableName()}_pristine]  (      record_number INTEGER NOT NULL,      object_id INTEGER NOT NULL, " +
                        (if (!TextUtils.isEmpty(tableColumnsString)) (tableColumnsString + ",") else "") +
                        "     CONSTRAINT pk_entry PRIMARY KEY (record_number,object_id),      CONSTRAINT fk_entry_pristine_entry FOREIGN KEY (record_number,object_id) REFERENCES [" +
                        folderEntity.getEntryTableName() +
                        "](record_number,object_id) ON DELETE CASCADE ON UPDATE CASCADE   )"
            db.execSQL(sql4)
        }
    }

    /**
     * The name is wrapped in brackets, and IF EXISTS means dropping a missing table raises no
     * error; the statement is logged before it runs.
     */
    fun dropTable(tableName: String) {
        Logger.getInstance().debug("DROP TABLE $tableName")
        val db = this.second as SQLiteDatabase
        db.execSQL("DROP TABLE IF EXISTS [${tableName}]")
    }

    /**
     * Clears a folder's rows through a RecordStore over the same database, then drops its tables.
     * The activity delete must run before the master table is dropped, because its subquery reads
     * the record numbers from that table. Tables are dropped entry-first and pristine-first, the
     * reverse of the order createTables made them.
     */
    fun deleteFolderData() {
        val db = this.second as SQLiteDatabase
        val folder = this.first as FolderInfoEntity
        val recordStore = RecordStore(db, folder, null)
        val folderEntity = recordStore.folderInfo
        if (!folderEntity.isPlaceholder()) {
            // Statements are compiled only when the store holds none yet.
            if (recordStore.deleteActivityStatement == null) {
                val sql =
                    "DELETE FROM wf_record_activity WHERE record_number IN (SELECT record_number FROM " + folderEntity.getMasterTableName() + ")"
                recordStore.deleteActivityStatement = db.compileStatement(sql)
            }
            recordStore.deleteActivityStatement.execute()
        }
        if (recordStore.deleteSubjectStatement == null) {
            // The reset statement runs for placeholder folders too; only the activity delete and
            // the table drops are skipped for them.
            recordStore.deleteSubjectStatement = db.compileStatement(RecordStore.buildResetQuery(folderEntity))
        }
        recordStore.deleteSubjectStatement.execute()
        // The compiled statements are closed before any DROP TABLE runs.
        recordStore.closeStatements()

        if (folder.isPlaceholder()) {
            return
        }
        if (folder.hasSpecialTabs()) {
            // Only folders with special tabs have entry tables to drop.
            dropTable(folder.getEntryTableName() + "_pristine")
            dropTable(folder.getEntryTableName())
        }
        dropTable(folder.getMasterTableName() + "_pristine")
        dropTable(folder.getMasterTableName())
    }

    /**
     * Each printed line starts with prefix, and nothing is printed when the model holds no
     * loaders.
     */
    fun dumpLoaders(prefix: String, writer: PrintWriter) {
        val loaders = (this.second as LoaderStoreModel).loaders
        if (loaders.size() > 0) {
            writer.print(prefix)
            writer.println("Loaders:")
            if (loaders.size() > 0) {
                loaders.valueAt(0)
                writer.print(prefix)
                writer.print("  #")
                writer.print(loaders.keyAt(0))
                writer.print(": ")
                throw NullPointerException()
            }
        }
    }

    /**
     * Walks the indices from fromIndex toward toIndex, excluding toIndex, in steps of +1 or -1;
     * for example, 0 to 3 checks 0, 1 and 2, and 3 to 0 checks 3, 2 and 1. The first child that
     * matches preferredFlags is returned at once; otherwise the last child that matched
     * acceptableFlags is returned. A flag value of 0 skips that test, and equal indices return
     * null.
     */
    fun findChildView(fromIndex: Int, toIndex: Int, preferredFlags: Int, acceptableFlags: Int): View? {
        val callback = this.first as BoundsCallback
        // The parent bounds come from getChildCount and getRemainingCount, read once before the
        // loop.
        val parentStart = callback.getChildCount()
        val parentEnd = callback.getRemainingCount()
        val step = if (toIndex > fromIndex) 1 else -1
        var view: View? = null
        var index = fromIndex
        while (index != toIndex) {
            val child = callback.getChildView(index)
            val childStart = callback.getLeftDecoration(child)
            val childEnd = callback.getRightDecoration(child)
            // The shared BoundFlags is overwritten for each child and read by matches() before the
            // next overwrite.
            val boundFlags = this.second as BoundFlags
            boundFlags.parentStart = parentStart
            boundFlags.parentEnd = parentEnd
            boundFlags.childStart = childStart
            boundFlags.childEnd = childEnd
            if (preferredFlags != 0) {
                boundFlags.flags = preferredFlags
                if (boundFlags.matches()) {
                    return child
                }
            }
            if (acceptableFlags != 0) {
                boundFlags.flags = acceptableFlags
                if (boundFlags.matches()) {
                    // Later matches replace earlier ones, so the last acceptable child in scan
                    // order wins.
                    view = child
                }
            }
            index += step
        }
        return view
    }

    /**
     * On the first call it builds a map from backend name to class name out of the
     * TransportBackendDiscovery service's metadata and caches it in second, even when the map is
     * empty, so later calls skip the lookup. It then instantiates the mapped class through its
     * no-argument constructor. An unknown name, a missing class or a failed construction logs
     * where shown and returns null.
     */
    fun findBackendFactory(name: String): CctBackendFactory? {
        if (this.second == null) {
            val context = this.first as Context
            var bundle: BaseBundle? = null
            try {
                val packageManager = context.packageManager
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                } else {
                    val serviceInfo: ServiceInfo? =
                        packageManager.getServiceInfo(
                            ComponentName(
                                context,
                                TransportBackendDiscovery::class.java
                            ), 128
                        )
                    if (serviceInfo != null) {
                        bundle = serviceInfo.metaData
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
                bundle = null
            }
            val backends: Map<String, String>
            if (bundle == null) {
                Log.w(
                    "BackendRegistry",
                    "Could not retrieve metadata, returning empty list of transport backends."
                )
                backends = Collections.emptyMap()
            } else {
                val found = HashMap<String, String>()
                // Only String values whose key starts with "backend:" count. Each comma-separated
                // name maps to the key with its 8-character prefix removed; for example, key
                // "backend:a.B" with value "cct, x" maps both cct and x to "a.B". A name listed
                // under several keys keeps whichever key the iteration reaches last.
                for (key in bundle.keySet()) {
                    val value = bundle.get(key)
                    if (value is String && key.startsWith("backend:")) {
                        for (backendName in value.split(",")) {
                            // Trims every character at or below the space character from both
                            // ends, and names that end up empty are skipped.
                            val trimmed = backendName.trim { it <= ' ' }
                            if (trimmed.isNotEmpty()) {
                                found[trimmed] = key.substring(8)
                            }
                        }
                    }
                }
                backends = found
            }
            this.second = backends
        }
        // An unknown name returns null before any reflection is attempted.
        val className: String = (this.second as Map<*, *>)[name] as String? ?: return null
        try {
            // A class that is not a CctBackendFactory makes asSubclass throw ClassCastException,
            // which none of the handlers below catch.
            return Class.forName(className).asSubclass(
                CctBackendFactory::class.java
            ).getDeclaredConstructor().newInstance()
        } catch (e: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class $className is not found.", e)
            return null
        } catch (e: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
            return null
        } catch (e: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
            return null
        } catch (e: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
            return null
        } catch (e: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
            return null
        }
    }

    /**
     * x must lie in [0, width) but y in (0, height), so a point with y exactly 0 returns false
     * while x of 0 is accepted.
     */
    fun isInBounds(point: ResultPoint): Boolean {
        val x = point.x
        if (x >= 0.0f && x < (first as BitMatrix).width) {
            val y = point.y
            if (y > 0.0f && y < (first as BitMatrix).height) {
                return true
            }
        }
        return false
    }

    /**
     * Loads the same four bounds as findChildView, but for a single view and with a fixed flag
     * mask.
     */
    fun isViewVisible(view: View): Boolean {
        val callback = this.first as BoundsCallback
        val parentStart = callback.getChildCount()
        val parentEnd = callback.getRemainingCount()
        val childStart = callback.getLeftDecoration(view)
        val childEnd = callback.getRightDecoration(view)
        val boundFlags = this.second as BoundFlags
        boundFlags.parentStart = parentStart
        boundFlags.parentEnd = parentEnd
        boundFlags.childStart = childStart
        boundFlags.childEnd = childEnd
        boundFlags.flags = 24579

        return boundFlags.matches()
    }

    // Moves to the next element of the iterator, or null when it is exhausted
    fun advance() {
        @Suppress("UNCHECKED_CAST")
        val iterator = this.first as Iterator<Any?>
        // A null element ends iteration just as exhaustion does.
        this.second = if (iterator.hasNext()) iterator.next() else null
    }

    /**
     * Status 0 posts a CallbackRunnable carrying the result value; any other status posts a
     * FailureRunnable with that status. Either way the callback runs on the handler's thread, not
     * the caller's.
     */
    fun postEvent(result: FetchResult) {
        val status = result.status
        val handler = this.second as Handler
        val callback = this.first as ResultCallback
        if (status == 0) {
            handler.post(CallbackRunnable(callback, 1, result.value))
        } else {
            handler.post(FailureRunnable(callback, status))
        }
    }

    // Counts the color changes between two points along a Bresenham line
    fun traceLine(from: ResultPoint, to: ResultPoint): PointTransitions {
        // Coordinates are truncated to whole pixels.
        var fromX = from.x.toInt()
        var fromY = from.y.toInt()
        var toX = to.x.toInt()
        var toY = to.y.toInt()
        // For steep lines the axes are swapped, so the loop always steps along the longer axis;
        // the grid reads swap them back.
        val steep = Math.abs(toY - fromY) > Math.abs(toX - fromX)
        if (steep) {
            var swap = fromY
            fromY = fromX
            fromX = swap
            swap = toY
            toY = toX
            toX = swap
        }
        val dx = Math.abs(toX - fromX)
        val dy = Math.abs(toY - fromY)
        // Bresenham error term: each step adds dy, and once it turns positive y moves one step and
        // dx is subtracted. For (0,0) to (4,1), with dx=4, dy=1 and error=-2, the pixels checked
        // are (0,0), (1,0), (2,0) and (3,1).
        var error = -dx / 2
        val yStep = if (fromY < toY) 1 else -1
        val xStep = if (fromX >= toX) -1 else 1
        val grid = this.first as BitMatrix
        // The starting pixel seeds the current color, so only changes after it are counted.
        var inBlack = grid.get(if (steep) fromY else fromX, if (steep) fromX else fromY)
        var transitions = 0
        var x = fromX
        var y = fromY
        // The loop stops before x reaches toX, so the end pixel itself is never examined.
        while (x != toX) {
            val isBlack = grid.get(if (steep) y else x, if (steep) x else y)
            if (isBlack != inBlack) {
                transitions++
                inBlack = isBlack
            }
            error += dy
            if (error > 0) {
                // Stops early if the minor axis has already reached its target.
                if (y == toY) {
                    break
                }
                y += yStep
                error -= dx
            }
            x += xStep
        }
        return PointTransitions(from, to, transitions)
    }

    override fun toString(): String {
        when (this.kind) {
            // Produces "LoaderManager{hash in Owner{ownerHash}}", or "LoaderManager{hash in
            // null}}" when there is no owner.
            6 -> {
                val sb = StringBuilder(128)
                sb.append("LoaderManager{")
                sb.append(Integer.toHexString(System.identityHashCode(this)))
                sb.append(" in ")

                val owner = this.first as LifecycleOwner?
                val suffix: String
                if (owner == null) {
                    suffix = "null"
                } else {
                    var className = owner.javaClass.simpleName
                    // simpleName is empty for anonymous classes, so the full name is cut after its
                    // last dot; for example, "a.b.Outer$1" becomes "Outer$1".
                    if (className.length <= 0) {
                        className = owner.javaClass.name
                        val lastIndexOf = className.lastIndexOf('.')
                        if (lastIndexOf > 0) {
                            className = className.substring(lastIndexOf + 1)
                        }
                    }
                    sb.append(className)
                    sb.append('{')
                    suffix = Integer.toHexString(System.identityHashCode(owner))
                }
                return sb.append(suffix).append("}}").toString()
            }
            10 -> {
                val sb2 = StringBuilder(100)
                sb2.append(this.second!!.javaClass.simpleName)
                sb2.append('{')
                val items = this.first as ArrayList<*>
                val size = items.size
                var i = 0
                while (i < size) {
                    sb2.append(items[i] as String?)
                    // Entries are joined by ", " with no separator after the last one.
                    if (i < size - 1) sb2.append(", ")
                    i++
                }
                sb2.append('}')
                return sb2.toString()
            }
            else -> {
                return super.toString()
            }
        }
    }

    fun notifyListeners(force: Boolean, status: Status) {
        @Suppress("UNCHECKED_CAST")
        val firstMap = this.first as Map<Any?, Any?>
        // Each map is copied while holding its own lock, so the loops iterate over snapshots
        // instead of the live weak maps.
        val pending = synchronized(firstMap) { HashMap(firstMap) }
        @Suppress("UNCHECKED_CAST")
        val secondMap = this.second as Map<Any?, Any?>
        val tasks = synchronized(secondMap) { HashMap(secondMap) }
        for (entry in pending.entries) {
            if (force || entry.value as Boolean) {
                entry.key
                throw NullPointerException()
            }
        }

        // Each task whose flag is true, or every task when force is set, gets trySetException with
        // an ApiException built from status; trySetException leaves an already completed task
        // unchanged.
        for (entry in tasks.entries) {
            if (!force && !(entry.value as Boolean)) {
                continue
            }
            (entry.key as TaskCompletionSource<*>).trySetException(ApiException(status))
        }
    }

    /**
     * When value is an r_2, its n selects a handler from the map in first, with second as the
     * fallback, and the result of that handler's b replaces value; any other value is returned as
     * it came.
     */
    fun resolveRequest(scope: ActionBarHelper, value: o_2): o_2 {
        g2.g(scope)
        if (value is r_2) {
            val arguments = value.o
            val handlers = this.first as HashMap<*, *>
            val name = value.n
            return (if (handlers.containsKey(name)) handlers[name] as t_2 else this.second as t_2).b(name, scope, arguments)
        }
        return value
    }

    /**
     * Keys each item of handler.a by its toString in the map in first; registering another handler
     * under the same key replaces the earlier one.
     */
    fun registerHandler(handler: t_2) {
        @Suppress("UNCHECKED_CAST")
        for (item in handler.a as ArrayList<F_2>) {
            @Suppress("UNCHECKED_CAST")
            (first as HashMap<String, Any>)[item.toString()] = handler
        }
    }

    companion object {

        @JvmStatic
        fun buildColumnsSql(fields: ArrayList<*>): String {
            val stringBuilder = StringBuilder()
            @Suppress("UNCHECKED_CAST")
            for (field in FormTabEntity.collectUniqueColumns(fields) as ArrayList<FieldEntity>) {
                if (!field.isEditable()) {
                    continue
                }
                if (stringBuilder.length > 0) {
                    stringBuilder.append(',')
                }
                var sqlType: String
                when (field.getMinLength()) {
                    2 -> {
                        sqlType = "REAL"
                    }
                    1 -> {
                        sqlType = "INTEGER"
                    }
                    3 -> {
                        sqlType = "TEXT"
                    }
                    else -> {
                        sqlType = "null"
                    }
                }
                stringBuilder.append(
                    "[" + field.getColumnName() + "] " + sqlType
                )

                // When getMaxLength is 3, the field is cast to RelationEntity and an extra [@name]
                // INTEGER column follows. Its default is 0 when isNonsubIdColRequired is true and
                // the nonsub class id otherwise; for example, a relation "owner" with getMinLength
                // 1, not required and class 7 gives "[owner] INTEGER,[@owner] INTEGER DEFAULT 7".
                if (field.getMaxLength() == 3) {
                    val relationEntity: RelationEntity = field as RelationEntity
                    var defaultValue = 0
                    if (!relationEntity.isNonsubIdColRequired()) {
                        defaultValue = relationEntity.getNonsubClassId()
                    }
                    stringBuilder.append(",[@" + field.getColumnName() + "] INTEGER DEFAULT " + defaultValue)
                }
            }
            return stringBuilder.toString()
        }

        @JvmStatic
        fun mergeSorted(iterable1: Iterable<*>, iterable2: Iterable<*>): ArrayList<Any?> {
            val management = DataHelper(iterable1.iterator())
            val management2 = DataHelper(iterable2.iterator())
            val arrayList = ArrayList<Any?>()

            while (management.second != null && management2.second != null) {
                @Suppress("UNCHECKED_CAST")
                val left = management.second as Comparable<Any?>
                @Suppress("UNCHECKED_CAST")
                val right = management2.second as Comparable<Any?>
                val order = left.compareTo(right)
                if (order == 0) {
                    arrayList.add((left as Mergeable<Any?>).merge(right) as Comparable<*>)
                    management.advance()
                } else if (order < 0) {
                    arrayList.add(left)
                    management.advance()
                    // continue skips the right-side advance, because only the left element was
                    // consumed.
                    continue
                } else {
                    arrayList.add(right)
                }
                // Reached after a tie or after taking the right element.
                management2.advance()
            }
            while (management.second != null) {
                arrayList.add(management.second as Comparable<*>)
                management.advance()
            }
            while (management2.second != null) {
                arrayList.add(management2.second as Comparable<*>)
                management2.advance()
            }
            return arrayList
        }

        @JvmStatic
        @Throws(NotFoundException::class)
        fun warpPerspective(grid: BitMatrix, pointA: ResultPoint, pointB: ResultPoint, pointC: ResultPoint, pointD: ResultPoint, width: Int, height: Int): BitMatrix {
            return com.google.zxing.common.GridSampler.getInstance().sampleGrid(
                grid,
                width,
                height,
                PerspectiveTransform.quadrilateralToQuadrilateral(
                    0.5f,
                    0.5f,
                    width - 0.5f,
                    0.5f,
                    width - 0.5f,
                    height - 0.5f,
                    0.5f,
                    height - 0.5f,
                    pointA.x,
                    pointA.y,
                    pointD.x,
                    pointD.y,
                    pointC.x,
                    pointC.y,
                    pointB.x,
                    pointB.y
                )
            )
        }

        @JvmStatic
        fun compareLocations(pointA: ResultPoint, pointB: ResultPoint): Int {
            return MathUtils.round(ResultPoint.distance(pointA, pointB))
        }

        @JvmStatic
        fun incrementCount(map: HashMap<Any?, Any?>, point: ResultPoint) {
            val num = map[point] as Int?
            map[point] = if (num != null) 1 + num else 1
        }
    }
}
