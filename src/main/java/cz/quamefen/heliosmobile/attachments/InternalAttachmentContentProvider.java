/*
 * Serves attachment files from the app's internal files directory to other apps as read-only file
 * descriptors, with the MIME type taken from the URI path. openFile maps the URI onto a file under
 * that directory, rejects any path that resolves outside it, then opens it read-only. Insert,
 * update and delete throw, and query returns null instead of a cursor.
 */
package cz.quamefen.heliosmobile.attachments;

import app.forms.AttachmentStorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class InternalAttachmentContentProvider extends ContentProvider {

    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Část URI za předponou "content://cz.quamefen.heliosmobile.attachments" (46 znaků) je
        // cesta uvnitř adresáře souborů aplikace, jak ji sestavuje AttachmentStorage.getUri.
        File baseDir = getContext().getFilesDir();
        // The URI remainder starts with the path separator of "/attachments/...", so it lands
        // inside baseDir.
        File target = new File(baseDir + uri.toString().substring(46));
        // A remainder holding ".." segments, e.g. "/attachments/../databases/x", resolves outside
        // baseDir and is rejected before the existence check.
        if (!isInsideDirectory(baseDir, target)) {
            throw new FileNotFoundException(target.getPath());
        }
        if (!target.exists()) {
            throw new FileNotFoundException(target.getAbsolutePath());
        } else {
            // Direct file access
            return ParcelFileDescriptor.open(target, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    private static boolean isInsideDirectory(File baseDir, File target) {
        try {
            String base = baseDir.getCanonicalPath();
            String path = target.getCanonicalPath();
            // The trailing separator stops a sibling such as files2 from matching the prefix of
            // files. baseDir itself also fails, since its canonical path lacks that separator.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be canonicalized is treated as outside, so openFile throws
            // FileNotFoundException.
            return false;
        }
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Nepodporovaná operace.");
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Nepodporovaná operace.");
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Nepodporovaná operace.");
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Neposkytujeme podrobnosti o souboru.
        return null;
    }

    @Override
    public final String getType(Uri uri) {
        return AttachmentStorage.getMimeType(uri.getPath());
    }

}
