/* Stand-in for the unserved NIM UIKit module (com.netease.nim.uikit): plain local versions of the calls the app makes. */
package com.netease.nim.uikit.common.util.storage;

public enum StorageType {
    TYPE_VIDEO("video"), TYPE_TEMP("temp");

    final String dir;

    StorageType(String dir) { this.dir = dir; }
}
