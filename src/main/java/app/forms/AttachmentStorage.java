package app.forms;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import storage.EntityHolder;
import app.soap2.DownloadException;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.attachments.AttachmentDownloadService;
import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.soap.datacontract.ScopeType;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import androidx.core.app.NotificationCompat;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Manage a downloaded file and its path. Allow
 * accepting HTTP responses and writing
 * their bodies to a proper destination path.<br>
 * Allow creating directories and deleting a directory tree.<br>
 * List all directories in the attachment storage.<br>
 * Allow moving an already stored file to another
 * attachment directory.
 */
public final class AttachmentStorage extends EntityHolder {
    public final HeliosMobile context;
    public final AttachmentDownloadService service;
    public String fileName;
    public final String basePath;
    public final String attachmentPath;
    public final boolean isTemporary;
    public int storageMode;

    /**
     * Construct a storage location for attachment in the external storage mode.
     * @param attachmentId attachment ID from AttachmentDownloadEntity
     * @param u initialization entity
     * @param e user entity
     * @param service optional: callback to interrupt a potential transfer
     */
    public AttachmentStorage(long attachmentId, InitializeEntity u, UserEntity e, AttachmentDownloadService service) {
        // Defaults to mode 0, external storage.
        this(attachmentId, u, e, service, 0);
    }

    /**
     * Construct a storage location for attachment.
     * The storage mode is set first because the base path depends on it.
     * @param storageMode 0 for external, 1 for internal storage
     */
    private AttachmentStorage(long attachmentId, InitializeEntity u, UserEntity e, AttachmentDownloadService service, int storageMode) {
        super(u, e);
        this.storageMode = storageMode;
        context = HeliosMobile.instance;
        this.service = service;

        // entity and user come from EntityHolder. The trailing slash lets file names be appended
        // directly; ID 42 gives /attachments/<entity>/<user>/42/.
        attachmentPath = "/attachments/" + entity + "/" + user + "/" + attachmentId + "/";
        basePath = getBaseDir(context) + attachmentPath;

        // Negative IDs mark temporary storage; for these, prepareDirectory ignores keepFiles.
        isTemporary = attachmentId < 0;
    }

    /**
     * Construct a storage for attachment.
     * @param attachmentId attachment ID from AttachmentDownloadEntity
     * @param e user entity
     * @param service optional: callback to interrupt a potential transfer
     * @param storageMode 0 for external, 1 for internal storage
     */
    public AttachmentStorage(long attachmentId, @NonNull UserEntity e, AttachmentDownloadService service, int storageMode) {
        this(attachmentId, e.getInitialization(), e, service, storageMode);
    }

    /**
     * Construct a storage for attachment delete operations.
     * The user identification is not necessary.
     * @param u initialization entity
     * @param storageMode 0 for external, 1 for internal storage
     */
    public AttachmentStorage(@NonNull InitializeEntity u, int storageMode) {
        // ID 0 with no user: only deleteAll and sizeOnDisk, which check entity alone, can be used;
        // the methods that require user throw.
        this(0, u, null, null, storageMode);
    }

    /**
     * Create a new instance based on desired attachment storage location type.
     * @param storageType storage location type
     * @param attachmentId attachment ID from AttachmentDownloadEntity
     * @param entity user entity
     * @param service optional: callback to interrupt a potential transfer
     * @return storage instance. Never null.
     * @throws UnsupportedOperationException for an unknown storage type
     */
    @NonNull
    public static AttachmentStorage create(@NonNull ScopeType storageType, long attachmentId, @NonNull UserEntity entity, AttachmentDownloadService service) {
        // Internal maps to mode 1 and External to mode 0; any other scope type throws.
        switch (storageType) {
            case Internal:
                return new AttachmentStorage(attachmentId, entity, service, 1);
            case External:
                return new AttachmentStorage(attachmentId, entity, service, 0);
            default:
                throw new UnsupportedOperationException(HeliosMobile.instance.getString(2131755078));
        }
    }

    /**
     * Open a previously cached user-visible file.
     *
     * @param storageType the storage in which is the file stored
     * @param activity    activity used to start the viewer
     * @param filePath    pathname or URI to open
     */
    public static void openFile(@NonNull ScopeType storageType, @NonNull AppCompatActivity activity, @NonNull String filePath) {
        // Internal paths are already content URIs built by getUri. External paths are plain files,
        // so they must go through the FileProvider before another app can read them.
        Uri fileUri;
        switch (storageType) {
            case Internal:
                fileUri = Uri.parse(filePath);
                break;
            case External:
                fileUri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".fileprovider",
                        new File(filePath));
                break;
            default:
                // Other storage types are ignored without starting anything.
                return;
        }
        // The MIME type is null for unknown extensions; the intent is still sent with that type.
        String mime = getMimeType(filePath);

        Intent intent;
        Objects.toString(fileUri);
        intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the viewer open the content or FileProvider URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(fileUri, mime);
        activity.startActivity(intent);
    }

    /**
     * Share a previously cached user-visible file.
     *
     * @param storageType the storage in which is the file stored
     * @param activity    activity used to start the share
     * @param filePath    pathname or URI to share
     */
    public static void shareFile(@NonNull ScopeType storageType, @NonNull AppCompatActivity activity, @NonNull String filePath) {
        // Same URI rules as openFile; the file goes in EXTRA_STREAM rather than in the intent
        // data.
        Uri fileUri;
        switch (storageType) {
            case Internal:
                fileUri = Uri.parse(filePath);
                break;
            case External:
                fileUri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".fileprovider",
                        new File(filePath));
                break;
            default:
                return;
        }
        String mime = getMimeType(filePath);

        Intent intent;
        Objects.toString(fileUri);
        intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.setType(mime);
        activity.startActivity(intent);
    }

    /**
     * Gather the size of full cache directory in bytes. The directory needs not to exist.
     * @param dir inspected file
     * @return total size in bytes, or zero if it does not exist.
     */
    public static long directorySize(File dir) {
        long size = 0;
        // Recurses to any depth; a missing path falls to the else branch, and File.length() gives
        // 0 for it.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                size += directorySize(file);
            }
        } else {
            size += dir.length();
        }
        return size;
    }

    /**
     * Extract a file name from the URI.
     * @return file name taken from the URI or from the content provider
     * @throws AttachmentException if the content provider query fails
     */
    public static String extractFilename(Context context, Uri uri) throws AttachmentException {
        String scheme = uri.getScheme();
        switch (scheme) {
            case "file":
                return uri.getLastPathSegment();
            case "content":
                try {
                    // Content URIs ask the provider for DISPLAY_NAME; a null cursor falls back to
                    // the last path segment.
                    Cursor returnCursor = context.getContentResolver().query(uri, null, null, null, null);
                    if (returnCursor == null) {
                        return uri.getLastPathSegment();
                    }

                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    returnCursor.moveToFirst();
                    String filename = returnCursor.getString(nameIndex);
                    returnCursor.close();

                    return filename;
                } catch (Exception e) {
                    com.google.firebase.crashlytics.FirebaseCrashlytics reporter = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance();
                    reporter.log("extractFilename " + uri);
                    reporter.recordException(e);
                    throw new AttachmentException(context.getString(2131755073));
                }
            default:
                return uri.getLastPathSegment();
        }
    }

    /**
     * Return appropriate MIME type for given file name.
     * @param filePath any pathname, file or URI
     * @return MIME type or null
     */
    public static String getMimeType(@NonNull String filePath) {
        // Only the text after the last dot counts, and it is lowercased, so "Report.PDF" gives
        // "pdf". A name with no dot, or whose only dot is at index 0, gets an empty extension.
        int lastDot = filePath.lastIndexOf('.');
        String extension = "";
        if (lastDot > 0) {
            extension = filePath.substring(lastDot + 1);
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    /**
     * Make sure we have proper directory in place. Unless told otherwise, a single stored
     * file is remembered and any other content is deleted.
     *
     * @param keepFiles    if true and the attachment is not temporary, the directory content is left untouched
     * @return true if exactly one stored file was found and its name was set
     * @throws AttachmentException if the directory cannot be created
     */
    public final boolean prepareDirectory(boolean keepFiles) throws AttachmentException {
        // Both parts are needed because basePath is built from them.
        if (entity == null || user == null) {
            throw new UnsupportedOperationException(context.getString(2131755067));
        }

        File dir = new File(basePath);
        if (!dir.exists()) {
            // mkdirs returns false for an existing directory, which is why existence is checked
            // first.
            if (!dir.mkdirs()) {
                throw new AttachmentException(context.getString(2131755068));
            }
        }

        // With keepFiles, a non-temporary directory is left as is and fileName keeps its previous
        // value.
        if (keepFiles && !isTemporary) {
            return false;
        }

        // If the directory holds other than 1 file, its content is removed.
        String[] files = dir.list();
        // File.delete does not recurse, so subdirectories among the entries go only if they are
        // empty.
        if (files.length == 1) {
            // remember the name of the single stored file
            fileName = files[0];
            return true;
        } else {
            for (String file : files) {
                new File(dir, file).delete();
            }
            return false;
        }
    }

    /**
     * List all attachments that are stored in application cache
     * for the logged in user for working entity.
     *
     * @param positiveOnly include only attachments with non-negative identification
     * @return cached attachment IDs or empty list
     */
    @NonNull
    public final ArrayList<Long> listIds(boolean positiveOnly) {
        if (entity == null || user == null) {
            throw new UnsupportedOperationException(context.getString(2131755067));
        }

        // collect the directory names into a list
        ArrayList<Long> files = new ArrayList<>();
        // Lists the user directory that holds one subdirectory per attachment ID; a missing
        // directory lists as null and gives an empty result.
        String path = getBaseDir(context) + "/attachments/" + entity + "/" + user;
        String[] children = (new File(path)).list();
        if (children != null) {
            for (String child : children) {
                try {
                    // Only numeric directory names count. With positiveOnly, 0 is still included
                    // but negative temporary IDs are not.
                    long id = Long.parseLong(child);
                    if (!positiveOnly || id >= 0) {
                        files.add(id);
                    }
                } catch (NumberFormatException ex) {
                    // ignore
                }
            }
        }
        return files;
    }

    /**
     * Reads the HTTP input stream and writes it into a file on the disk.
     * Reports download process to the notification during operation. <br>
     * If the file already exists, it is reused only if MD5 checksum matches,
     * otherwise it is overwritten.
     *
     * @param response response with Content-Disposition header and a body
     * @throws AttachmentException in case of local storage error
     * @throws DownloadException   in case of remote service exception
     */
    public final void download(Response response) throws DownloadException, AttachmentException {
        if (entity == null || user == null) {
            throw new UnsupportedOperationException(context.getString(2131755067));
        }

        ResponseBody body = response.body();
        // Kept as a double so the progress division below is not integer division.
        double bodySize = body.contentLength();
        Math.round(bodySize / 1024 / 1024 * 100);

        String contentDisposition = response.header("Content-Disposition");

        // Everything after the first "filename=", matched in any case, is taken verbatim. For
        // example, "attachment; filename=a.pdf" gives "a.pdf".
        fileName = contentDisposition.substring(contentDisposition.toLowerCase().indexOf("filename=") + 9);
        if (TextUtils.isEmpty(fileName)) {
            throw new AttachmentException(context.getString(2131755065, (int) bodySize));
        }
        // Rejects names that canonicalise to a path outside basePath, such as "../x".
        if (!isInsideBaseDir(fileName)) {
            throw new AttachmentException(context.getString(2131755069));
        }

        String targetDir = basePath;
        File finalDestinationFile = null;
        File[] dirFiles = (new File(targetDir)).listFiles();
        // After this loop, only the file with the downloaded name can remain; a failed delete
        // aborts before anything is written.
        for (File theFile : dirFiles) {
            if (fileName.equals(theFile.getName())) {
                // The file we are about to download already exists in the directory, therefore
                // remember it and try re-using it instead of deleting.
                finalDestinationFile = theFile;
            } else {
                if (!theFile.delete()) {
                    throw new AttachmentException("Chyba lokálního úložiště příloh. Nebylo možné smazat starou verzi souboru.");
                }
            }
        }

        String targetPath = targetDir + fileName;

        // The stop check runs before the MD5 pass and before the target is truncated.
        if (service != null) {
            ((AttachmentDownloadService) service).checkNotStopped();
        }

        if (finalDestinationFile != null && response.header("Content-MD5") != null) {
            // A reuse requires the base64-decoded Content-MD5 header to equal the digest of the
            // local file.
            byte[] body_md5 = Base64.decode(response.header("Content-MD5"), 0);

            byte[] file_md5;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                InputStream is = new FileInputStream(targetPath);
                DigestInputStream dis = new DigestInputStream(is, md);
                byte[] buffer = new byte[1024];
                //noinspection StatementWithEmptyBody
                while (dis.read(buffer) > 0) {
                }
                dis.close();
                is.close();
                file_md5 = md.digest();
            } catch (Exception ex) {
                ex.printStackTrace();
                file_md5 = null;
            }

            if (Arrays.equals(body_md5, file_md5)) {
                // the file is in place and reusable, therefore download action is unnecessary
                return;
            }
        }

        FileOutputStream out;
        try {
            // Opening truncates an existing file, which is why the reuse check has to come first.
            out = new FileOutputStream(targetPath);
        } catch (FileNotFoundException ex) {
            throw new AttachmentException(context.getString(2131755069));
        }

        byte[] data = new byte[1024];

        long total = 0;

        InputStream stream;
        try {
            stream = body.byteStream();
        } catch (Exception ex) {
            try {
                out.close();
            } catch (IOException e) {
                // safe to ignore
            }
            // A failure to obtain the body stream is reported as a remote error
            // (DownloadException), not as a storage error.
            throw new DownloadException(context.getString(2131755064), ex);
        }

        // notify progress
        int count;
        int previous = 0;
        if (service != null) {
            AttachmentDownloadService downloadService = (AttachmentDownloadService) service;
            NotificationCompat.Builder builder = downloadService.notificationBuilder;
            builder.setProgress(100, 0, false);
            downloadService.notificationManager.notify(2131231118, builder.build());
        }
        try {
            while (true) {
                // break the loop anytime caller requested the service to shut down
                if (service != null) {
                    ((AttachmentDownloadService) service).checkNotStopped();
                }

                // A read returning 0 or -1 ends the loop; the stop check runs before every chunk.
                if ((count = stream.read(data)) <= 0) {
                    break;
                }

                try {
                    out.write(data, 0, count);
                } catch (IOException ex) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // safe to ignore
                    }
                    throw new AttachmentException(context.getString(2131755069), ex);
                }

                total = total + count;
                // publishing the progress....
                int progress = (int) (total / bodySize * 100);
                if (progress > previous) {
                    // update the notification
                    if (service != null) {
                        AttachmentDownloadService downloadService = (AttachmentDownloadService) service;
                        NotificationCompat.Builder builder = downloadService.notificationBuilder;
                        builder.setProgress(100, previous, false);
                        downloadService.notificationManager.notify(2131231118, builder.build());
                    }
                    previous = progress;
                }
            }
        } catch (IOException ex) {
            try {
                // On a read or storage failure the whole attachment directory is removed, not only
                // the partial file.
                deleteDirectory(new File(targetDir));
            } catch (Exception e) {
                // ignored.
            }
            throw new DownloadException(context.getString(2131755064), ex);
        } catch (AttachmentException ex) {
            try {
                deleteDirectory(new File(targetDir));
            } catch (Exception e) {
                // ignored.
            }
            throw ex;
        }

        try {
            // A failed close also discards the whole attachment directory.
            out.close();
        } catch (IOException ex) {
            try {
                deleteDirectory(new File(targetDir));
            } catch (Exception e) {
                // ignored.
            }
            throw new AttachmentException(context.getString(2131755069), ex);
        }
    }

    private boolean isInsideBaseDir(String name) {
        try {
            File base = new File(basePath).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            // The appended separator stops a sibling such as ".../42x" from counting as inside
            // ".../42"; a name that resolves to the base itself is rejected as well.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException ex) {
            return false;
        }
    }

    public final void broadcastOpen(UserEntity user) {
        // fileName must first be set by prepareDirectory, download or resolveFile.
        if (fileName == null) {
            throw new UnsupportedOperationException(context.getString(2131755070));
        } else {
            // The action is scoped to the user. Receivers read FILE_STORAGE as a ScopeType
            // ordinal, so the order of the enum constants matters.
            Intent dialogIntent = new Intent(user.userScopedAction("OPEN_ATTACHMENT_BROADCAST"));
            dialogIntent.putExtra("FILE_PATH", getUri(fileName));
            dialogIntent.putExtra("FILE_STORAGE", getStorageType().ordinal());
            context.sendBroadcast(dialogIntent);
        }
    }

    /**
     * Move the stored file from this storage location to the directory
     * of another attachment. If the target directory does not
     * exist, it is automatically created.
     *
     * @param attachmentId target directory name
     * @throws AttachmentException if filesystem fails to move the file
     */
    public final void moveTo(int attachmentId) throws AttachmentException {
        String sourcePath = basePath + fileName;

        // Same layout as basePath, but for the target ID.
        String targetPath = getBaseDir(context) + "/attachments/" + entity + "/" + user + "/" + attachmentId + "/";
        File dir = new File(targetPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File source = new File(sourcePath);
        File target = new File(targetPath + fileName);
        //noinspection ResultOfMethodCallIgnored
        if (!source.renameTo(target)) {
            try {
                com.google.common.io.Files.copy(source, target);
            } catch (IOException ex) {
                throw new AttachmentException(context.getString(2131755075));
            }
        }
    }

    /**
     * Remove filesystem entries for the given attachment ID.
     *
     * @param attachmentId particular delivered attachment
     * @return true if the the entire delivery directory tree has been purged
     */
    public final boolean deleteId(long attachmentId) {
        if (entity == null || user == null) {
            throw new UnsupportedOperationException(context.getString(2131755067));
        }
        // Same directory as basePath for that ID, including all of its content.
        String path = getBaseDir(context) + "/attachments/" + entity + "/" + user + "/" + attachmentId;
        return deleteDirectory(new File(path));
    }

    /**
     * Purge all cached attachments of the working entity.
     */
    public final void deleteAll() {
        if (entity == null) {
            throw new UnsupportedOperationException(context.getString(2131755071));
        }
        // Covers every user of the entity, so only entity is required.
        String path = getBaseDir(context) + "/attachments/" + entity;
        deleteDirectory(new File(path));
    }

    /**
     * Build the path or content URI under which the given stored file is published.
     *
     * @param fileName name of the stored file
     * @return file path in external mode, content URI in internal mode
     */
    @NonNull
    public final String getUri(@NonNull String fileName) {
        String result;
        // Internal files are exposed under the app's content authority with the same relative
        // path; external files as absolute paths, which openFile later wraps with the
        // FileProvider.
        switch (storageMode) {
            case 0: // external
                result = basePath + fileName;
                break;
            case 1: // internal
            default:
                result = "content://cz.quamefen.heliosmobile.attachments" + attachmentPath + fileName;
        }
        return result;
    }

    /**
     * Get a physical filesystem file path for a file name and remember the name.
     * The file must already exist.
     *
     * @param fileName name of file that has been downloaded
     * @return physical filesystem path for filesystem operations
     * @throws AttachmentException if the file does not exist
     */
    @NonNull
    public final String resolveFile(String fileName) throws AttachmentException {
        this.fileName = fileName;
        String result = basePath + this.fileName;
        if (!new File(result).exists()) {
            throw new AttachmentException(context.getString(2131755076));
        }
        return result;
    }

    /**
     * Returns null in external mode when getExternalFilesDir has no directory to offer.
     */
    @Nullable
    public final String getBaseDir(Context context) {
        @Nullable String resultNullable;
        switch (storageMode) {
            case 0:
                // external
                File externalFilesDir = context.getExternalFilesDir(null);
                resultNullable = externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null;
                break;
            case 1:
            default:
                // internal
                resultNullable = context.getFilesDir().getAbsolutePath();
                break;
        }
        return resultNullable;
    }

    /**
     * Storage type matching the storage mode of this instance.
     *
     * @return the storage location's type.
     */
    @NonNull
    public final ScopeType getStorageType() {
        ScopeType result;
        // Any mode other than 0 counts as internal, matching getUri and getBaseDir.
        switch (storageMode) {
            case 0:
                // external
                result = ScopeType.External;
                break;
            case 1:
            default:
                // internal
                result = ScopeType.Internal;
                break;
        }
        return result;
    }

    /**
     * How much do the cached attachments of the working entity occupy on user's disk.
     * @return size of the cache in bytes
     */
    public final long sizeOnDisk() {
        if (entity == null) {
            throw new UnsupportedOperationException(context.getString(2131755071));
        }
        // Sums the attachments of every user of the entity.
        return directorySize(new File(getBaseDir(context) + "/attachments/" + entity));
    }
}
