/* Stand-in for the unserved NIM UIKit module (com.netease.nim.uikit): plain local versions of the calls the app makes. */
package com.netease.nim.uikit.api.model.main;

public interface OnlineStateContentProvider {
    String getSimpleDisplay(String account);

    String getDetailDisplay(String account);
}
