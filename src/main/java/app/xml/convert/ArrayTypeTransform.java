/*
 * Stores a value's actual class and array length as XML attributes on write, and reads them back
 * on read to pick the class and size to create. Attribute names default to class and length; the
 * hinted class must be assignable to the declared type, or its component type for arrays.
 */
package app.xml.convert;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.stream.Node;
import org.simpleframework.xml.stream.NodeMap;
import org.xmlpull.v1.XmlPullParserException;

public final class ArrayTypeTransform implements Transform {
    private final TypeLoader loader;
    private final String length;
    private final String label;

    private Value readArray(Class cls, NodeMap node) throws Exception {
        Node remove = node.remove(this.length);
        // A missing length attribute means length 0; non-numeric text makes parseInt throw
        // NumberFormatException.
        int parseInt = remove != null ? Integer.parseInt(remove.getValue()) : 0;
        return new SimpleValue(cls, parseInt);
    }

    private Class readValue(AnnotatedType annotatedType, NodeMap node) throws Exception {
        Node remove = node.remove(this.label);
        Class type = annotatedType.getType();
        if (type.isArray()) {
            type = type.getComponentType();
        }
        if (remove == null) {
            return type;
        }
        Class loaded = this.loader.load(remove.getValue());
        if (!type.isAssignableFrom(loaded)) {
            throw new IOException("Type " + loaded.getName() + " is not compatible with " + type.getName());
        }
        return loaded;
    }

    /**
     * Writes the length attribute only when a name for it was set, and returns the declared type's
     * component type.
     */
    private Class writeArray(Class cls, Object obj, NodeMap node) {
        int length2 = Array.getLength(obj);
        String str = this.length;
        if (str != null) {
            node.put(str, String.valueOf(length2));
        }
        return cls.getComponentType();
    }

    @Override // app.xml.convert.Transform
    public Value read(AnnotatedType annotatedType, NodeMap node, Map map) throws Exception {
        Class<?> readValue = readValue(annotatedType, node);
        Class<?> type = annotatedType.getType();
        // Arrays always yield a SimpleValue; a non-array whose hinted class differs from the
        // declared one yields a SimpleValue of length 0; null leaves the declared type in use.
        if (type.isArray()) {
            return readArray(readValue, node);
        }
        if (type != readValue) {
            return new SimpleValue(readValue, 0);
        }
        return null;
    }

    @Override // app.xml.convert.Transform
    public boolean write(AnnotatedType annotatedType, Object obj, NodeMap node, Map map) {
        Class<?> cls = obj.getClass();
        Class<?> type = annotatedType.getType();
        Class<?> written = cls.isArray() ? writeArray(type, obj, node) : cls;
        // Arrays always get a length attribute, while the class attribute appears only when the
        // runtime class differs from the declared one; e.g. an int[3] in an int[] field writes
        // just length 3.
        if (cls != type) {
            node.put(this.label, written.getName());
        }
        return false;
    }

    public ArrayTypeTransform() {
        this("class", "length");
    }

    /**
     * The first argument names the class attribute and the second the length attribute.
     */
    public ArrayTypeTransform(String str, String str2) {
        this.loader = new TypeLoader();
        this.length = str2;
        this.label = str;
    }
}
