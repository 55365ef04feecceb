package popup;

import android.view.ViewTreeObserver;

/**
 * Stand-in for AppCompat's spinner drop-down popup (its members are package-private in
 * appcompat): the observer and layout listener that app.view.util.AttachStateListener removes
 * when the anchor leaves the window.
 */
public class DropdownPopup {
    public ViewTreeObserver treeObserver;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
}
