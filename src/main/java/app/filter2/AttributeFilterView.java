/*
 * Filter row for one attribute value (date, time or any other type). It holds the chosen value as
 * a raw string plus a FilterMode, shows a trimmed formatted text, and turns that pair into either
 * an SQL fragment (buildWhereClause) or an in-memory test (matches). DateFilterHelper opens the
 * picker, and onResult passes the returned ValueFilter to setFilterValue. setFilterValue drops the
 * cached comparison string, redraws the text and notifies listeners. The restoringState flag mutes
 * that notification during state restore and silent resets, and saved state wraps the parent's
 * state in a Bundle together with the raw value.
 */
package app.filter2;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import app.cell.FolderDateFormatter;
import app.table.SqlBuildContext;
import app.dialog.ResultCallback;
import app.dialog.ValueFilter;

import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.AttributeEntity;
import cz.quamefen.heliosmobile.db.entities.FolderTemplateItemEntity;
import cz.quamefen.heliosmobile.soap.datacontract.FieldType;

import java.text.Collator;

public final class AttributeFilterView extends FilterItemView implements ResultCallback {

    public final FolderDateFormatter formatter;
    /**
     * Locale-sensitive Collator that matches uses to order the attribute string against the filter
     * string for the EQUALS, LESS and GREATER modes.
     */
    public final Collator collator;
    public final DateFilterHelper dialog;
    public final AttributeEntity entity2;

    /**
     * Null means no filter is set; isEmptySelection, the embedded view's visibility and both query
     * paths depend on it.
     */
    public String value = null;
    /**
     * While true, notifyFilterChanged returns without notifying; it is set around
     * dispatchRestoreInstanceState and resetSilently.
     */
    public boolean restoringState;

    /**
     * Derived from value and the current mode by getFilterValue; setFilterValue resets it to null
     * so the next read rebuilds it.
     */
    public String filterValueCache;
    /**
     * Icon resource ids are filled by readAttributes and picked by setFilterMode; each stays 0
     * until read.
     */
    public int dayIconRes;
    public int monthIconRes;
    public int yearIconRes;
    public int lessIconRes;
    public int greaterIconRes;

    public AttributeFilterView(final FolderTemplateItemEntity entity, final Context context,
                               final Fragment fm, final AttributeEntity entity2) {
        super(entity, context, R.layout.folder_filter_attribute_item);

        this.collator = Collator.getInstance();
        this.entity2 = entity2;

        // setFilterMode reads neither formatter nor dialog, so it can run before they are
        // assigned.
        setFilterMode(getFilterMode());

        formatter = FolderDateFormatter.forKind(entity2.getType2());
        dialog = new DateFilterHelper(this, context, fm, entity2.getLabel(), entity2.getType2());
    }

    /**
     * Static accessor that DateFilterHelper uses to pass the raw value to the picker as its
     * starting value.
     */
    public static String getDateValue(final AttributeFilterView token) {
        return token.getValue();
    }

    private String getValue() {
        return value;
    }

    @Override
    public final void clearFilter() {
        setFilterValue(null, getFilterMode());
    }

    /**
     * The embedded view is shown only when a value exists. The formatted text is then cut by mode:
     * day keeps characters 0 to 9, month 3 to 9 and year 6 to 9, so the formatter output must be
     * at least ten characters long in those modes. Other modes show the full text.
     */
    public final void updateText() {
        setEmbeddedViewVisible(value != null);

        String filterValueText = formatter.format(value, null, getContext());
        if (filterValueText != null) {
            final FilterMode filterMode = getFilterMode();
            if (filterMode == FilterMode.EQUALS_DAY) {
                filterValueText = filterValueText.substring(0, 10);
            } else if (filterMode == FilterMode.EQUALS_MONTH) {
                filterValueText = filterValueText.substring(3, 10);
            } else if (filterMode == FilterMode.EQUALS_YEAR) {
                filterValueText = filterValueText.substring(6, 10);
            }
        }
        setText(filterValueText);
    }

    /**
     * TextUtils.equals treats null and null as equal, so clearing an empty filter counts as no
     * change. The cache is dropped on every call, but only a change of value or mode redraws and
     * notifies, so repeating the same selection fires no listener.
     */
    public final void setFilterValue(final String value, final FilterMode filterMode) {
        boolean valueChanged = !TextUtils.equals(this.value, value);
        this.value = value;
        this.filterValueCache = null;

        boolean filterModeChanged = getFilterMode() != filterMode;
        if (filterModeChanged) {
            setFilterMode(filterMode);
        }

        boolean changed = filterModeChanged || valueChanged;
        if (changed) {
            updateText();
            notifyFilterChanged();
        }
    }

    @Override
    public final void dispatchRestoreInstanceState(final SparseArray container) {
        // The flag brackets the parent's restore, so any setFilterValue triggered during it does
        // not notify listeners.
        restoringState = true;
        super.dispatchRestoreInstanceState(container);
        restoringState = false;
    }

    /**
     * Value must be non-null here; buildWhereClause and matches check isEmptySelection first. Day,
     * month and year keep prefixes of 11, 8 and 5 characters for LIKE and startsWith. Otherwise a
     * Date field keeps its first 10 characters, a Time field swaps those 10 for a fixed epoch-day
     * prefix and keeps the rest, and any other type uses the whole value.
     */
    public String getFilterValue() {
        if (filterValueCache == null) {
            switch (getFilterMode()) {
                case EQUALS_DAY:
                    filterValueCache = value.substring(0, 11);
                    break;
                case EQUALS_MONTH:
                    filterValueCache = value.substring(0, 8);
                    break;
                case EQUALS_YEAR:
                    filterValueCache = value.substring(0, 5);
                    break;
                default:
                    if (entity2.getType2() == FieldType.Date) {
                        filterValueCache = value.substring(0, 10);
                    } else if (entity2.getType2() == FieldType.Time) {
                        // Zobraz hodnotu vychazejici z 1.1.1970
                        filterValueCache = "1970-01-01" + value.substring(10);
                    } else {
                        filterValueCache = value;
                    }
                    break;
            }
        }
        return filterValueCache;
    }

    @Override
    public final void onAttachedToWindow() {
        // Redrawing on attach makes the text show a value that was set before the view was
        // attached.
        super.onAttachedToWindow();
        updateText();
    }

    @Override
    public final void onRestoreInstanceState(final Parcelable state) {
        // Only a Bundle made by onSaveInstanceState is unpacked. Its value is assigned directly,
        // bypassing setFilterValue, so no listener fires. Any other Parcelable goes straight to
        // the parent.
        if (state instanceof Bundle) {
            final Bundle instanceState = (Bundle) state;
            this.value = instanceState.getString("BUNDLE_VALUE");
            super.onRestoreInstanceState(instanceState.getParcelable("BUNDLE_INSTANCE_STATE"));
            updateText();
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // The parent state and the raw value go under the two keys that onRestoreInstanceState
        // reads back.
        Bundle state = new Bundle();

        Parcelable superState = super.onSaveInstanceState();
        state.putParcelable("BUNDLE_INSTANCE_STATE", superState);
        state.putString("BUNDLE_VALUE", getValue());

        return state;
    }

    @Override
    public final void resetSilently() {
        // Clears the value with listeners muted; the text is still redrawn if a value was set.
        restoringState = true;
        setFilterValue(null, getFilterMode());
        restoringState = false;
    }

    @Override
    public final void onResult(final int type, final int objId, Object data) {
        // Data must be a ValueFilter whose target is a FilterMode; anything else throws
        // ClassCastException.
        final ValueFilter filter = (ValueFilter) data;
        final FilterMode filterMode = (FilterMode) filter.target;
        setFilterValue(filter.filterValue, filterMode);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Re-applying the current mode recomputes the icon, and a disabled view gets icon 0.
        setEmbeddedViewVisible(false);
        setFilterMode(getFilterMode());
    }

    @Override
    public final String buildWhereClause(final String fieldName, final SqlBuildContext actionBar) {
        // Returns a fragment that starts with " AND ", to be appended to an existing WHERE clause,
        // or null when no value is set. Prefix modes give "field LIKE 'prefix%'". Otherwise a Date
        // field compares only SUBSTR(field,1,10), EQUALS uses =, LESS <= and GREATER >= (both
        // inclusive), and any other mode yields null.
        if (isEmptySelection()) {
            return null;
        }

        final FilterMode filterMode = getFilterMode();
        switch (filterMode) {
            case EQUALS_MONTH:
            case EQUALS_YEAR:
            case EQUALS_DAY: {
                return new StringBuilder().append(" AND ").append(fieldName)
                        .append(" LIKE ").append(DatabaseUtils.sqlEscapeString(getFilterValue() + '%')).append(" ").toString();
            }
            default:
        }

        final String fieldSelector;
        if (entity2.getType2() == FieldType.Date) {
            fieldSelector = " AND SUBSTR(" + fieldName + ",1,10)";
        } else {
            fieldSelector = " AND " + fieldName;
        }
        final String valueString = DatabaseUtils.sqlEscapeString(getFilterValue()) + " ";

        final String op;
        switch (filterMode) {
            case EQUALS:
                op = "=";
                break;
            case LESS:
                op = "<=";
                break;
            case GREATER:
                op = ">=";
                break;
            default:
                return null;
        }
        return fieldSelector + op + valueString;
    }

    @Override
    public final void notifyFilterChanged() {
        if (restoringState) {
            return;
        }
        super.notifyFilterChanged();
    }

    @Override
    public final boolean isEmptySelection() {
        return value == null;
    }

    @Override
    public final void openDialog() {
        // The view's id serves as the request code, and docId is passed as 0.
        final int requestCode = getId();
        dialog.showFragment(requestCode, 0);
    }

    @Override
    public final void readAttributes(final TypedArray a) {
        setLabelResId(a.getResourceId(48, 0));
        dayIconRes = a.getResourceId(49, 0);
        monthIconRes = a.getResourceId(50, 0);
        yearIconRes = a.getResourceId(51, 0);
        lessIconRes = a.getResourceId(55, 0);
        greaterIconRes = a.getResourceId(53, 0);
    }

    @Override
    public final boolean matches(final Object value) {
        // An empty selection accepts everything, and a null attribute value fails any set filter.
        // Prefix modes use startsWith, and the other modes compare with the collator after cutting
        // Date values to 10 characters. As in buildWhereClause, LESS and GREATER are inclusive,
        // and an unhandled mode matches nothing.
        if (isEmptySelection()) {
            return true;
        }
        if (value == null) {
            return false;
        }

        final FilterMode filterMode = getFilterMode();

        final String entityValue = (String) value;
        switch (filterMode) {
            case EQUALS_MONTH:
            case EQUALS_YEAR:
            case EQUALS_DAY: {
                return entityValue.startsWith(getFilterValue());
            }
            default:
        }

        String entityString;
        if (entity2.getType2() == FieldType.Date) {
            entityString = entityValue.substring(0, 10);
        } else {
            entityString = entityValue;
        }

        int result = collator.compare(entityString, getFilterValue());
        switch (filterMode) {
            case EQUALS:
                return result == 0;
            case LESS:
                return result <= 0;
            case GREATER:
                return result >= 0;
            default:
                return false;
        }
    }

    @Override
    public final boolean setFilterMode(final FilterMode filterMode) {
        // Returns the parent's change flag. An icon is chosen only while the view is enabled, and
        // EQUALS reuses the label resource.
        final boolean modeChanged = super.setFilterMode(filterMode);

        int iconRes = 0;
        if (isEnabled()) {
            switch (filterMode) {
                case GREATER:
                    iconRes = greaterIconRes;
                    break;
                case EQUALS:
                    iconRes = getLabelResId();
                    break;
                case EQUALS_DAY:
                    iconRes = dayIconRes;
                    break;
                case EQUALS_MONTH:
                    iconRes = monthIconRes;
                    break;
                case EQUALS_YEAR:
                    iconRes = yearIconRes;
                    break;
                case LESS:
                    iconRes = lessIconRes;
                    break;
                default:
                    break;
            }
        }
        setFilterModeDrawable(iconRes);

        return modeChanged;
    }

}
