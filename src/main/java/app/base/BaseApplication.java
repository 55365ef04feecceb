package app.base;

import android.app.Application;

/**
 * Base of the application class. HeliosMobile sets itself up in its own onCreate.
 */
public abstract class BaseApplication extends Application {
}
