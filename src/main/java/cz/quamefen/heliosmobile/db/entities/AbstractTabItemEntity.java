/*
 * Base for persisted tab items that point to either an attribute or a relation, with an order, an
 * optional width and a sort. The sort arrives as a compact string, which parseSort splits into a
 * sort order number and a SortDirection.
 */
package cz.quamefen.heliosmobile.db.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import grid.SortDirection;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;

import java.util.Locale;

/**
 * Společný základ položek záložek s odkazem na atribut nebo vztah.
 */
abstract public class AbstractTabItemEntity {
    // Pořadí položky.
    @DatabaseField(columnName = "order")
    protected int order;

    @DatabaseField
    protected Integer absolute_width;

    /**
     * Odkaz na atribut.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignColumnName = "attribute_id")
    protected AttributeEntity attribute;

    // Odkaz na vztah.
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true,
            foreignColumnName = "relation_id")
    protected RelationEntity relation;

    // Zdali je pole vztahu definováno jako odkaz na další záznam.
    @DatabaseField
    protected boolean relation_reference;

    @DatabaseField(columnName = "sort_order")
    protected Integer sort_order;

    /**
     * Stored as an enum integer, so the persisted value depends on the order of the SortDirection
     * constants.
     */
    @DatabaseField(columnName = "sort_direction", dataType = DataType.ENUM_INTEGER)
    protected SortDirection sort_direction;

    public final Integer getAbsoluteWidth() {
        return absolute_width;
    }

    public final AttributeEntity getAttribute() {
        return attribute;
    }

    /**
     * Returns the attribute when one is set, otherwise the relation, which is null when neither is
     * set.
     */
    public final ColumnMetadata getColumn() {
        return (ColumnMetadata) (isAttribute() ? attribute : relation);
    }

    public final RelationEntity getRelation() {
        return relation;
    }

    public final SortDirection getSortDirection() {
        return sort_direction;
    }

    public final Integer getSortOrder() {
        return sort_order;
    }

    public final boolean isAttribute() {
        return attribute != null;
    }

    public final boolean isRelationReference() {
        return relation_reference;
    }

    // Třídění ve tvaru <pořadí><A|D>, např. "2D".
    public final void parseSort(final String sort) {
        // For example, "2d" is upper-cased to "2D", the last character gives DESCENDING and the
        // rest parses to sort_order 2. Any last character other than A or D throws with the
        // invalid sort syntax message, and so does a prefix that is not a number, as in "A" or
        // "xA". An empty string fails in charAt.
        if (sort != null) {
            String upperCaseSort = sort.toUpperCase(Locale.ROOT);
            char sortDir = upperCaseSort.charAt(upperCaseSort.length() - 1);
            SortDirection direction;
            if (sortDir != 'A') {
                if (sortDir != 'D') {
                    throw new RuntimeException(HeliosMobile.instance.getString(R.string
                            .invalid_sort_syntax));
                }
                direction = SortDirection.DESCENDING;
            } else {
                direction = SortDirection.ASCENDING;
            }
            // The direction is stored before the number is parsed, so a bad number still leaves
            // the new direction set.
            sort_direction = direction;

            String substringNumber = upperCaseSort.substring(0, upperCaseSort.length() - 1);

            try {
                sort_order = Integer.parseInt(substringNumber);
            } catch (NumberFormatException e) {
                throw new RuntimeException(HeliosMobile.instance
                        .getString(R.string.invalid_sort_syntax));
            }
        } else {
            // A null sort leaves sort_order unchanged.
            sort_direction = SortDirection.NONE;
        }

    }

    abstract public String getLabel3();

    abstract public FolderTemplateItemEntity getFolderTemplateItem();

    public AbstractTabItemEntity(final int order, final String sort) {
        this.order = order;
        this.parseSort(sort);
    }

    /**
     * Leaves every field at its default, so sort_direction is null here, not NONE.
     */
    public AbstractTabItemEntity() {
    }
}
