/* Stand-in for the unserved Weibo SDK, old API (com.sina.weibo.sdk): no Weibo app here; sign-in reports cancel, sharing sends nothing. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;

    public void setThumbImage(Bitmap bitmap) { }
}
