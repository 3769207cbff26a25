/*
 * Lists agent members with nickname and circular avatar.
 */
package com.jalvetec.qianmo.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.BeAgentEntity
import com.jalvetec.qianmo.utils.loadCircleImage

class AgentMemberAdapter :
    BaseQuickAdapter<BeAgentEntity, BaseViewHolder>(R.layout.item_agent_member) {
    override fun convert(helper: BaseViewHolder, item: BeAgentEntity) {
        val ivAvatar=helper.getView<ImageView>(R.id.ivAvatar)
        // A null or empty avatar URL loads the ic_agent_quetion drawable instead.
        if (item.avatar.isNullOrEmpty()){
            ivAvatar.loadCircleImage(src = R.drawable.ic_agent_quetion)
        }else {
            ivAvatar.loadCircleImage(item.avatar)
        }
        helper.setText(
            R.id.tvName, item.nickname
        )
    }
}
