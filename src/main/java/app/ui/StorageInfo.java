/*
 * Reads the free and used space of the internal data partition from StatFs. One method formats the
 * free bytes as text, and the other gives the used share scaled to the range 0 to 10000.
 */
package app.ui;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

public class StorageInfo {
    public static String getAvailableSpaceText(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free bytes are available blocks times block size, formatted by the platform's Formatter.
        return Formatter.formatFileSize(context, availableBlocks * blockSize);
    }

    public static int getUsedStoragePercent(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        // The value is in hundredths of a percent: 1000 total and 250 free blocks give 7500,
        // meaning 75.00% used, and a partition reporting no blocks gives 0.
        return
            (totalBlocks > 0L)
                ? (int) ((1.0F - (float) availableBlocks * 1.0F / (float) totalBlocks) * 10000F)
                : 0; // (1 - available / total) * 10000
    }
}
