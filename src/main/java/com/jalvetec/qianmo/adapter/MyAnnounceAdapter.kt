/*
 * Fills an item_announce row from a CircularListEntity with a circular avatar, title, name, gold
 * amount and grade label, then picks the status text and the labels and visibility of two action
 * buttons from item.status. The avatar and both buttons are registered as child-click views, so
 * the screen hosting this load-more adapter decides what each tap does for a row.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.circular.CircularListEntity
import com.jalvetec.qianmo.utils.TextUtils
import com.jalvetec.qianmo.utils.loadCircleImage

class MyAnnounceAdapter : BaseQuickAdapter<CircularListEntity, BaseViewHolder>(R.layout.item_announce),
    LoadMoreModule {

    init {
        // Only ids registered here reach the adapter's child-click listener; the same tvOrderOne
        // id carries different labels by status, for example 打卡 for status 11 versus the contact
        // label elsewhere.
        addChildClickViewIds(R.id.tvOrderOne, R.id.tvOrderTwo, R.id.ivAvatar)
    }

    override fun convert(helper: BaseViewHolder, item: CircularListEntity) {
        // The string template turns a null avatar into the text "null" rather than skipping the
        // load.
        helper.getView<ImageView>(R.id.ivAvatar).loadCircleImage("${item.avatar}")
        helper.setText(R.id.tvContent, item.title)
            .setText(R.id.tvUserName, item.name)
            .setText(R.id.tvOrderPrice, "${item.gold}")
            .getView<TextView>(R.id.tvGrade).apply {
                // The grade label is written only when level is non-null; otherwise the recycled
                // view keeps the text of the item bound before.
                item.level?.let {
                    TextUtils.textGrade(it, item.star, item.is_model, this)
                }
            }
        val status = helper.getView<TextView>(R.id.tvOrderStatus)
        val btnOne = helper.getView<TextView>(R.id.tvOrderOne)
        val btnTwo = helper.getView<TextView>(R.id.tvOrderTwo)
        // Recycled rows keep whatever text and visibility an earlier item left for statuses that
        // do not set btnTwo's visibility, and unlisted statuses change nothing.
        when (item.status) {
            1 -> {
                btnOne.text = context.resources.getString(R.string.contact_users)
                status.text = "报名中"
                btnTwo.visibility = View.VISIBLE
                btnTwo.text = context.resources.getString(R.string.cancel_apply)
            }
            2 -> {
                status.text = "待服务"
                btnOne.text = context.resources.getString(R.string.contact_users)
                btnTwo.visibility = View.GONE
            }
            3 -> {
                status.text = "待确认完成"
                btnOne.text = context.resources.getString(R.string.contact_users)
                // The appeal action appears for any positive appeal_status except 4, e.g. 2 shows
                // it while 0 or 4 leave btnTwo exactly as the recycled row left it.
                if (item.appeal_status > 0 && item.appeal_status != 4) {
                    btnTwo.visibility = View.VISIBLE
                    btnTwo.text = "处理申诉"
                }
            }
            5 -> {
                status.text = "已完成"
                btnOne.text = context.resources.getString(R.string.contact_users)
                btnTwo.visibility = View.GONE
            }
            6 -> {
                status.text = "申诉中"
                btnOne.text = context.resources.getString(R.string.contact_users)
                btnTwo.visibility = View.VISIBLE
                btnTwo.text = "处理申诉"
            }
            9 -> {
                status.text = "已取消"
                btnOne.text = context.resources.getString(R.string.contact_users)
                btnTwo.visibility = View.GONE
            }
            11 -> {
                // Status 11 swaps roles: btnOne gets 打卡 and btnTwo carries the contact label,
                // without changing btnTwo's visibility.
                status.text = "待打卡"
                btnOne.text = "打卡"
                btnTwo.text = "联系用户"
            }
        }
    }

}
