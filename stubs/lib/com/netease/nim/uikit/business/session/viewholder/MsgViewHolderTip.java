/* Stand-in for the unserved NIM UIKit module (com.netease.nim.uikit): plain local versions of the calls the app makes. */
package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderTip extends MsgViewHolderBase {
    public MsgViewHolderTip(BaseMultiItemFetchLoadAdapter<?, ?, ?> adapter) { super(adapter); }

    @Override protected int getContentResId() { return 0; }

    @Override protected void inflateContentView() { }

    @Override protected void bindContentView() { }
}
