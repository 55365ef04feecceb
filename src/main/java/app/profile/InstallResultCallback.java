/*
 * Single-method callback that receives a profile install's result code and optional serializable
 * data.
 */
package app.profile;

import java.io.Serializable;

/**
 * Told the result code of a profile install and, for failures, the throwable behind it.
 */
public interface InstallResultCallback {
    void onInstallResult(int code, Serializable data);
}
