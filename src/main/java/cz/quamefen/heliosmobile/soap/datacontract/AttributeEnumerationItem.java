package cz.quamefen.heliosmobile.soap.datacontract;

import L5.o_2;

/**
 * One name and value entry in a column's Enumeration list.
 */
@o_2(strict = false)
public class AttributeEnumerationItem {

    @L5.a_2
    private String Name;

    @L5.a_2
    private String Value;

    public String getName() {
        return Name;
    }

    public String getValue() {
        return Value;
    }
}
