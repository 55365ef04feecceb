package app.inject;

/**
 * Stand-in for Firebase Performance's injection module (not served by any registry): the
 * components that ComponentProvider and SessionComponentProvider hand out.
 */
public class ActionBarHelper {
    public Object registry;
    public Object backupLoader;
    public Object initializer;
    public Object loader;
}
