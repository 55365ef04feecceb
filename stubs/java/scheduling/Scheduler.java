package scheduling;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Installations (not served by any registry): fetchId() and fetchToken()
 * give the installation id and its auth token.
 */
public interface Scheduler {
    Task fetchId();

    Task fetchToken();
}
