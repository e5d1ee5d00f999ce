/*
 * Resolves a file or content uri to a local File so picked media can be read by path. The scheme
 * is checked first; a media documents uri is rewritten as a query by _id on the matching
 * MediaStore table, and the _data column of the first row gives the path.
 */
package com.brarerix.collaboration.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

public class FileUtils {

    private static final String MEDIA_DOCUMENTS_AUTHORITY = "com.android.providers.media.documents";

    /**
     * Returns the File behind a file: uri, or behind a content: uri whose provider exposes a
     * _data path, or behind a photo or video of the media documents provider. Returns null for
     * anything else.
     */
    public static File getFile(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String selection = null;
        String[] selectionArgs = null;
        // The media documents provider has no _data: its document id "image:N" or "video:N" is
        // the _id of a row in MediaStore's images or video table.
        if (MEDIA_DOCUMENTS_AUTHORITY.equals(uri.getAuthority())) {
            // Example: the document id "video:12" splits into ["video", "12"], so the query
            // becomes the video table with selection _id=? and the argument "12".
            String[] typeAndId = DocumentsContract.getDocumentId(uri).split(":");
            if ("image".equals(typeAndId[0])) {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(typeAndId[0])) {
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else {
                return null;
            }
            selection = MediaStore.MediaColumns._ID + "=?";
            selectionArgs = new String[]{typeAndId[1]};
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Other content uris are queried exactly as given, with no selection, and only the first
        // row returned is used.
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            // A provider without a _data column gives index -1, an empty result fails moveToFirst,
            // and a row with no path is null; each of these returns null instead of throwing.
            if (index < 0 || !cursor.moveToFirst() || cursor.isNull(index)) {
                return null;
            }
            return new File(cursor.getString(index));
        } finally {
            cursor.close();
        }
    }
}
