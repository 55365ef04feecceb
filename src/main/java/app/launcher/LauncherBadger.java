package app.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shows a count on the app's icon in a home launcher that supports badges. kind names the launcher:
 * 0 ADW, 1 Apex, 2 LG, 3 HTC, 4 Nova, 5 Samsung, 6 Sony. Each takes the count in its own broadcast
 * or provider.
 */
public final class LauncherBadger {
    public final Context context;
    public final int kind;

    public LauncherBadger(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    /**
     * Sends the count for the app's launcher activity; 0 clears the badge. Nothing is sent when
     * the app has no launcher activity.
     */
    public void setCount(int count) {
        String packageName = context.getPackageName();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        ComponentName component = launchIntent != null ? launchIntent.getComponent() : null;
        if (component == null) {
            return;
        }
        String className = component.getClassName();
        Intent intent;
        switch (kind) {
            case 0:
                intent = new Intent("org.adw.launcher.counter.SEND");
                intent.putExtra("PNAME", packageName);
                intent.putExtra("CNAME", className);
                intent.putExtra("COUNT", count);
                break;
            case 1:
                intent = new Intent("com.anddoes.launcher.COUNTER_CHANGED");
                intent.putExtra("package", packageName);
                intent.putExtra("count", count);
                intent.putExtra("class", className);
                break;
            case 3:
                intent = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
                intent.putExtra("com.htc.launcher.extra.COMPONENT", component.flattenToShortString());
                intent.putExtra("com.htc.launcher.extra.COUNT", count);
                break;
            case 4:
                ContentValues values = new ContentValues();
                values.put("tag", packageName + "/" + className);
                values.put("count", count);
                context.getContentResolver().insert(Uri.parse("content://com.teslacoilsw.notifier/unread_count"), values);
                return;
            case 6:
                intent = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", className);
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", count > 0);
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(count));
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", packageName);
                break;
            default:
                // LG and Samsung launchers share this broadcast.
                intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count", count);
                intent.putExtra("badge_count_package_name", packageName);
                intent.putExtra("badge_count_class_name", className);
                break;
        }
        context.sendBroadcast(intent);
    }
}
