/* Stand-in for the unserved NIM UIKit module (com.netease.nim.uikit): plain local versions of the calls the app makes. */
package com.netease.nim.uikit.api;

public class UIKitOptions {
    public boolean aitEnable, loadSticker, aitTeamMember, buildTeamCache, buildChatRoomMemberCache;
    public String appCacheDir;
    public int messageLeftBackground, messageRightBackground;
}
