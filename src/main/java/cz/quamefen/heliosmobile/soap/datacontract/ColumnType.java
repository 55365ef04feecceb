/*
 * Describes one column read by Simple XML. The Name and Type attributes are required; the rest are
 * optional and left null when absent. Unknown attributes or elements are ignored because the root
 * is not strict.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

import org.simpleframework.xml.Root;

import java.util.ArrayList;

@Root(strict = false)
public class ColumnType {

    @Attribute
    private String Name;

    @Attribute
    private FieldType Type;

    @Attribute(required = false)
    private String DefaultValue;

    @Attribute(required = false)
    private String Format;

    @Attribute(required = false)
    private String EnumId;

    @Attribute(required = false)
    private String Expression;

    /**
     * Read from a child element whose entries are named Item; null when that element is missing,
     * so callers must test for null.
     */
    @ElementList(entry = "Item", required = false)
    private ArrayList<AttributeEnumerationItem> Enumeration;

    public ColumnType() {
    }

    public String getDefaultValue() {
        return DefaultValue;
    }

    public String getEnumId() {
        return EnumId;
    }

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
