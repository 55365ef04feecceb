/*
 * Holds one Name/Value choice of a column's enumeration, read by Simple XML from attributes while
 * unknown content is ignored.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class AttributeEnumerationItem {

    @Attribute
    private String Name;

    @Attribute
    private String Value;

    public String getName() {
        return Name;
    }

    public String getValue() {
        return Value;
    }
}
