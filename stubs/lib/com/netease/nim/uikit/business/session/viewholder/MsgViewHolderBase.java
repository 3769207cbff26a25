/* Stand-in for the unserved NIM UIKit module (com.netease.nim.uikit): plain local versions of the calls the app makes. */
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.View;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {
    protected IMMessage message;
    protected View view;
    protected Context context;

    /**
     * The adapter is ignored, and message, view and context stay null, unlike the UIKit.
     */
    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter<?, ?, ?> adapter) {
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected <T extends View> T findViewById(int id) { return view.findViewById(id); }
}
