/*
 * Declares no members; subclasses inherit GestureDetector.SimpleOnGestureListener's default
 * callbacks unchanged.
 */
package app.ui2;

import android.view.GestureDetector;

public abstract class GestureListenerBase extends GestureDetector.SimpleOnGestureListener {



}
