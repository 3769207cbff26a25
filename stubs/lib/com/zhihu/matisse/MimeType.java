/* Stand-in for the unserved Matisse picker library (com.zhihu.matisse): the MIME types the app asks for. */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    /**
     * Only three types here; the real enum has many more.
     */
    PNG("image/png"), JPEG("image/jpeg"), MP4("video/mp4");

    final String type;

    MimeType(String type) {
        this.type = type;
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        return EnumSet.of(type, rest);
    }
}
