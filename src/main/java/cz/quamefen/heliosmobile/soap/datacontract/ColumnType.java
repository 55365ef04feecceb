package cz.quamefen.heliosmobile.soap.datacontract;

import L5.o_2;

import java.util.ArrayList;

/**
 * Holds the metadata for one column. Every getter returns its field as is, with no defaults and no
 * conversion.
 */
@o_2(strict = false)
public class ColumnType {

    @L5.a_2
    private String Name;

    @L5.a_2
    private FieldType Type;

    @L5.a_2(required = false)
    private String DefaultValue;

    @L5.a_2(required = false)
    private String Format;

    @L5.a_2(required = false)
    private String EnumId;

    @L5.a_2(required = false)
    private String Expression;

    @L5.f_2(entry = "Item", required = false)
    private ArrayList<AttributeEnumerationItem> Enumeration;

    public ColumnType() {
    }

    public String getDefaultValue() {
        return DefaultValue;
    }

    public String getEnumId() {
        return EnumId;
    }

    /**
     * Returns the backing list itself, so a caller's changes alter this object.
     */
    public ArrayList<AttributeEnumerationItem> getEnumeration() {
        return Enumeration;
    }

    public String getExpression() {
        return Expression;
    }

    public String getFormat() {
        return Format;
    }

    public String getName() {
        return Name;
    }

    public FieldType getType() {
        return Type;
    }
}
