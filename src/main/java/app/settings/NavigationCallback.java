package app.settings;

import app.dialog.ResultCallback;

/**
 * The activity that hosts the worklists: events of the table views and the results of dialogs
 * shown for them are passed to it.
 */
public interface NavigationCallback extends ResultCallback {
}
