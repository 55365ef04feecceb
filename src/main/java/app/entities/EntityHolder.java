/*
 * Anything that can be told to refresh through one call with no arguments or result.
 */
package app.entities;

/**
 * What TaskBroadcastReceiver kind 4 refreshes when its broadcast arrives.
 */
public interface EntityHolder {
    void refresh();
}
