/*
 * Pairs a declared class with annotation lookup by annotation type.
 */
package app.xml.convert;

import java.lang.annotation.Annotation;

public interface AnnotatedType {
    <T extends Annotation> T getAnnotation(Class<T> cls);

    Class getType();

    @Override // java.lang.Object
    String toString();
}
