package e0;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for ProfileInstaller's delayed install task (not in the project's pom). This build ships
 * no baseline profile, so run() only notes, as the real installer does, that installation was
 * attempted for this app version (the file profileinstaller_attempted in the no-backup folder).
 */
public final class f_2 implements Runnable {
    public final Context context;
    public final int kind;

    public f_2(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        new Thread(() -> {
            try {
                new File(context.getNoBackupFilesDir(), "profileinstaller_attempted").createNewFile();
            } catch (Exception ignored) {
            }
        }).start();
    }
}
