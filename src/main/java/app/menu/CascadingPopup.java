/*
 * The hover listener and the runnables it posts share these fields; the handler is bound to the
 * main looper, so the work it runs touches views on the UI thread.
 */
package app.menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * State of a cascading popup menu that its hover listener reads: the handler of the delayed
 * hover work and the menus shown, outermost first.
 */
public final class CascadingPopup {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList shownMenus = new ArrayList();
}
