/*
 * A content provider that serves files from the app's assets and reports every one as a JPEG
 * image. The URI path without its leading slash names the asset. query returns a one-row cursor
 * with display name, data, type and, when the length can be read, size. The open methods return an
 * AssetFileDescriptor from AssetManager.openFd, and inserts, updates and deletes change nothing.
 * onCreate must run first to set the AssetManager.
 */
package com.mivorio.dev680484.app697375;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        this.assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Drops the leading slash: "/photos/a.jpg" becomes the asset name "photos/a.jpg".
        String filename = uri.getPath().substring(1);
        long fileLength = 0;
        if (filename != null) {
            try {
                // openFd only works for assets stored uncompressed; any failure leaves the length
                // at 0.
                AssetFileDescriptor assetFileDescriptor = this.assetManager.openFd(filename);
                if (assetFileDescriptor != null) {
                    fileLength = assetFileDescriptor.getLength();
                    try {
                        assetFileDescriptor.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e2) {
            }
        }
        // With length 0 the _size column is left out entirely rather than reported as 0, so the
        // row below must keep the same column count and order.
        String[] columns = fileLength == 0 ? new String[]{"_display_name", "mime_type", "_data"} : new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor cursor = new MatrixCursor(columns);
        // The display name and _data both use the URI's last path segment.
        Object[] row = fileLength == 0 ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} : new Object[]{uri.getLastPathSegment(), fileLength, "image/jpeg", uri.getLastPathSegment()};
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String filename = uri.getPath().substring(1);
        if (filename == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
        try {
            // The caller owns the returned descriptor and must close it.
            return this.assetManager.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String filename = uri.getPath().substring(1);
        if (filename == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
        try {
            return this.assetManager.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is typed as a JPEG, whatever the asset is.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private static String getErrorMessage(Uri uri) {
        // Uses the application's string resource with the URI as its format argument.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
