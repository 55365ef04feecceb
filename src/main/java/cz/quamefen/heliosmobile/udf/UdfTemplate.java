/*
 * Maps a template XML document onto tabs that hold columns and gives later code one place to read
 * each column's settings. After Simple fills the objects, each tab's commit hook drops columns
 * without a name and each column's hook strips trailing colons from its label. Callers can then
 * run purgeDelimiterTabs to drop tabs left with no columns, checkColumnUniqueness over normalized
 * names, and translateLabels with a prepared UdfMessages. Column getters turn empty strings into
 * null, read Protect and Invisible once, and apply extended attributes through one parser that
 * each column creates on first use.
 */
package cz.quamefen.heliosmobile.udf;

import org.simpleframework.xml.Attribute;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import kotlin.Pair;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.AttributeEntity;
import cz.quamefen.heliosmobile.db.entities.AttributeKind;
import cz.quamefen.heliosmobile.db.entities.ExtendedAttributeParser;
import cz.quamefen.heliosmobile.db.entities.FormTabItemEntity;
import cz.quamefen.heliosmobile.db.entities.RelationEntity;

import app.expression.Expression;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.simpleframework.xml.core.Commit;

/**
 * Entity object for mapping UDF template.
 */
@Root(name = "template", strict = false)
public class UdfTemplate {
    @ElementList(inline = true, entry = "tab")
    private ArrayList<Tab> tabs;
    @Attribute(required = false)
    private int TableColumns;

    /**
     * A missing, zero or negative attribute gives one column, so layout code never divides by zero
     * or builds an empty grid.
     */
    public int getTableColumns() {
        return TableColumns > 0 ? TableColumns : 1;
    }

    public ArrayList<UdfTemplate.Tab> getTabs() {
        return tabs;
    }

    /**
     * Compares normalized names, so "a.Price" and "b.PRICE" both become "price" and clash. Names
     * that normalize to an empty string, such as "x.", are skipped. The first clash throws,
     * carrying the localized message with the name.
     */
    public void checkColumnUniqueness() throws DuplicateColumnException {
        HashSet<String> uniqueColumns = new HashSet<>();
        for (final Tab currentTab : tabs) {
            for (final Tab.Column column : currentTab.getColumns()) {
                final String columnName = column.getName();
                if (!TextUtils.isEmpty(columnName) && !uniqueColumns.add(columnName)) {
                    throw new DuplicateColumnException(HeliosMobile.instance.getString(R.string.duplicate_column, columnName));
                }
            }
        }
    }

    @Root(strict = false)
    public static class Tab {
        /**
         * Unlike the template-level value, this getter returns the raw number, which is 0 when the
         * attribute is absent.
         */
        @Attribute(required = false)
        private int TableColumns;
        @Attribute(required = false)
        private String TabPageLabel;
        @ElementList(entry = "column", inline = true, required=false, empty=false)
        private ArrayList<Column> columns;
        @Attribute(required = false)
        private String RenderAs;

        @Root(strict = false)
        public static class Column {
            @Attribute(required = false)
            private Integer TabIndex;
            @Attribute(required = false)
            private String InputType;
            @Attribute(required = false)
            private String EditStyle;
            @Attribute(required = false)
            private String Label;
            /**
             * Caches the result of normalizeColumnName; it is not an XML attribute and is filled
             * on the first getName call.
             */
            private String NameFix;
            @Attribute(required = false)
            private String Name;
            @Attribute(required = false)
            private String Expr;
            @Attribute(required = false)
            private String MaxLength;
            @Attribute(required = false)
            private String Width;
            @Attribute(required = false)
            private String Height;
            @Attribute(required = false)
            private String Protect;
            @Attribute(required = false)
            private String Invisible;
            @Attribute(required = false)
            private boolean ReadOnly;
            @Attribute(required = false)
            private boolean Required;
            /**
             * Keeps 1 when the XML gives no ColSpan, since Simple only overwrites fields whose
             * attribute is present.
             */
            @Attribute(required = false)
            private int ColSpan = 1; // Default
            @Attribute(required = false)
            private String LabelPos;
            @Attribute(required = false)
            private String LinkType;
            @Attribute(required = false)
            private String MobileLink;
            @Attribute(required = false)
            private String MobileBarcode;
            @Attribute(required = false)
            private String MobileDefault;
            @Attribute(required = false)
            private String MobileBarcodeSearch;
            @Attribute(required = false)
            private String MobileLocation;
            @Attribute(required = false)
            private String MobileValidation;
            @Attribute(required = false)
            private String MobileDefaultSort;
            @Attribute(required = false)
            private String ExtendedAttributes;
            @Attribute(required = false)
            private String RelationParams;

            // Runtime values
            private Boolean protectBool;
            private Boolean invisibleBool;
            private ExtendedAttributeParser extendedAttributesParser = null;

            public void translateLabel(UdfMessages messages) {
                Label = messages.translateLabel(Label);
            }

            public String getLabel() {
                // Return label, if null, try to return name
                return Label != null ? Label : getName();
            }

            private boolean isValid() {
                return !TextUtils.isEmpty(Name);
            }

            public static boolean isColumnValid(Column column) {
                return column.isValid();
            }
            
            @Commit
            public void normalizeLabel() {
                String str = this.Label;
                if (str == null) {
                    str = null;
                } else {
                    while (str.endsWith(":")) {
                        str = str.substring(0, str.length() - 1);
                    }
                }
                this.Label = str;
            }

            @SuppressLint("DefaultLocale")
            public String getName() {
                // Normalizes only once; later calls return the cached value even if Name changes
                // afterwards.
                if (NameFix == null)
                    NameFix = normalizeColumnName(Name);
                return NameFix;
            }

            @Override
            public String toString() {
                return Label + "[" + Name + "]";
            }

            public boolean isReadOnly() {
                return ReadOnly;
            }

            public boolean isRequired() {
                return Required;
            }

            public String getExpression() {
                return Expr;
            }

            public boolean isProtected() {
                // A constant expression clears Protect, so getProtectExpr returns null both for a
                // constant true and a constant false. An expression that cannot be evaluated here
                // gives false and keeps its text for getProtectExpr to return.
                if (protectBool == null) {
                    protectBool = Expression.evaluateBoolean(Protect);
                    if (protectBool == null) {
                        protectBool = false;
                    } else
                        Protect = null;
                }
                return protectBool;
            }

            public boolean isInvisible() {
                // Same scheme as isProtected: a constant result is cached and the text cleared,
                // while a null result leaves the column visible and keeps the expression.
                if (invisibleBool == null) {
                    invisibleBool = Expression.evaluateBoolean(Invisible);
                    if (invisibleBool == null) {
                        invisibleBool = false;
                    } else
                        Invisible = null;
                }
                return invisibleBool;
            }

            public String getInputType() {
                return InputType;
            }

            public int getMaxLength() {
                if (MaxLength == null)
                    return 0;

                // The trimmed text is stored back, so " 40 " parses as 40 now and later. Text that
                // is not a number throws a RuntimeException with a localized message rather than
                // returning a default.
                MaxLength = MaxLength.trim();
                try {
                    return Integer.parseInt(MaxLength);
                } catch (NumberFormatException e) {
                    throw new RuntimeException(HeliosMobile.instance.getString(R.string.invalid_max_length));
                }
            }

            public String getWidth() {
                return Width;
            }

            public String getHeight() {
                return Height;
            }

            public int getColSpan() {
                return ColSpan;
            }

            public String getLabelPos() {
                return LabelPos;
            }

            public String getLinkType() {
                // LinkType wins when present; MobileLink is the fallback, so a column with only
                // MobileLink still reports a link type.
                if (LinkType == null)
                    return MobileLink;
                return LinkType;
            }

            public String getMobileBarcode() {
                // This getter and the mobile getters after it map an empty attribute to null, so
                // callers need only a null check.
                if (TextUtils.isEmpty(MobileBarcode))
                    return null;
                return MobileBarcode;
            }

            public String getMobileDefault() {
                if (TextUtils.isEmpty(MobileDefault))
                    return null;
                return MobileDefault;
            }

            public String getMobileBarcodeSearch() {
                if (TextUtils.isEmpty(MobileBarcodeSearch))
                    return null;
                return MobileBarcodeSearch;
            }
            
            public String getMobileLocation() {
                if (TextUtils.isEmpty(MobileLocation))
                    return null;
                return MobileLocation;
            }
            
            public String getMobileValidation() {
                if (TextUtils.isEmpty(MobileValidation))
                    return null;
                return MobileValidation;
            }

            public String getMobileDefaultSort() {
                if (TextUtils.isEmpty(MobileDefaultSort))
                    return null;
                return MobileDefaultSort;
            }

            public String getEditStyle() {
                return EditStyle;
            }

            /**
             * @return if column is Invisible, returns null
             */
            public String getInvisibleExpr() {
                // Calling isInvisible first fills the cache, so after this call Invisible is
                // either null or an expression that could not be evaluated as a constant.
                if (isInvisible())
                    return null;
                return Invisible;
            }

            /**
             * @return if column is protected, returns null
             */
            public String getProtectExpr() {
                if (isProtected())
                    return null;
                return Protect;
            }

            public Integer getTabIndex() {
                return TabIndex;
            }

            public String getExtendedAttributes() {
                return ExtendedAttributes;
            }

            public String getRelationParams() {
                if (TextUtils.isEmpty(RelationParams))
                    return null;
                return RelationParams;
            }

            /**
             * Returns the parser of the extended attributes string, created on first use.
             */
            public ExtendedAttributeParser getExtendedAttributesParser() {
                // The parser is built from this column once and shared by all three
                // applyExtendedAttributes overloads.
                if (extendedAttributesParser == null)
                    extendedAttributesParser = new ExtendedAttributeParser(this);
                return extendedAttributesParser;
            }

            /**
             * Applies extended attributes on an attribute entity.
             */
            public void applyExtendedAttributes(AttributeEntity entity) {
                ExtendedAttributeParser parser = getExtendedAttributesParser();
                Iterable attributes = parser.attributes;
                if (attributes != null) {
                    // For each pair, the first item is the attribute kind and the second its
                    // value. Before the value is applied, the kind's ensureEmpty check runs on
                    // what that kind extracts from the parser's column.
                    for (Pair pair : (Iterable<Pair>) attributes) {
                        AttributeKind kind = (AttributeKind) pair.getFirst();
                        String value = (String) pair.getSecond();
                        kind.ensureEmpty(kind.extractValue(parser.column));
                        kind.applyToAttribute(entity, value);
                    }
                }
            }

            /**
             * Applies extended attributes on a form tab item entity.
             */
            public void applyExtendedAttributes(FormTabItemEntity entity) {
                ExtendedAttributeParser parser = getExtendedAttributesParser();
                Iterable attributes = parser.attributes;
                if (attributes != null) {
                    // Same pass as the AttributeEntity overload, but each value goes to the form
                    // tab item.
                    for (Pair pair : (Iterable<Pair>) attributes) {
                        AttributeKind kind = (AttributeKind) pair.getFirst();
                        String value = (String) pair.getSecond();
                        kind.ensureEmpty(kind.extractValue(parser.column));
                        kind.applyToFormTab(entity, value);
                    }
                }
            }

            /**
             * Applies extended attributes on a relation entity.
             */
            public void applyExtendedAttributes(RelationEntity relation, boolean forUpdate) {
                ExtendedAttributeParser parser = getExtendedAttributesParser();
                Iterable attributes = parser.attributes;
                if (attributes != null) {
                    // Same pass again; the forUpdate flag is handed unchanged to each kind.
                    for (Pair pair : (Iterable<Pair>) attributes) {
                        AttributeKind kind = (AttributeKind) pair.getFirst();
                        String value = (String) pair.getSecond();
                        kind.ensureEmpty(kind.extractValue(parser.column));
                        kind.applyToRelation(relation, value, forUpdate);
                    }
                }
            }

        }

        private void translateLabels(UdfMessages messages) {
            // The tab title and each column label are replaced only when written as "fm(code)";
            // other text is kept as is.
            this.TabPageLabel = messages.translateLabel(this.TabPageLabel);
            // Translate columns
            for (Column column : columns)
                column.translateLabel(messages);
        }

        @Commit
        private void commit() { // called after fill with simple
            // Purge invalid columns
            Iterator<Column> columnIterator = getColumns().iterator();
            while (columnIterator.hasNext()) {
                if (!Column.isColumnValid(columnIterator.next())) {
                    columnIterator.remove();
                }
            }
        }

        public int getTableColumns() {
            return TableColumns;
        }

        public ArrayList<Column> getColumns() {
            return columns;
        }

        public String getTabPageLabel() {
            return TabPageLabel;
        }

        public String getRenderAs() {
            return RenderAs;
        }

        public static void translateTabLabels(Tab tab, UdfMessages messages) {
            tab.translateLabels(messages);
        }
    }

    /**
     * Removes delimiter tabs, which are empty.
     */
    public void purgeDelimiterTabs() {
        // Tabs whose columns were all removed by the commit hook are empty too, so this drops them
        // as well as tabs that had no valid columns in the XML.
        final Iterator<Tab> iterator = getTabs().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getColumns().size() == 0)
                iterator.remove();
        }
    }

    /**
     * Traverses tabs of the template and translates all labels.
     */
    public void translateLabels(UdfMessages messages) {
        // The messages must have their language priorities set first, or resolving an "fm(code)"
        // label with a known code throws UnsupportedOperationException.
        for (UdfTemplate.Tab tab : tabs) {
            UdfTemplate.Tab.translateTabLabels(tab, messages);
        }
    }

    /**
     * Normalizes the column names.
     * The name is changed to lower case. If it starts with "lcs.uda_" the dots are replaced
     * with underscores.
     * Otherwise the part after the last dot is used as column name.
     */
    @SuppressLint("DefaultLocale")
    public static String normalizeColumnName(String columnName) {
        // Lowercasing first makes the "lcs.uda_" check case-insensitive: "LCS.UDA_Note.X" becomes
        // "lcs_uda_note_x".
        columnName = columnName.toLowerCase();
        if (columnName.startsWith("lcs.uda_")) {
            return columnName.replace('.', '_');
        }
        // When there is no dot, lastIndexOf gives -1 and the whole lowercased name is kept;
        // "tab.Col.Price" becomes "price".
        return columnName.substring(columnName.lastIndexOf('.') + 1);
    }
}
