/*
 * Stores one form attribute's metadata as an ORMLite row and serves it to forms through the
 * ColumnMetadata and FormField interfaces. The template constructor merges a UDF template column
 * with the matching server ColumnType and a shared enumeration map. It then passes the option
 * strings to the setters, each of which stores the raw text in a persisted column and parses it at
 * once into a public, unpersisted cache. The getters rebuild these caches lazily, so rows loaded
 * through the no-arg constructor parse their barcode, inventory, pattern and default-value data on
 * first use, while the setters raise parse errors at import time.
 */
package cz.quamefen.heliosmobile.db.entities;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.dao.AttributeDao;
import cz.quamefen.heliosmobile.soap.datacontract.ColumnType;
import cz.quamefen.heliosmobile.soap.datacontract.FieldType;
import cz.quamefen.heliosmobile.udf.ContactKind;
import cz.quamefen.heliosmobile.udf.ControlType;
import cz.quamefen.heliosmobile.udf.UdfTemplate;
import app.barcode.MobileBarcodeFormat;
import app.expr.ValueType;
import app.expression.HeliosException;
import app.form2.FormField;
import maps.MapUtils;
import app.inventory.InventoryOptions;
import options.OptionParser;
import app.folder.RowMarkHolder;
import app.errors.ErrorMessages;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A table to store attributes.
 */
@DatabaseTable(tableName = "attribute", daoClass = AttributeDao.class)
public class AttributeEntity implements ColumnMetadata, FormField {

    /**
     * Primary key generated by the database on insert.
     */
    @DatabaseField(generatedId = true, columnName = "attribute_id")
    private int attribute_id;

    @DatabaseField
    private String column;

    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    private FieldType type;

    @DatabaseField
    private boolean required;

    @DatabaseField
    private String label;

    @DatabaseField
    private String format;

    @DatabaseField
    private String default_value;

    /**
     * Foreign key to a shared enumeration row; foreignAutoRefresh makes ORMLite load the full
     * EnumerationEntity whenever this row is read.
     */
    @DatabaseField(columnName = "enum_id", foreign = true, foreignAutoRefresh = true)
    private EnumerationEntity enumeration;

    /**
     * When non-null, getDisplayLabel returns this instead of label.
     */
    @DatabaseField
    private String folder_template_label;

    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    private ControlType input_type;

    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    private ContactKind link_type;

    @DatabaseField(columnName = "letter_case", dataType = DataType.ENUM_INTEGER)
    private TextCase letter_case;

    /**
     * A non-null value makes isSearchable true and makes getDefaultValue evaluate this formula
     * instead of returning default_value.
     */
    @DatabaseField
    private String default_value_expression;

    @DatabaseField(columnName = "max_length")
    private int max_length;

    /**
     * Set only through markAssignedByRelPars and reported by isReadOnly.
     */
    @DatabaseField(columnName = "assigned_by_rel_pars")
    private boolean assigned_by_rel_pars;

    @DatabaseField(columnName = "expression")
    private String expression;

    @DatabaseField(columnName = "validation_pattern")
    private String validation_pattern;

    @DatabaseField(columnName = "barcode_options_data")
    private String barcode_options_data;

    @DatabaseField(columnName = "inventory_options_data")
    private String inventory_options_data;

    /**
     * Cached result of isMultiValue; null until the first call and never persisted.
     */
    public Boolean udfFlag;

    /**
     * Parsed caches of the persisted string columns; each matching setter nulls its cache and
     * re-parses straight away.
     */
    public MobileBarcodeFormat barcodeOptions;
    public InventoryOptions inventoryOptions;
    public MapUtils defaultValueFormula;
    public java.util.regex.Pattern compiledPattern;

    /**
     * Used by ORMLite when loading rows; every cache starts null and is filled by its getter on
     * first use.
     */
    public AttributeEntity() {
    }

    /**
     * @param column column name
     * @param label  label
     * @param type   type
     */
    public AttributeEntity(String column, String label, FieldType type) {
        this.column = column;
        this.label = label;
        this.type = type;
    }

    /**
     * Builds an attribute from a template column. The enums map is shared across calls, so columns
     * that name the same enum id reuse one EnumerationEntity, and new ones are added to the map
     * for later columns.
     */
    public AttributeEntity(UdfTemplate.Tab.Column column, Map<String, ColumnType> columnTypes,
                           HashMap<String, EnumerationEntity> enums) {
        this.column = column.getName();
        label = column.getLabel();
        ControlType inputType = ControlType.TEXT;
        if (column.getInputType() != null) {
            try {
                // Upper-casing lets lower- or mixed-case template names match the enum constant; a
                // name with no matching constant throws IllegalArgumentException and leaves the
                // TEXT default.
                inputType = ControlType.valueOf(column.getInputType().toUpperCase());
            } catch (IllegalArgumentException e) {
            }
        }
        input_type = inputType;
        ContactKind linkType = ContactKind.NONE;
        if (column.getLinkType() != null) {
            try {
                linkType = ContactKind.valueOf(column.getLinkType().toUpperCase());
            } catch (IllegalArgumentException e) {
            }
        }
        link_type = linkType;
        TextCase textCase = TextCase.UNSPECIFIED;
        if (column.getEditStyle() != null) {
            // Only "lowercase" and "uppercase", in any letter case, change the text case; any
            // other edit style keeps UNSPECIFIED.
            String es = column.getEditStyle().toLowerCase();
            if (es.equals("lowercase")) {
                textCase = TextCase.LOWER;
            } else if (es.equals("uppercase")) {
                textCase = TextCase.UPPER;
            }
        }
        letter_case = textCase;
        // Runs before type is set; getDefaultValue reads only default_value_expression and
        // default_value, so a formula that cannot be parsed fails here.
        setDefaultValueExpression(column.getMobileDefault());
        max_length = column.getMaxLength();
        required = column.isRequired();

        ColumnType columnType = columnTypes.get(this.column);
        // With no server type for this column, it is treated as a string and takes its expression
        // only from the template.
        if (columnType == null) {
            this.type = FieldType.String;
            this.expression = column.getExpression();
        } else {
            this.type = columnType.getType();
            format = columnType.getFormat();
            default_value = columnType.getDefaultValue();
            // A non-empty template expression wins over the server one; for example, template ""
            // and server "A+B" gives "A+B".
            expression = !TextUtils.isEmpty(column.getExpression()) ? column.getExpression() : columnType.getExpression();
            // Enumerated columns get the shared entity for their enum id and are always typed
            // String, whatever type the server reported.
            if (!TextUtils.isEmpty(columnType.getEnumId())) {
                this.enumeration = enums.get(columnType.getEnumId());
                if (this.enumeration == null) {
                    this.enumeration = new EnumerationEntity(columnType);
                    enums.put(columnType.getEnumId(), this.enumeration);
                }
                this.type = FieldType.String;
            }
        }
        // Any computed column ends with a null type, which also makes isHidden true and isEditable
        // false, so readers of getType2 must allow null.
        if (!TextUtils.isEmpty(expression)) {
            this.type = null;
        }
        setBarcodeOptions(column.getMobileBarcode());
        setValidationPattern(column.getMobileValidation());
        // Runs last, so extended attributes can override anything set above.
        column.applyExtendedAttributes(this);
    }

    public final void setExpression(String expression) {
        this.expression = expression;
    }

    /**
     * Null or empty input is ignored and keeps the earlier options. Otherwise parsing runs at
     * once, so an unknown option throws here.
     */
    public final void setInventoryOptionsData(String inventoryData) {
        if (TextUtils.isEmpty(inventoryData)) {
            return;
        }
        inventory_options_data = inventoryData;
        inventoryOptions = null; // reset after change
        getInventoryOptions();
    }

    /**
     * Unlike the other setters, null is stored, which clears the pattern; an invalid regex throws
     * from getPattern immediately.
     */
    public final void setValidationPattern(String validationPattern) {
        validation_pattern = validationPattern;
        compiledPattern = null; // reset
        getPattern();
    }

    @Override
    public final String getColumnName() {
        return column;
    }

    @Override
    public final boolean isRequired() {
        return required;
    }

    @Override
    public final boolean isHidden() {
        // An attribute is hidden exactly when it has a non-empty expression.
        return !TextUtils.isEmpty(expression);
    }

    @Override
    public final MobileBarcodeFormat getType() {
        // Parses barcode_options_data once and caches the result; returns null when no options
        // were stored.
        if (barcodeOptions == null) {
            if (barcode_options_data == null) {
                return null;
            }
            barcodeOptions = new MobileBarcodeFormat(column, barcode_options_data, true);
        }
        return barcodeOptions;
    }

    @Override
    public final boolean isEditable() {
        return !isHidden();
    }

    @Override
    public final Pattern getPattern() {
        if (compiledPattern == null) {
            if (validation_pattern == null) {
                return null;
            }
            // Any compile failure, such as a PatternSyntaxException, is rethrown as a
            // RuntimeException carrying a localised message that includes the error description.
            try {
                compiledPattern = Pattern.compile(validation_pattern);
            } catch (Exception e) {
                String msg = HeliosMobile.instance.getString(2131755382,
                        ErrorMessages.describe(e));
                throw new RuntimeException(msg);
            }
        }
        return compiledPattern;
    }

    @Override
    public final String getDefaultValue() {
        // With a default-value formula, the parsed formula is cached on first use and its tag is
        // returned; otherwise the static server default is returned.
        if (isSearchable()) {
            if (defaultValueFormula == null) {
                defaultValueFormula = MapUtils.parseTimeValue(default_value_expression);
            }
            return defaultValueFormula.getTag();
        }
        return default_value;
    }

    @Override
    public final TextCase getEntity() {
        return letter_case;
    }

    public final EnumerationEntity getEnumeration() {
        return enumeration;
    }

    @Override
    public final boolean isSearchable() {
        return default_value_expression != null;
    }

    @Override
    public final ContactKind getValidator() {
        return link_type;
    }

    @Override
    public final boolean isReadOnly() {
        return assigned_by_rel_pars;
    }

    @Override
    public final int getMinLength() {
        // Maps FieldType by ordinal: the first constant gives 2, the second gives 1 and any other
        // gives 3. type must be non-null here, which does not hold for attributes that have an
        // expression.
        switch (type.ordinal()) {
            case 0:
                return 2;
            case 1:
                return 1;
            default:
                return 3;
        }
    }

    @Override
    public final int getLength() {
        return max_length;
    }

    @Override
    public final int getMaxLength() {
        return 1;
    }

    @Override
    public final boolean isMultiValue() {
        // Caches whether the column name starts with "$udf_"; for example, "$udf_color" gives
        // true. column must be non-null.
        if (udfFlag == null) {
            udfFlag = column.startsWith("$udf_");
        }
        return udfFlag;
    }

    public final String getExpression() {
        return this.expression;
    }

    public final String getDisplayLabel() {
        return folder_template_label == null ? label : folder_template_label;
    }

    public final String getFormat() {
        return this.format;
    }

    public final FieldType getType2() {
        return this.type;
    }

    public final ControlType getInputType() {
        return this.input_type;
    }

    public final InventoryOptions getInventoryOptions() {
        // Tokenises inventory_options_data and accepts only the "extravalue" and "extrabarcode"
        // keywords, setting the matching flag; for example, "extravalue" sets only extraValue. Any
        // other token throws the exception built by the tokenizer's parser, and the cache stays
        // null, so the next call parses again.
        if (inventoryOptions == null) {
            if (inventory_options_data == null) {
                return null;
            }
            InventoryOptions options = new InventoryOptions(column);
            RowMarkHolder tokenizer = new RowMarkHolder(options, inventory_options_data);
            while (tokenizer.advance()) {
                boolean known = true;
                if (tokenizer.matchExact("extravalue")) {
                    options.extraValue = true;
                } else if (tokenizer.matchExact("extrabarcode")) {
                    options.extraBarcode = true;
                } else {
                    known = false;
                }
                if (!known) {
                    throw ((OptionParser) tokenizer.extra).createException();
                }
            }
            inventoryOptions = options;
        }
        return inventoryOptions;
    }

    public final String getLabel() {
        return label;
    }

    @Override
    public final String toString() {
        return MessageFormat.format("[{0}]({1})", label, column);
    }

    public final boolean isRequiredFlag() {
        return required;
    }

    /**
     * One-way switch: nothing in this class clears the flag again.
     */
    public final void markAssignedByRelPars() {
        assigned_by_rel_pars = true;
    }

    public final void setBarcodeOptions(String options) {
        // Blank input is ignored and keeps the earlier options; otherwise getType parses
        // immediately, so malformed options fail during import.
        if (OptionParser.isBlank(options)) {
            return;
        }
        barcode_options_data = options;
        barcodeOptions = null; // reset after change
        getType();
    }

    public final void setDefaultValueExpression(String value) {
        default_value_expression = value;
        // Evaluates the formula now, so a parse error surfaces when the value is assigned rather
        // than when a form first reads it.
        getDefaultValue();
    }

    public final void setTypeFromDataType(ValueType valueType) {
        // Maps the expression result type by ordinal: 0 gives Integer, 1 gives Number, 2 to 4 give
        // String, and 5 throws HeliosException with a localised message naming the column. Any
        // other ordinal leaves type unchanged.
        switch (valueType.ordinal()) {
            case 0:
                type = FieldType.Integer;
                break;
            case 1:
                type = FieldType.Number;
                break;
            case 2:
            case 3:
            case 4:
                type = FieldType.String;
                break;
            case 5:
                String msg = HeliosMobile.instance.getString(2131755556, column);
                throw new HeliosException(msg);
        }
    }
}
