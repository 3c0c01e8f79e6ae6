/*
 * Saves a bitmap as a JPEG screenshot and reports the outcome with a toast. saveBitmap writes the
 * image into a browserScreen folder at the external storage root, named by the current time in
 * milliseconds. It then registers the file with MediaStore and asks the media scanner to index it.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.tools.dminibrowser.R;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenshotSaver {
    
    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        boolean result = false;
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dir = new File(root + File.separator + "browserScreen");

        if (!dir.exists()) {
            dir.mkdir();
        }

        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 60 out of 100, and the return value decides between the success and the
            // failure toast.
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.flush();
            out.close();
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);

            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            // result becomes true only when compress succeeded and nothing threw; a
            // NoClassDefFoundError gives false with no toast.
            if (compressed) {
                TextToast.showShort(context, R.string.picture_saved_succeed);
                result = true;
            } else {
                TextToast.showShort(context, R.string.picture_saved_failed);
            }
        } catch (Exception e) {
            TextToast.showShort(context, R.string.picture_saved_failed);
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            // ignore
        }

        return result;
    }
}
