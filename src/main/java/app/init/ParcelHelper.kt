/*
 * Holds static helpers and shared caches for several callers. Parcel readers decode fields whose
 * header int carries a 16-bit size or an escape to an extra size int. A caller gets an object's
 * end from readObjectHeader, passes each field header to the readers as pos, and finishes with
 * checkNoOverread. saveInitialization fetches and stores initialization records and clears the
 * cachedEntities and entitiesById caches. getAllEntities and then getEntityById rebuild those
 * caches lazily, with normalizeUrlSuffixes labelling records that share a name. Coroutine,
 * logging, edge-effect and number-format helpers call only the platform and libraries.
 */
package app.init

import android.database.sqlite.SQLiteDatabase
import android.os.BadParcelableException
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.util.SparseArray
import android.widget.EdgeEffect
import com.google.common.collect.Lists
import com.google.common.collect.Ordering
import com.google.common.collect.Iterators
import androidx.core.widget.EdgeEffectCompat
import app.maps.ViewFinder
import app.config.ConfigurationException
import app.expression.EntityLookup
import app.table.TypeDispatcher as IndexedFunction
import app.initialization.DuplicateInitializationException
import app.init.InitializeInfo as UrlParts
import com.google.android.gms.internal.maps.zze
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ParseException
import com.google.firebase.perf.FirebasePerformance
import app.soap.MobileServiceClient
import app.text.PatternText
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.firebase.perf.metrics.Trace
import cz.quamefen.heliosmobile.HeliosMobile
import cz.quamefen.heliosmobile.R
import cz.quamefen.heliosmobile.db.dao.InitializeDao
import cz.quamefen.heliosmobile.db.entities.AttributeEntity
import cz.quamefen.heliosmobile.db.entities.InitializeEntity
import cz.quamefen.heliosmobile.soap.datacontract.InitializeData
import cz.quamefen.heliosmobile.soap.datacontract.envelopes.InitializeDataEnvelope
import cz.quamefen.heliosmobile.udf.DuplicateColumnException
import java.math.RoundingMode
import java.sql.SQLException
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.AbstractList
import java.util.Collections
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

// Guava's future state, listener and waiter types are private to AbstractFuture; the public ones
// that stand for them: the future, a listener's Runnable and a waiter's Thread.
typealias FutureState = com.google.common.util.concurrent.AbstractFuture<*>
typealias FutureListener = Runnable
typealias FutureWaiter = Thread
typealias CoroutineJob = Continuation<Any?>

/**
 * Subclasses supply three Boolean operations and two setters that act on a future's listener,
 * value and waiter fields; none of them is implemented here.
 */
abstract class ParcelHelper {

    abstract fun compareVertical(future: FutureState?, expect: FutureListener?, update: FutureListener?): Boolean

    abstract fun compareValues(future: FutureState?, expect: Any?, update: Any?): Boolean

    abstract fun compareBounds(future: FutureState?, expect: FutureWaiter?, update: FutureWaiter?): Boolean

    abstract fun onSpanChanged(waiter: FutureWaiter?, next: FutureWaiter?)

    abstract fun onThreadChanged(waiter: FutureWaiter?, thread: Thread?)

    companion object {
        // Filled lazily by getAllEntities and sorted by InitializeEntity.DEFAULT_ORDER; null means
        // not loaded. saveInitialization resets it to null so that the next read reloads from the
        // database.
        @JvmField
        var cachedEntities: ArrayList<InitializeEntity>? = null

        // initId index over cachedEntities, built by getEntityById. It must be cleared together
        // with cachedEntities, as saveInitialization does, or lookups would return replaced
        // records.
        @JvmField
        var entitiesById: SparseArray<InitializeEntity>? = null

        @JvmField
        var bitmapDescriptorFactory: zze? = null

        @JvmStatic
        fun readByte(parcel: Parcel, pos: Int): Byte {
            // The byte travels as a whole int and only its low 8 bits are kept, so 0x1FF reads as
            // -1.
            checkFixedSize(parcel, pos, 4)
            return parcel.readInt().toByte()
        }

        @JvmStatic
        fun readFloat(parcel: Parcel, pos: Int): Float {
            checkFixedSize(parcel, pos, 4)
            return parcel.readFloat()
        }

        @JvmStatic
        fun readFloatObject(parcel: Parcel, pos: Int): Float? {
            val length = readSize(parcel, pos)
            // A size of 0 marks a null field; any other size must be exactly 4, or validateSize
            // throws ParseException.
            if (length == 0) {
                return null
            }
            validateSize(parcel, length, 4)
            return parcel.readFloat()
        }

        @JvmStatic
        fun readIBinder(parcel: Parcel, pos: Int): IBinder? {
            val length = readSize(parcel, pos)
            // The start is taken right after the size so the cursor can be moved to start plus
            // size. Reading then continues at the field's declared end, whatever readStrongBinder
            // consumed.
            val beginPos = parcel.dataPosition()
            if (length == 0) {
                return null
            }
            val binder = parcel.readStrongBinder()
            parcel.setDataPosition(beginPos + length)
            return binder
        }

        @JvmStatic
        fun readInt(parcel: Parcel, pos: Int): Int {
            checkFixedSize(parcel, pos, 4)
            return parcel.readInt()
        }

        @JvmStatic
        fun readLong(parcel: Parcel, pos: Int): Long {
            // A long field must declare a size of 8, not 4.
            checkFixedSize(parcel, pos, 8)
            return parcel.readLong()
        }

        @JvmStatic
        fun readParcelable(
            parcel: Parcel,
            classLoader: ClassLoader?,
            cls: Class<*>
        ): Parcelable? {
            // From API 34 the platform overload checks the class itself. On earlier versions the
            // value is read untyped and checked below: null passes, and a wrong class raises
            // BadParcelableException.
            if (Build.VERSION.SDK_INT >= 34) {
                return parcel.readParcelable(classLoader, cls as Class<Parcelable>)
            }

            val parcelable = parcel.readParcelable<Parcelable>(classLoader)
            if (parcelable == null || cls.isInstance(parcelable)) {
                return parcelable
            }

            throw BadParcelableException("Parcelable " + parcelable.javaClass + " is not a subclass of required class " + cls.getName() + " provided in the parameter")
        }

        // The upper 16 bits hold the size, unless they are 0xFFFF and the size follows as an int.
        @JvmStatic
        fun readSize(parcel: Parcel, pos: Int): Int {
            // `pos and -65536` isolates the upper 16 bits, so header 0x00080002 gives size 8.
            // toChar keeps only 16 bits, so the sign extension from shr never leaks. Reading the
            // extra int advances the parcel by 4.
            if ((pos and -65536) != -65536) {
                return (pos shr 16).toChar().code
            }
            return parcel.readInt()
        }

        @JvmStatic
        fun getAttributeOrThrow(entityLookup: EntityLookup, columnName: String): AttributeEntity {
            // A missing column becomes a NullPointerException carrying a Czech message with the
            // column name, so callers never see null.
            val attribute = entityLookup.getAttribute(columnName)
            if (attribute != null) {
                return attribute
            } else {
                throw NullPointerException("Atribut \"" + columnName + "\" nenalezen.")
            }
        }

        @JvmStatic
        fun fillNull(objArr: Array<Any?>, i: Int, i2: Int) {
            var i = i
            while (i < i2) {
                objArr[i] = null
                i++
            }
        }

        @JvmStatic
        fun skipUnknownField(parcel: Parcel, pos: Int) {
            // readSize may already have consumed an extended size int, so the skip is measured
            // from the position after it.
            val length = readSize(parcel, pos)
            parcel.setDataPosition(parcel.dataPosition() + length)
        }

        @JvmStatic
        fun runBlockingSafely(
            block: Function2<Any?, Continuation<Any?>, Any?>,
            receiver: CoroutineJob,
            completion: CoroutineJob
        ) {
            // The coroutine for block is created on receiver with completion, wrapped by its
            // interceptor and resumed with Unit to start it. If starting throws synchronously,
            // completion receives the failure and the caller still sees the exception.
            try {
                intercepted(createCoroutineFrom(completion, block, receiver)).resumeWith(Result.success(Unit))
            } catch (e2: Throwable) {
                completion.resumeWith(Result.failure(e2))
                throw e2
            }
        }

        @JvmStatic
        fun normalizeUrlSuffixes(initializations: ArrayList<InitializeEntity>) {
            // Keeps only the URL parts between the two indexes found for the group.
            val compactUrlParts = Lists.transform(initializations, IndexedFunction(12)) as AbstractList<UrlParts>

            // One index is found scanning from 0 with true, the other from the largest value
            // partCount yields minus 1 with false. What the indexes mean is decided by
            // UrlParts.sharedIndex.
            val minSharedIndex = UrlParts.sharedIndex(compactUrlParts, 0, true)
            val ordering = Ordering.natural<Int>()
            val partCount = IndexedFunction(13) as com.google.common.base.Function<UrlParts, Int>
            val maxSharedIndex = UrlParts.sharedIndex(
                compactUrlParts,
                (ordering.max(Iterators.transform(compactUrlParts.iterator(), partCount)) as Int) - 1,
                false
            )

            for (initParts in compactUrlParts) {
                val urlLine = StringBuilder()
                // The range is inclusive. If minSharedIndex > maxSharedIndex, nothing is appended
                // and the entity keeps no label.
                for (i in minSharedIndex..maxSharedIndex) {
                    // Shorter part lists contribute an empty string for indexes they lack.
                    urlLine.append(initParts.items.getOrElse(i) { "" })
                }
                val compactUrlLine = urlLine.toString().replace(Regex(":?/+\$"), "")
                // An empty result leaves the entity's existing label untouched.
                if (compactUrlLine.isNotEmpty()) {
                    initParts.initializationEntity.label = compactUrlLine
                }
            }
        }

        @JvmStatic
        fun readObjectHeader(parcel: Parcel): Int {
            // One int serves as both type marker (low 16 bits) and size carrier, so it is passed
            // to readSize as pos. That call may consume an extended size int before the marker is
            // checked.
            val header = parcel.readInt()
            val objSize = readSize(parcel, header)
            val objStart = parcel.dataPosition()

            // Only headers whose low 16 bits equal 20293 are accepted.
            if (header.toChar().code != 20293) {
                throw ParseException("Expected object header. Got 0x" + Integer.toHexString(header), parcel)
            }

            // The returned end is what checkNoOverread compares with later. The end < start test
            // catches a negative extended size and a sum that overflows Int.
            val objEnd = objSize + objStart
            if (objEnd < objStart || objEnd > parcel.dataSize()) {
                throw ParseException("Size read is invalid start=" + objStart + " end=" + objEnd, parcel)
            }
            return objEnd
        }

        @JvmStatic
        fun validateSize(parcel: Parcel, size: Int, expectedSize: Int) {
            // Takes a size already obtained from readSize, for callers that first treat 0 as null.
            if (size != expectedSize) {
                val hexStr = Integer.toHexString(size)
                throw ParseException("Expected size " + expectedSize + " got " + size + " (0x" + hexStr + ")", parcel)
            }
        }

        @JvmStatic
        fun objectsEqual(a: Any?, b: Any?): Boolean {
            // Two nulls are equal by identity; a null a with a non-null b yields false without
            // calling equals.
            return (a === b) || (a?.equals(b) ?: false)
        }

        @JvmStatic
        fun checkFixedSize(parcel: Parcel, pos: Int, i2: Int) {
            // A header whose size disagrees, for example 8 for an int, throws before any value
            // bytes are read.
            val size = readSize(parcel, pos)
            if (size != i2) {
                val hexStr = Integer.toHexString(size)
                throw ParseException("Expected size $i2 got $size (0x$hexStr)", parcel)
            }
        }

        @JvmStatic
        @Throws(
            ConfigurationException::class,
            DuplicateInitializationException::class,
            DuplicateColumnException::class,
            SQLException::class
        )
        fun saveInitialization(
            urlRaw: String,
            initId: String,
            username: String,
            password: String,
            existingInitialization: InitializeEntity?
        ): InitializeEntity {
            val url = urlRaw.trim()
            val normalized = if (url.endsWith("/")) url.substring(0, url.length - 1) else url
            val dao: InitializeDao = HeliosMobile.getDatabaseHelper().getInitializeDao()
            val toDelete = existingInitialization

            // The duplicate name-and-URL check runs only for new records; a replaced record is
            // deleted inside the transaction instead.
            if (toDelete == null) {
                val found = dao.queryByNameUrl(initId, normalized)
                if (found != null) {
                    throw DuplicateInitializationException(found, "Záznam se stejným názvem a adresou již existuje.")
                }
            }

            val client = MobileServiceClient(normalized)
            FirebasePerformance.getInstance()
            val trace: Trace = FirebasePerformance.getInstance().newTrace("initialize")
            trace.start()
            val escaper = client.xmlEscaper
            // Id, user and password pass through the client's XML escaper before being spliced
            // into the SOAP body. The response's next is cast to String.
            val response = client.sendRequest(
                0,
                "GetInitialize",
                "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:mob=\"http://gate.quamefen.cz/MobileService\">   <soap:Header/>   <soap:Body>      <mob:GetInitialize>         <mob:initializationID>" +
                    escaper.escape(initId) + "</mob:initializationID>         <mob:userID>" + escaper.escape(username) +
                    "</mob:userID>         <mob:password>" + escaper.escape(password) +
                    "</mob:password>      </mob:GetInitialize>   </soap:Body></soap:Envelope>",
                true
            ).next as String

            // Any parse failure is reported, turned into the localized request_error text and
            // rethrown as ConfigurationException, so nothing reaches the database.
            val input: InitializeData = try {
                val data = client.serializer.read(InitializeDataEnvelope::class.java, response).content
                data.setNameIfMissing(initId)
                // The stored URL is client.baseUrl, not the normalized argument.
                data.setUrl(client.baseUrl)
                data
            } catch (e: Exception) {
                MobileServiceClient.reportParseError(e, "GetInitialize")
                val msg = HeliosMobile.instance.getString(
                    R.string.request_error,
                    "GetInitialize",
                    MobileServiceClient.getErrorMessage(e)
                )
                throw ConfigurationException(msg, e)
            }
            input.parseFormTemplates()

            val newInit = InitializeEntity(input)
            ViewFinder.updateCredentials(newInit, username, password)
            if (input.isSavePassword()) {
                newInit.setSavedPassword(password)
            }

            // Both caches are dropped before the write so the next getAllEntities or getEntityById
            // reloads; this happens even if the write fails.
            cachedEntities = null
            entitiesById = null

            val db: SQLiteDatabase = HeliosMobile.getDatabaseHelper().getWritableDatabase()
            // Delete and create share one transaction. If create throws, endTransaction runs
            // without setTransactionSuccessful, so the delete is rolled back and the old record
            // stays.
            db.beginTransaction()
            try {
                if (toDelete != null) {
                    dao.delete(toDelete)
                }
                dao.create(newInit)
                db.setTransactionSuccessful()
                // Trace attributes are set only after success, while the finally block stops the
                // trace on either path.
                trace.putAttribute("initialization", newInit.displayId)
                trace.putMetric("folder_count", newInit.folders.size.toLong())
            } finally {
                db.endTransaction()
                trace.stop()
            }
            return newInit
        }

        @JvmStatic
        fun appendValue(builder: StringBuilder, t: Any?, transform: ((Any?) -> Any?)?) {
            // A transform must return a CharSequence or null, else a ClassCastException follows.
            // Without one, a Char is appended as a character and other values via toString; null
            // appends the text "null" through StringBuilder.append.
            val value: CharSequence? = if (transform != null) {
                transform(t) as CharSequence?
            } else if (t != null && t !is CharSequence) {
                if (t is Char) {
                    builder.append(t)
                    return
                }
                t.toString()
            } else {
                t as CharSequence?
            }
            builder.append(value)
        }

        @JvmStatic
        fun readBundle(parcel: Parcel, pos: Int): Bundle? {
            // Same size-0-is-null and seek-to-declared-end pattern as readIBinder.
            val length = readSize(parcel, pos)
            val beginPos = parcel.dataPosition()
            if (length == 0) {
                return null
            }
            val bundle = parcel.readBundle()
            parcel.setDataPosition(beginPos + length)
            return bundle
        }

        @JvmStatic
        fun createCoroutineFrom(
            completion: Continuation<Any?>,
            block: Function2<Any?, Continuation<Any?>, Any?>,
            receiver: Any?
        ): Continuation<Any?> {
            // A compiled suspend lambda builds its own continuation through create. Any other
            // function gets wrapped, in a restricted wrapper under EmptyCoroutineContext.
            return (block as suspend Any?.() -> Any?).createCoroutineUnintercepted(receiver, completion) as Continuation<Any?>
        }

        @JvmStatic
        fun readParcelableTyped(
            parcel: Parcel,
            pos: Int,
            creator: Parcelable.Creator<*>
        ): Parcelable? {
            // The creator is called directly, so no class name is read from the parcel. The
            // field's declared size, not what the creator consumed, decides where reading resumes.
            val length = readSize(parcel, pos)
            val beginPos = parcel.dataPosition()
            if (length == 0) {
                return null
            }
            val parcelable = creator.createFromParcel(parcel) as Parcelable?
            parcel.setDataPosition(beginPos + length)
            return parcelable
        }

        @JvmStatic
        fun readString(parcel: Parcel, pos: Int): String? {
            // A size of 0 gives null rather than an empty string.
            val length = readSize(parcel, pos)
            val beginPos = parcel.dataPosition()
            if (length == 0) {
                return null
            }
            val str = parcel.readString()
            parcel.setDataPosition(beginPos + length)
            return str
        }

        @JvmStatic
        fun <T> readTypedArray(
            parcel: Parcel,
            pos: Int,
            creator: Parcelable.Creator<T>
        ): Array<T?>? {
            // A size of 0 gives null rather than an empty array.
            val length = readSize(parcel, pos)
            val beginPos = parcel.dataPosition()
            if (length == 0) {
                return null
            }
            val array = parcel.createTypedArray(creator)
            parcel.setDataPosition(beginPos + length)
            return array
        }

        @JvmStatic
        fun <T> readTypedList(
            parcel: Parcel,
            pos: Int,
            creator: Parcelable.Creator<T>
        ): ArrayList<T>? {
            // A size of 0 gives null rather than an empty list.
            val length = readSize(parcel, pos)
            val beginPos = parcel.dataPosition()
            if (length == 0) {
                return null
            }
            val list = parcel.createTypedArrayList(creator)
            parcel.setDataPosition(beginPos + length)
            return list
        }

        // Only formats the message; nothing is written to the log.
        @JvmStatic
        fun logDebug(tag: String, format: String, arg: Any?) {
            if (Log.isLoggable(tagFor(tag), Log.DEBUG)) {
                String.format(format, arg)
            }
        }

        @JvmStatic
        fun getBitmapDescriptorFactory(): BitmapDescriptor {
            // The default marker in orange (hue 30).
            return BitmapDescriptorFactory.defaultMarker(30.0f)
        }

        @JvmStatic
        fun logError(tag: String, message: String, e: Exception) {
            val fullTag = tagFor(tag)
            if (Log.isLoggable(fullTag, Log.ERROR)) {
                Log.e(fullTag, message, e)
            }
        }

        @JvmStatic
        fun checkNoOverread(parcel: Parcel, objEnd: Int) {
            // Run once all fields are read, against the end from readObjectHeader. A cursor before
            // or after that end throws.
            if (parcel.dataPosition() != objEnd) {
                throw ParseException("Overread allowed size end=$objEnd", parcel)
            }
        }

        @JvmStatic
        fun getEdgeDistance(edgeEffect: EdgeEffect): Float {
            // Before API 31 EdgeEffect exposes no distance, so 0 is reported.
            if (Build.VERSION.SDK_INT >= 31) {
                return edgeEffect.distance
            }
            return 0.0f
        }

        @JvmStatic
        @Throws(SQLException::class)
        fun getAllEntities(): ArrayList<InitializeEntity>? {
            // Loads once; later calls return the same list until saveInitialization clears it.
            if (cachedEntities == null) {
                val dao = HeliosMobile.getDatabaseHelper().getInitializeDao()
                cachedEntities = ArrayList<InitializeEntity>(dao.queryForAll() as Collection<InitializeEntity>)
                TimeZone.setDefault(TimeZone.getDefault())
                // Grouping works on a sorted copy and relies on DEFAULT_ORDER placing
                // case-insensitively equal names next to each other. A name split across runs
                // would form separate groups.
                val sorted = ArrayList<InitializeEntity>(cachedEntities!!)
                val order = InitializeEntity.DEFAULT_ORDER
                Collections.sort(sorted, order)

                val batch = ArrayList<InitializeEntity>()
                var name: String? = null

                // With sorted names "A", "a", "B", the first two form one batch of 2 that goes to
                // normalizeUrlSuffixes when "B" arrives. "B" alone has size 1 and is skipped.
                for (entity in sorted) {
                    val entityName = entity.name
                    if (entityName == null) {
                        // A null name stops the whole load with a NullPointerException.
                        throw NullPointerException("V kolekci Inicializací z lokální db se vyskytuje instance s prázdným jménem.")
                    }

                    val lowerName = entityName.lowercase(Locale.getDefault())
                    if (!lowerName.equals(name)) {
                        if (batch.size > 1) {
                            normalizeUrlSuffixes(batch)
                        }
                        batch.clear()
                        name = entity.name.lowercase(Locale.getDefault())
                    }
                    batch.add(entity)
                }

                // The last group is followed by no name change, so it is handled after the loop.
                if (batch.size > 1) {
                    normalizeUrlSuffixes(batch)
                }
                // Labels set during grouping live on the shared entity objects, so the cache keeps
                // them; only the cache list itself is then sorted.
                Collections.sort(cachedEntities!!, order)
            }
            return cachedEntities
        }

        @JvmStatic
        fun getEmojiConsistencySet(): Set<*> {
            // Reflection keeps this running where the class is missing. Any failure, a null result
            // or any element that is not an IntArray yields an empty set.
            try {
                val cls = Class.forName("android.text.EmojiConsistency")
                val m = cls.getMethod("getEmojiConsistencySet")
                val res: Any? = m.invoke(null)

                if (res == null) {
                    return Collections.emptySet<Any?>()
                }

                // Only a set made of int arrays is accepted.
                val set = res as Set<Any?>
                for (obj in set) {
                    if (obj !is IntArray) {
                        return Collections.emptySet<Any?>()
                    }
                }
                return set
            } catch (ignored: Throwable) {
                return Collections.emptySet<Any?>()
            }
        }

        @JvmStatic
        @Throws(SQLException::class)
        fun getEntityById(initId: Int): InitializeEntity? {
            // Built from the full cached list. For a duplicate initId the later entity in
            // DEFAULT_ORDER wins, and an unknown id gives null.
            if (entitiesById == null) {
                val all = getAllEntities()
                val array = SparseArray<InitializeEntity>()
                for (entity in all!!) {
                    array.put(entity.initId, entity)
                }
                entitiesById = array
            }
            return entitiesById!!.get(initId)
        }

        @JvmStatic
        fun createNumberFormat(pattern: String?): NumberFormat {
            val n: NumberFormat
            if (pattern != null && pattern.isNotEmpty()) {
                // If digitIndex reports a position above 1, the character just before it is
                // replaced by '0', forcing a digit there. Positions 0 and 1 leave the pattern
                // unchanged.
                val firstDigit = PatternText.digitIndex(pattern)
                val workingPattern = if (firstDigit > 1) {
                    val builder = StringBuilder(pattern)
                    builder.setCharAt(firstDigit - 1, '0')
                    builder.toString()
                } else {
                    pattern
                }
                // The cast assumes the app locale yields a DecimalFormat; otherwise it throws
                // ClassCastException.
                val instance = NumberFormat.getNumberInstance(HeliosMobile.getAppLocale()) as DecimalFormat
                instance.applyPattern(workingPattern)
                // HALF_UP makes 2.5 with pattern "0" give 3 instead of the default HALF_EVEN
                // result 2.
                instance.setRoundingMode(RoundingMode.HALF_UP)
                n = instance
            } else {
                // A null or empty pattern keeps the locale defaults, including HALF_EVEN rounding.
                n = NumberFormat.getNumberInstance(HeliosMobile.getAppLocale())
            }
            return n
        }

        @JvmStatic
        fun tagFor(log: String): String {
            // Before API 26, Log.isLoggable rejects tags over 23 characters, so the tag is cut.
            // "TRuntime." takes 9 of them, leaving 14 for the name.
            if (Build.VERSION.SDK_INT < 26) {
                val fullTag = "TRuntime.$log"
                if (fullTag.length > 23) {
                    return fullTag.substring(0, 23)
                }
                return fullTag
            }
            return "TRuntime.$log"
        }

        @JvmStatic
        fun intercepted(continuation: Continuation<Any?>): Continuation<Any?> {
            // A continuation that is not a ContinuationImpl is returned unchanged. The result is
            // cached on the continuation, so the interceptor is looked up only once per continuation.
            return continuation.intercepted()
        }

        @JvmStatic
        fun onEdgePull(edgeEffect: EdgeEffect, width: Float, height: Float): Float {
            // From API 31 the distance actually consumed is returned. Earlier, the pull goes
            // through EdgeEffectCompat and the first argument is returned unchanged as if fully
            // consumed.
            if (Build.VERSION.SDK_INT >= 31) {
                return edgeEffect.onPullDistance(width, height)
            } else {
                EdgeEffectCompat.onPull(edgeEffect, width, height)
                return width
            }
        }

        @JvmStatic
        fun readBoolean(parcel: Parcel, pos: Int): Boolean {
            checkFixedSize(parcel, pos, 4)
            return parcel.readInt() != 0
        }
    }
}
