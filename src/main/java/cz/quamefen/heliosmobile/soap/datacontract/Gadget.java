/*
 * IdName subclass for a gadget: its id and name come from IdName, and it adds optional HTML, CSS
 * and JavaScript bodies as child elements and an optional Timestamp attribute. When an element is
 * missing, its getter returns null, and Timestamp is 0 when its attribute is missing.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class Gadget extends IdName {

    @Element(required = false) private String Html;

    @Element(required = false) private String Css;

    @Element(required = false) private String Javascript;

    @Attribute(required = false) private long Timestamp;

    public String getCss() {
        return Css;
    }

    public String getHtml() {
        return Html;
    }

    public String getJavascript() {
        return Javascript;
    }

    public long getTimestamp() {
        return Timestamp;
    }
}
