/*
 * Serves one fixed file, temp_photo.jpg in the app's private files directory, as a content URI
 * that a camera app can write into. The tests use it when external storage is not mounted.
 * openFile creates the file if it is missing and opens it in the caller's mode. The other
 * operations return null or zero.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Hands the camera the app's own files/temp_photo.jpg, for when external storage is not mounted.
 */
public class ImageUris extends ContentProvider {

    /**
     * The editor puts this URI in the capture intent's output extra, and the tests register the
     * provider under its authority.
     */
    public static final Uri defaultUri = Uri.parse("content://com.digitech.nameart.images/temp_photo.jpg");

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Any URI opens this same file, and the path in uri is not read.
        File file = new File(getContext().getFilesDir(), "temp_photo.jpg");
        try {
            // Creates the file only when it is absent, so opening it in any mode finds a file, and
            // an existing photo is kept.
            file.createNewFile();
        } catch (IOException e) {
            // openFile may only throw FileNotFoundException, so the IO error is rethrown as one
            // with the same message.
            throw new FileNotFoundException(e.getMessage());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
}
