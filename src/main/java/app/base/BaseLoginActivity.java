package app.base;

import app.activity.BaseActivity;

/**
 * Base of the login screens (user login, initialization setup).
 */
public abstract class BaseLoginActivity extends BaseActivity {

    /**
     * Returns the login form to its idle state. Screens whose fragment keeps a busy state
     * override it.
     */
    public void refreshFragment() {
    }
}
