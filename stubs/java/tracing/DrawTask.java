package tracing;

/**
 * Stand-in for Firebase Performance's first-draw task (not served by any registry): the work
 * that app.view.util.OnDrawOnceListener and OnPreDrawOnceListener run once a view is drawn.
 */
public interface DrawTask extends Runnable {
}
