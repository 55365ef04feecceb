/*
 * Resolves a class name with the current thread's context loader, which can be null, falling back
 * to this class's own loader; a class that cannot be found throws ClassNotFoundException.
 */
package app.xml.convert;

/** Loads the classes named in class attributes, through the thread's context class loader or else this class's loader. */
final class TypeLoader {
    public Class load(String name) throws ClassNotFoundException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = TypeLoader.class.getClassLoader();
        }
        return loader.loadClass(name);
    }
}
