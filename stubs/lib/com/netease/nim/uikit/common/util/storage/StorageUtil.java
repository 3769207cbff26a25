/* Stand-in for the unserved NIM UIKit module (com.netease.nim.uikit): plain local versions of the calls the app makes. */
package com.netease.nim.uikit.common.util.storage;

import android.content.Context;
import android.widget.Toast;
import java.io.File;

public final class StorageUtil {
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    public static boolean hasEnoughSpaceForWrite(Context context, StorageType type, boolean showToast) {
        boolean enough = root(context).getUsableSpace() >= MIN_FREE_BYTES;
        if (!enough && showToast) Toast.makeText(context, "存储空间不足", Toast.LENGTH_SHORT).show();
        return enough;
    }

    public static String getWritePath(Context context, String fileName, StorageType type) {
        File dir = new File(root(context), type.dir);
        dir.mkdirs();
        return new File(dir, fileName).getPath();
    }

    private static File root(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getCacheDir();
    }
}
