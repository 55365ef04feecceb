/*
 * Filters rows by distance from a chosen point. The stored LocationFilterValue holds the center,
 * the radius and whether device location was used, and the mode picks less-than or greater-than.
 * The editor button opens a MultiModeDialog, and its result arrives in onResult, which stores the
 * value and mode, refreshes the label and notifies. buildCondition turns the value into an SQL
 * squared-degree expression over the latitude and longitude columns, which buildWhereClause,
 * createTransformer and getOptions use, while matches checks already computed numbers in memory.
 * The value survives recreation in a Bundle that wraps the parent state.
 */
package app.filter2

import android.content.Context
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import app.cell.InvalidValueException
import app.cell.ValueFormatter
import app.table.SqlBuildContext as ActionBarHelper
import app.dialog.DialogResult
import app.dialog.MultiModeDialog
import app.dialog.ResultCallback
import app.distance.DistanceScale
import app.table.ColumnNameMatcher
import app.distance.DistanceFormatter as I1_2
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.analytics.FirebaseAnalytics
import cz.quamefen.heliosmobile.R
import cz.quamefen.heliosmobile.db.entities.FolderTemplateItemEntity

/**
 * Editor filtru pro souřadnice.
 */
class GpsFilterItem : FilterItemView, ResultCallback {
    /**
     * These icons are read in readAttributes, and setFilterMode shows one of them for LESS or
     * GREATER; 0 means no icon.
     */
    private var lessIconResId = 0
    private var greaterIconResId = 0
    private val dialogLauncher: MultiModeDialog

    /**
     * This equals the number of entries getOptions always returns.
     */
    override fun getExtraSelectColumnsCount(): Int {
        return 2
    }

    @JvmField
    var filterValue: LocationFilterValue? = null

    private val columnTransformer: FilterValueEvaluator

    /**
     * The evaluator is offered only while a value is set; otherwise null means no override.
     */
    override fun getColumnTransformerOverride(): ValueFormatter? {
        return if (filterValue == null) null else columnTransformer
    }

    constructor(
        entity: FolderTemplateItemEntity?, context: Context,
        dialogTarget: Fragment, folderTableName: String?
    ) : super(entity, context, R.layout.filter_item_gps, FilterMode.LESS) {
        dialogLauncher = MultiModeDialog(this, context, dialogTarget, folderTableName)
        // Runs this class's setFilterMode for the mode the parent constructor set, LESS here, so
        // the matching icon is applied.
        setFilterMode(filterMode)
        columnTransformer = FilterValueEvaluator(this)
    }

    val defaultFilterValue: LocationFilterValue
        get() = LocationFilterValue(LatLng(49.74375, 15.338639), 5000.0, true)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refreshLabel()
    }

    /**
     * Reverses onSaveInstanceState. The class loader is set first so the Bundle can unmarshal
     * LocationFilterValue, then the value is restored, the wrapped parent state goes to super and
     * the label is rebuilt. Any other state passes straight to super; API 33 and later use the
     * typed getParcelable overloads.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            val bundle: Bundle = state
            bundle.setClassLoader(LocationFilterValue::class.java.classLoader)
            filterValue = if (Build.VERSION.SDK_INT >= 33) {
                bundle.getParcelable("BUNDLE_VALUE", LocationFilterValue::class.java)
            } else {
                bundle.getParcelable<LocationFilterValue>("BUNDLE_VALUE")
            }
            super.onRestoreInstanceState(
                if (Build.VERSION.SDK_INT >= 33)
                    bundle.getParcelable("BUNDLE_INSTANCE_STATE", Parcelable::class.java)
                else bundle.getParcelable<Parcelable>("BUNDLE_INSTANCE_STATE")
            )
            refreshLabel()
        } else super.onRestoreInstanceState(state)
    }

    /**
     * Wraps the parent state and the current value, which may be null, under the two keys
     * onRestoreInstanceState reads back.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable("BUNDLE_INSTANCE_STATE", super.onSaveInstanceState())
        bundle.putParcelable("BUNDLE_VALUE", filterValue)
        return bundle
    }

    protected override fun clearFilter() {
        if (filterValue != null) {
            filterValue = null
            refreshLabel()
            notifyFilterChanged()
        }
    }

    override fun resetSilently() {
        if (filterValue != null) {
            filterValue = null
            refreshLabel()
            notifyFilterChanged()
        }
    }

    /**
     * With a value set, this wraps the expression from buildCondition, and rowAdapter must then be
     * non-null or the !! throws; with no filter it returns null.
     */
    override fun createTransformer(rowAdapter: ActionBarHelper?): ColumnNameMatcher? {
        val filterValue = filterValue
        return if (filterValue == null) null else ColumnNameMatcher(
            buildCondition(filterValue, rowAdapter!!),
            0
        )
    }

    /**
     * Qualified latitude and longitude columns, or two NULL literals when no filter is set, so the
     * column count stays the same either way.
     */
    override fun getOptions(rowAdapter: ActionBarHelper?): List<String?> {
        return if (filterValue == null) listOf(
            "NULL", "NULL"
        ) else listOf(
            rowAdapter!!.qualifyColumn(LOCATION_COLUMN_LATITUDE),
            rowAdapter.qualifyColumn(LOCATION_COLUMN_LONGITUDE)
        )
    }

    /**
     * The result must be a DialogResult, or the cast throws. After the value and mode are stored
     * and listeners notified, an analytics event records the source, the radius and a bucket such
     * as "< (a - b)" built below.
     */
    override fun onResult(origin: Int, requestCode: Int, result: Any?) {
        val dialogResult = result as DialogResult
        val filterValue: LocationFilterValue = dialogResult.filterValue
        this.filterValue = filterValue
        val filterMode: FilterMode = dialogResult.filterMode
        setFilterMode(filterMode)
        refreshLabel()
        notifyFilterChanged()

        // Google analytics BEGIN
        val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(getContext())
        val b = Bundle()
        b.putString("mode", if (filterValue.deviceLocation) "device" else "manual")
        val dist: Double = filterValue.radiusMeters
        b.putDouble("distance", dist)
        val op = StringBuilder()
        op.append(
            when (filterMode) {
                FilterMode.LESS -> "<"
                FilterMode.GREATER -> ">"
                else -> "???"
            }
        );
        op.append(" (")
        val scales: List<Double> = DistanceScale.steps
        // Insertion point of the distance among the scale steps
        var indexInsertedElementAtTheGivenIndex = scales.binarySearch(dist)
        // binarySearch needs ascending steps. If steps were [1000, 5000, 10000], 3000 returns -2,
        // which becomes 1 and gives the pair 1000 and 5000; an exact 5000 also gives 1; 20000
        // gives 3, leaving only the low bound with "+"; 500 gives 0, leaving only the high bound.
        if (indexInsertedElementAtTheGivenIndex < 0) {
            indexInsertedElementAtTheGivenIndex = -indexInsertedElementAtTheGivenIndex - 1
        }
        val low: Double? = scales.getOrNull(indexInsertedElementAtTheGivenIndex - 1)
        val high: Double? = scales.getOrNull(indexInsertedElementAtTheGivenIndex)
        val formatter: I1_2 = DistanceScale.formatter
        val sLow: String? = if (low != null) formatter.d(low) else null
        val sHigh: String? = if (high != null) formatter.d(high) else null
        // Both bounds are null only when steps is empty.
        if (sLow == null && sHigh == null) {
            op.append("???")
        } else if (sLow != null) {
            op.append(sLow)
            if (sHigh == null) {
                op.append("+")
            } else {
                op.append(" - ").append(sHigh)
            }
        } else {
            op.append(sHigh)
        }
        op.append(")")
        b.putString("operator", op.toString())
        analytics.logEvent("gps_filter", b)
        // Google analytics END
    }

    /**
     * The embedded clear button shows only while a value is set, and a null value gives the editor
     * button null text.
     */
    private fun refreshLabel() {
        setEmbeddedViewVisible(filterValue != null)
        val filterValue = filterValue
        setText(
            if (filterValue == null) null else buildLabel(
                filterValue.radiusMeters,
                filterValue.deviceLocation
            )
        )
    }

    /**
     * Joins the formatted radius, a space, and the device or manual location string.
     */
    private fun buildLabel(distanceMeters: Double, isDeviceLocation: Boolean): String? {
        val distanceText: String = distanceFormatter.d(distanceMeters)
        val locationId: Int = if (isDeviceLocation) R.string.gps_value_device else R.string.gps_value_manual
        val locationText: String = getContext().getString(locationId)
        return "$distanceText $locationText"
    }

    /**
     * Produces " AND <expression> < <bound>", or the same with ">", where the bound is
     * bounds.value, which must be a Double or the cast throws. A set value with a null joinContext
     * throws, and a mode other than LESS or GREATER throws.
     */
    override fun buildWhereClause(contextName: String?, joinContext: ActionBarHelper?): String? {
        val filterValue = filterValue ?: return null
        if (joinContext == null) throw NullPointerException("joinContext")
        val condition = buildCondition(filterValue, joinContext)
        val filterMode: FilterMode? = filterMode
        val operator: String = when (filterMode) {
            FilterMode.LESS -> "<"
            FilterMode.GREATER -> ">"
            else -> throw IllegalArgumentException("Nepodporovaný režim filtru.")
        }
        val right: Double = filterValue.bounds.value as Double
        return " AND $condition $operator $right"
    }

    override fun isEmptySelection(): Boolean {
        return filterValue == null
    }

    /**
     * A missing attribute leaves 0, which setFilterMode treats as no icon.
     */
    override fun readAttributes(a: TypedArray) {
        labelResId = a.getResourceId(
            R.styleable.GpsFilterItem_android_label,
            0
        );
        lessIconResId = a.getResourceId(
            R.styleable.GpsFilterItem_filter_third_icon,
            0
        )
        greaterIconResId = a.getResourceId(
            R.styleable.GpsFilterItem_filter_second_icon,
            0
        )
    }

    /**
     * Compares an already computed number with radiusMeters, using the strict operator of the
     * mode. With a 5000 radius in LESS mode, 4999 matches and 5000 does not. With no filter every
     * item matches, a null item is rejected, and an item that is not a NumericFilterValue throws
     * InvalidValueException.
     */
    override fun matches(it: Any?): Boolean {
        val filterValue = filterValue
        if (filterValue == null) return true else if (it == null) return false
        val value: Double
        val typed = it as? NumericFilterValue
            ?: throw InvalidValueException()
        value = typed.value
        val filterMode: FilterMode? = filterMode
        val target = filterValue.radiusMeters
        return when (filterMode) {
            FilterMode.LESS -> value < target
            FilterMode.GREATER -> value > target
            else -> throw IllegalArgumentException("Nepodporovaný režim filtru.")
        }
    }

    /**
     * The icon follows the mode only while the view is enabled; a disabled view or any other mode
     * sets 0. The parent's result is passed through.
     */
    override fun setFilterMode(filterMode: FilterMode): Boolean {
        val result: Boolean = super.setFilterMode(filterMode)
        var icon = 0
        if (isEnabled()) icon = when (filterMode) {
            FilterMode.LESS -> lessIconResId
            FilterMode.GREATER -> greaterIconResId
            else -> 0
        }
        setFilterModeDrawable(icon)
        return result
    }

    protected override fun openDialog() {
        // This view was given to the dialog launcher as its result callback, so the choice comes
        // back through onResult.
        dialogLauncher.showFragment(id, 0)
    }

    companion object {
        // Formátování vzdálenosti
        @JvmField
        val distanceFormatter = I1_2()

        // KONSTANTY BEGIN ======================================
        private const val LOCATION_COLUMN_LATITUDE = "latitude"
        private const val LOCATION_COLUMN_LONGITUDE = "longitude"

        // KONSTANTY END ========================================
        // STATICKÁ UTILITY METODA BEGIN ========================
        private fun buildCondition(value: LocationFilterValue, rowAdapter: ActionBarHelper): String {
            val latitude: String = rowAdapter.qualifyColumn(
                LOCATION_COLUMN_LATITUDE
            )
            val longitude: String = rowAdapter.qualifyColumn(LOCATION_COLUMN_LONGITUDE)
            val y0: Double = value.centerLocation.latitude
            val x0: Double = value.centerLocation.longitude
            val x0radians: Double = y0 * Math.PI / 180
            // The result is a squared distance in degrees. Longitude is weighted by cos² of the
            // center latitude, so at 60° (cos 0.5, scale 0.25) a 1° longitude gap counts like 0.5°
            // of latitude. buildWhereClause compares this value with bounds.
            val scale = Math.pow(Math.cos(x0radians), 2.0)
            return "(($y0-$latitude)*($y0-$latitude))+(($x0-$longitude)*($x0-$longitude)*$scale)"
        }
        // STATICKÁ UTILITY METODA END ==========================
    }
}
