/* Stand-in for the unserved QQ open SDK share constants (com.tencent.connect.share): plain bundle keys. */
package com.tencent.connect.share;

public class QzoneShare {
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
}
