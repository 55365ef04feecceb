/*
 * Provides one shared wrapper around the SharedPreferences file named
 * com.google.android.gms.signin, created lazily under a static lock. Stored strings are read under
 * a per-instance lock.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.GuardedBy;

import com.google.common.base.Preconditions;

import java.util.concurrent.locks.ReentrantLock;

/*
 * Singleton nad SharedPreferences knihovny google-signin.
 */
public final class SignInPrefs {
	public static final ReentrantLock instanceLock = new ReentrantLock();
	@GuardedBy("instanceLock")
	public static SignInPrefs instance;

	public final ReentrantLock lock;
	public final SharedPreferences prefs;

	public SignInPrefs(Context context) {
		lock = new ReentrantLock();
		// Mode 0 is Context.MODE_PRIVATE.
		prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
	}

	public static SignInPrefs getInstance(Context appContext) {
		Preconditions.checkNotNull(appContext);
		instanceLock.lock();
		try {
			if (instance == null) {
				// Built from the application context, not the passed one; later calls return this
				// same instance whatever context they pass.
				instance = new SignInPrefs(appContext.getApplicationContext());
			}
			return instance;
		} finally {
			instanceLock.unlock();
		}
	}

	/*
	 * Vrátí uloženou hodnotu zadaného klíče, případně null.
	 */
	public final String getValue(String k) {
		ReentrantLock lock = this.lock;
		lock.lock();
		try {
			// Returns null when the key is absent.
			return prefs.getString(k, null);
		} finally {
			lock.unlock();
		}
	}
}
