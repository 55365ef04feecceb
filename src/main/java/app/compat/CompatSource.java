/*
 * Accessors only; getContentInfo exposes the wrapped platform object beside the three values read
 * from it.
 */
package app.compat;

import android.content.ClipData;
import android.view.ContentInfo;

/**
 * A content payload as the platform's ContentInfo gives it: its clip, source and flags, and the
 * wrapped ContentInfo itself.
 */
public interface CompatSource {
    ClipData getClip2();

    int getSource();

    int getFlags2();

    ContentInfo getContentInfo();
}
