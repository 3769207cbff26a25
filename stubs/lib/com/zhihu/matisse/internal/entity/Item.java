/* Stand-in for the unserved Matisse picker library (com.zhihu.matisse): one media entry. */
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

public class Item {
    private Uri contentUri;

    public Uri getContentUri() {
        return contentUri;
    }
}
