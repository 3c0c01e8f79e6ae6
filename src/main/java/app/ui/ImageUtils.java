/*
 * Decides whether a path is an image by the type code FileTypeUtils gives its extension.
 */
package app.ui;

/**
 * Image checks for file paths.
 */
public class ImageUtils {

    /**
     * True when the path's extension is a picture type (type code 1 of FileTypeUtils).
     */
    public static boolean isImage(String path) {
        return FileTypeUtils.getFileTypeCode(path) == 1;
    }
}
