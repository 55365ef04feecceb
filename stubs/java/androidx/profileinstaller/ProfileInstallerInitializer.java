package androidx.profileinstaller;

/**
 * Stand-in for AndroidX ProfileInstaller's startup initializer (not in the project's pom): the app's
 * copy (DispatchTask kind 10) posts the install task, e0.f_2, after a delay.
 */
public class ProfileInstallerInitializer {
}
