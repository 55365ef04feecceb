/*
 * Holds one Name/Value attribute pair, filled either by Simple XML or directly from a pull parser.
 * Both paths convert CRLF in the value to the platform line separator.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;

import org.simpleframework.xml.Root;

import maps.MapUtils;

import java.io.IOException;

import org.simpleframework.xml.core.Commit;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@Root(strict = false)
public class AttributeData {

    private static final String CLIENT_EOL = System.getProperty("line.separator");

    @Attribute
    private String Name;

    @Attribute
    private String Value;

    public AttributeData() {
    }

    public AttributeData(String name, String value) {
        this.Name = name;
        this.Value = value;
    }

    public AttributeData(XmlPullParser xpp) throws IOException, XmlPullParserException {
        Name = MapUtils.getAttribute(xpp, "Name", true);
        Value = MapUtils.getAttribute(xpp, "Value", true);
        normalizeEol();
        // Steps the parser off the start tag so the caller resumes after it.
        xpp.next();
    }

    public String getName() {
        return Name;
    }

    public String getValue() {
        return Value;
    }

    /**
     * Simple XML calls this after filling the fields; with a "\n" separator, "a\r\nb" becomes
     * "a\nb".
     */
    @Commit
    public void normalizeEol() {
        Value = Value.replace("\r\n", CLIENT_EOL);
    }
}
