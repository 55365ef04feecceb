package app.state;

import java.util.LinkedList;

/**
 * Stand-in for Crashlytics' settings controller state (not served by any registry): target the
 * context (or the stored result), pending the callbacks waiting for it or the settings parser,
 * request the settings request, source the requester, cache the settings cache, current the
 * settings in force and completion the task source of the settings being fetched.
 */
public final class StateHolder {
    public Object target;
    public Object pending = new LinkedList();
    public Object request;
    public Object source;
    public Object cache;
    public Object current;
    public Object completion;
}
