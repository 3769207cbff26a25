/* Stand-in for the unserved Matisse picker library (com.zhihu.matisse): file path of a content or file Uri. */
package com.zhihu.matisse.internal.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class PathUtils {
    private PathUtils() {
    }

    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        if (context != null) {
            try (Cursor c = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                if (c != null && c.moveToFirst() && c.getString(0) != null) return c.getString(0);
            } catch (RuntimeException ignored) {
                // the provider has no _data column
            }
        }
        // Falls back to the Uri text where the real helper gives null.
        return uri.toString();
    }
}
