/*
 * Abstracts access to a font provider; a non-null Cursor from query is the caller's to close,
 * separately from closing the client.
 */
package app.fonts;

import android.database.Cursor;
import android.net.Uri;

/**
 * Queries a font provider: query() asks for the fonts matching the args (null when the provider
 * can't be reached), close() releases the provider.
 */
public interface QueryClient {
    Cursor query(Uri uri, String[] projection, String[] args);

    void close();
}
