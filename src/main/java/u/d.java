/*
 * Wraps two Context calls. When RECEIVER_NOT_EXPORTED is set and no permission is given,
 * registerReceiverCompat guards the receiver with a package-specific permission the app must hold,
 * and throws if it does not. Otherwise it passes on only the RECEIVER_VISIBLE_TO_INSTANT_APPS bit
 * of flags.
 */
package u;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.core.content.PermissionChecker;

public abstract class d {
	public static Intent registerReceiverCompat(Context context, BroadcastReceiver eventReceiver, IntentFilter intentFilter,
			String broadcastPermission, Handler handler, int flags) {
		if ((flags & Context.RECEIVER_NOT_EXPORTED) != 0 && broadcastPermission == null) {
			// For a package named a.b the permission is
			// a.b.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
			String internalPermission = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

			if (PermissionChecker.checkSelfPermission(context, internalPermission) != PERMISSION_GRANTED) {
				throw new RuntimeException("Permission " + internalPermission + " is required by your application to receive broadcasts, please add it to your manifest");
			}

			return context.registerReceiver(eventReceiver, intentFilter, internalPermission, handler);
		}

		return context.registerReceiver(eventReceiver, intentFilter, broadcastPermission, handler, flags & Context.RECEIVER_VISIBLE_TO_INSTANT_APPS);
	}

	public static ComponentName startForegroundServiceCompat(Context context, Intent serviceIntent) {
		// Passes the intent straight to Context.startForegroundService and returns its result.
		return context.startForegroundService(serviceIntent);
	}
}
