package app.xml.convert;

import java.io.IOException;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.stream.F_2;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Maps a declared type to the type hints carried on an XML node.
 */
public interface Transform {
    /**
     * May return null; implementations may consume attributes of the node.
     */
    Value read(AnnotatedType annotatedType, F_2 node, Map map) throws IOException, ClassNotFoundException, XMLStreamException, XmlPullParserException;

    boolean write(AnnotatedType annotatedType, Object obj, F_2 node, Map map);
}
