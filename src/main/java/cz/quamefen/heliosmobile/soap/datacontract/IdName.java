/*
 * Id and name pair used across responses, filled either by Simple XML from the ID and Name
 * attributes or by the pull-parser constructor. toString gives "Name(id)".
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import maps.MapUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@Root(strict = false)
public class IdName {
    // Atributy
    @Attribute(name = "ID")
    private int id;

    @Attribute
    private String Name;

    public IdName() {
    }

    /**
     * Reads both attributes through MapUtils; if endTag is true, the parser is then moved one
     * event forward, past the current start tag, otherwise it is left on that tag for the caller.
     */
    public IdName(XmlPullParser xpp, boolean endTag) throws IOException, XmlPullParserException {
        id = MapUtils.getIntAttribute(xpp, "ID", true);
        Name = MapUtils.getAttribute(xpp, "Name", true);

        if (endTag) xpp.next();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return Name;
    }

    @Override
    public String toString() {
        return Name + "(" + id + ")";
    }
}
