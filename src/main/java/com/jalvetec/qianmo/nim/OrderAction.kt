package com.jalvetec.qianmo.nim

import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.ui.home.ModelDetailActivity
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.session.actions.BaseAction
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

/**
 * Chat input-panel action that opens the chat partner's model page with the order popup.
 */
class OrderAction : BaseAction(R.drawable.ic_home_cate, R.string.input_panel_order) {

    override fun onClick() {
        // The partner's model id travels in the NIM user extension, as in SendGiftAction.
        val modelId = ((NimUIKit.getUserInfoProvider()
            .getUserInfo(account) as? NimUserInfo)?.extensionMap ?: emptyMap())["model_id"] as? Int ?: return
        // Without an Int model_id the click does nothing. The "order" command makes the model page
        // open with its order popup.
        ModelDetailActivity.openWithCmd(activity, modelId.toLong(), "order")
    }
}
