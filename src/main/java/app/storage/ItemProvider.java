/*
 * The file is given as a function, so it is produced when invoked rather than at construction.
 * activeFiles is a plain HashSet shared by all instances, so every access must hold
 * activeFilesLock.
 */
package app.storage;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import kotlin.jvm.functions.Function0;

/**
 * A file-backed store: file yields the store's file, and activeFiles holds the absolute paths of
 * the stores in use (guarded by activeFilesLock), so two stores never share one file.
 */
public class ItemProvider {
    public static final Object activeFilesLock = new Object();
    public static final Set<String> activeFiles = new HashSet<>();

    public final Function0<File> file;

    public ItemProvider(Function0<File> file) {
        this.file = file;
    }
}
