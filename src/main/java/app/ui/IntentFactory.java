/*
 * Builds an intent from a file path alone; its MIME type comes from MimeTypeMap.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Intents for opening downloaded files in other apps.
 */
public class IntentFactory {

    /**
     * An ACTION_VIEW intent for the file, typed by its extension, or open to any type when the
     * extension is unknown.
     */
    public static Intent getOpenFileIntent(String path) {
        // Lower-cased so that "Photo.JPG" and "photo.jpg" look up the same entry. With no dot,
        // lastIndexOf is -1 and the whole path becomes the "extension", which finds no type.
        String extension = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), type != null ? type : "*/*");
        return intent;
    }
}
