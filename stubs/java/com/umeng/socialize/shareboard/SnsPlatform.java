// Plain stand-in of the Umeng share service (not served): one entry of the share board.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public String mShowWord;
    public String mKeyword;
    public String mIcon;
    public String mGrayIcon;
    /** Null for buttons added with ShareAction.addButton. */
    public SHARE_MEDIA mPlatform;
}
