/*
 * Contract for reading type hints from, and writing them to, an element's attribute NodeMap; read
 * yields a Value or null.
 */
package app.xml.convert;

import java.io.IOException;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.stream.NodeMap;
import org.xmlpull.v1.XmlPullParserException;

public interface Transform {
    Value read(AnnotatedType annotatedType, NodeMap node, Map map) throws Exception;

    boolean write(AnnotatedType annotatedType, Object obj, NodeMap node, Map map);
}
