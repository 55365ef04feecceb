/*
 * A single no-argument function whose id selects which body runs, and each body casts the captured
 * object to the one type that body needs. Some bodies look up or create shared objects and cache
 * them in maps, lists or a view model store. Others check a file and return it, build a database
 * helper, or compute an average squared offset of circle points around a location. A captured
 * object of the wrong type for the id fails at the first cast.
 */
package app.table

import android.os.Build
import androidx.lifecycle.SavedStateHandlesVM as M_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.table.SqlBuildContext as ActionBarHelper
import app.filter2.LocationFilterValue
import kotlinx.coroutines.flow.Flow
import app.folder2.FolderManager
import app.maps.ViewFinder
import app.lists.HeaderList
import app.sqlite.DatabaseOpenHelper
import app.sqlite.OpenHelperSpec
import app.storage.ItemProvider
import app.values.ValueFactory
import app.viewmodel.EmptyExtrasMap
import app.viewmodel.ExtrasMap
import app.viewmodel.InitializerEntry
import app.viewmodel.MutableExtrasMap
import com.google.android.gms.maps.model.LatLng
import cz.quamefen.heliosmobile.HeliosMobile
import cz.quamefen.heliosmobile.db.entities.FolderTemplateItemEntity
import java.io.File

/**
 * Apart from the two constructor values, this function keeps no state of its own between calls, so
 * any caching goes into the objects it reaches.
 */
class FactoryLambda(val `$id`: Int, val `$this`: Any?) : () -> Any? {
    override operator fun invoke(): Any? {
        when (`$id`) {
            0 -> { /* Function0 */
                val thisRef = `$this` as ActionBarHelper
                val fieldRef = thisRef.data as FolderTemplateItemEntity
                // A relation is required, and an entity without one throws NullPointerException
                // carrying that message.
                val relationJoinSerialized = fieldRef.relation ?: throw NullPointerException("Podporov\u00e1ny jsou pouze statick\u00e9 vztahy.")
                val isLocal = fieldRef.isFromEntry
                val valueRef = thisRef.context as ActionBarHelper
                val thisRef2 = thisRef.lookup as FolderTableModelJoinManager
                val alias2 = thisRef2.alias
                val related = relationJoinSerialized.relatedFolders
                val user = HeliosMobile.getCurrentUser()
                // With no current user the key gets an empty folder set. Otherwise only the
                // related folders that the user resolves to a non-null folder id are kept, and
                // toSet removes repeated ids.
                val related2 = if (user == null) {
                    emptySet<Int>()
                } else {
                    val list = ArrayList<Int>()
                    for (folder in related) {
                        val str = user.getFolder(folder.folderId)
                        val v4 = str?.folder?.folderId
                        if (v4 != null) {
                            list.add(v4)
                        }
                    }
                    list.toSet()
                }
                val columnName = relationJoinSerialized.columnName

                val folderTableModelJoinKey2 = FolderTableModelJoinKey(related2, columnName, null, isLocal, false, alias2)
                val fieldRef3 = valueRef.context as HashMap<FolderTableModelJoinKey, FolderTableModelJoinManager>

                // Managers are cached per join key. On a miss the new manager takes the list size
                // plus one as its index, so the third manager gets 3, and it is stored under the
                // key that getJoinKey derives from it, then appended to the list.
                var manager = fieldRef3.get(folderTableModelJoinKey2)
                if (manager == null) {
                    val list2 = valueRef.data as ArrayList<FolderTableModelJoinManager>
                    manager = FolderTableModelJoinManager(relationJoinSerialized, isLocal, thisRef2, list2.size + 1)
                    fieldRef3[FolderTableModelJoinManager.getJoinKey(manager)] = manager
                    list2.add(manager)
                }
                return manager
            }

            1 -> { /* Function0 */
                val file = (`$this` as ItemProvider).file.invoke() as File
                val absolutePath = file.absolutePath
                // The lock makes the check and the add one step across threads. A second store on
                // the same absolute path throws IllegalStateException, and this branch only ever
                // adds paths.
                synchronized(ItemProvider.activeFilesLock) {
                    val directories = ItemProvider.activeFiles
                    check(!directories.contains(absolutePath)) {
                        "There are multiple " +
                                "DataStores active for the same file: $file. You should " +
                                "either maintain your DataStore as a singleton or confirm" +
                                " that there is no two DataStore's active on the same file (by " +
                                "confirming that the scope is cancelled)."
                    }
                    directories.add(absolutePath)
                }
                return file;
            }

            2 -> { /* Function0 */
                val file = (`$this` as Function0<*>).invoke() as File

                val fileName = file.name
                // With the default of an empty string, a name without a dot fails the check, so
                // "settings.preferences_pb" passes while "settings.pb" and "settings" both throw.
                check(fileName.substringAfterLast('.', "") == "preferences_pb") {
                    "File extension for " +
                            "file: $file does not match required extension for Preferences file: " +
                            "preferences_pb"
                }
                return file
            }

            3 -> {
                val factory = `$this` as ViewModelStoreOwner
                val extras = arrayOf(InitializerEntry(M_2::class.java))

                val exts = extras.copyOf()
                val store = factory.viewModelStore
                // Default creation extras come from the owner only when it supplies them, and
                // otherwise the creation extras start out empty.
                val defaultCreationExtras: ExtrasMap = if (factory is androidx.lifecycle.HasDefaultViewModelProviderFactory) {
                    ExtrasMap.of(factory)
                } else {
                    EmptyExtrasMap.DEFAULT
                }
                val viewModelClass: Class<M_2> = M_2::class.java

                val viewModelKey = "androidx.lifecycle.internal.SavedStateHandlesVM"
                // An instance of the right class that is already in the store under this key is
                // returned without creating anything.
                var viewModel = app.viewmodel.ViewModelEntries.of(store)[viewModelKey]
                if (!viewModelClass.isInstance(viewModel)) {
                    val extras2 = MutableExtrasMap(defaultCreationExtras)
                    val value = ExtrasMap.VIEW_MODEL_KEY
                    // The store key is put into the extras so that the initializer can read it.
                    extras2.map.put(value, viewModelKey)

                    try {
                        viewModel = null
                        // Every initializer for M_2 is tried, so the last match wins; a result
                        // that is not a ViewModel counts as no match.
                        for (element in exts) {
                            if (element.modelClass == M_2::class.java) {
                                val candidate = element.factory.invoke(extras2)
                                viewModel = if (candidate is ViewModel) {
                                    candidate
                                } else {
                                    null
                                }
                            }
                        }
                        if (viewModel == null) {
                            throw IllegalArgumentException("No initializer set for given class " + M_2::class.java.name)
                        }
                    } catch (e: AbstractMethodError) {
                        throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires " + "`CreationExtras` to be passed into `create` method.")
                    }

                    // Any instance this replaces has clear() called on it once it leaves the store.
                    val oldVM = app.viewmodel.ViewModelEntries.of(store).put(viewModelKey, viewModel)
                    oldVM?.let { app.viewmodel.ViewModelEntries.clear(it) }
                }
                return viewModel as M_2
            }

            4 -> { /* Function0 */
                return (`$this` as ValueFactory).create();
            }

            5 -> { /* Function0 */
                // The database file goes into noBackupFilesDir only on API 23 or later, with a
                // non-null name and noBackup set. In every other case the file name is passed on
                // unchanged.
                val frameworkDatabase = if (Build.VERSION.SDK_INT >= 23 && (`$this` as OpenHelperSpec).fileName != null && (`$this` as OpenHelperSpec).noBackup) {
                    val configuration = (`$this` as OpenHelperSpec).context.noBackupFilesDir
                    val noBackupFilesDir = (`$this` as OpenHelperSpec).fileName
                    val dir = File(configuration, noBackupFilesDir)

                    DatabaseOpenHelper((`$this` as OpenHelperSpec).context, dir.absolutePath, HeaderList(2), (`$this` as OpenHelperSpec).callback, (`$this` as OpenHelperSpec).multiProcess)
                } else {
                    DatabaseOpenHelper((`$this` as OpenHelperSpec).context, (`$this` as OpenHelperSpec).fileName, HeaderList(2), (`$this` as OpenHelperSpec).callback, (`$this` as OpenHelperSpec).multiProcess)
                }

                // The write-ahead logging setting is applied once the helper has been constructed.
                frameworkDatabase.setWriteAheadLoggingEnabled((`$this` as OpenHelperSpec).writeAheadLogging)
                return frameworkDatabase;
            }

            6 -> { /* Function0 */
                return ((`$this` as FolderManager).activeFolderCache);
            }

            7 -> { /* Function0 */
                val `array` = `$this` as Array<Flow<*>>

                // The result is an array of nulls with one slot per flow, so three flows give
                // three null slots.
                return arrayOfNulls<Any>(`array`.size)
            }

            else -> { /* Function0 */
                val obj = `$this` as LocationFilterValue
                // A degree of longitude shrinks by the cosine of the latitude, so squared
                // longitude differences are scaled by cos squared. At latitude 60 the cosine is
                // 0.5 and the factor is 0.25.
                val cosLat = Math.cos(Math.PI * obj.centerLocation.latitude / 180.0)
                val pow2 = Math.pow(cosLat, 2.0)
                val locationsInRadius = ViewFinder.circlePoints(obj.centerLocation, obj.radiusMeters, 32)
                val iterator = locationsInRadius.iterator();

                var i3 = 0
                var accumulator = 0.0
                while (iterator.hasNext()) {
                    val element = iterator.next() as LatLng
                    val pow3 = Math.pow(obj.centerLocation.latitude - element.latitude, 2.0)
                    val longitude = element.longitude
                    val pow4 = Math.pow(obj.centerLocation.longitude - longitude, 2.0)
                    // This adds the squared distance in degrees. A point 0.01 degrees off in
                    // latitude and 0.02 off in longitude at latitude 60 adds 0.0001 + 0.25 ×
                    // 0.0004 = 0.0002.
                    accumulator += pow3 + pow2 * pow4
                    i3++
                    if (i3 < 0) {
                        throw ArithmeticException("Count overflow has happened.")
                    }
                }
                val count = i3


                // The result is the mean squared offset over all points, and with no points it is
                // NaN rather than a division by zero.
                return if (count == 0) Double.NaN else accumulator / count;
            }
        }
    }


}
