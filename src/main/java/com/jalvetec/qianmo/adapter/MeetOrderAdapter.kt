/*
 * Lists orders with load-more support; each row shows the other user's avatar, name, gold and
 * status, a nested list of order items, and up to three action buttons chosen by status. Each
 * MeetOrderViewHolder owns its item adapter, wired once at creation and refilled on every bind;
 * button, avatar and nested-list taps all reach the child-click listener.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.module.LoadMoreModule
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.order.OrderEntity
import com.jalvetec.qianmo.utils.TextUtils
import com.jalvetec.qianmo.utils.loadCircleImage

class MeetOrderAdapter : BaseQuickAdapter<OrderEntity, MeetOrderViewHolder>(R.layout.item_order), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.tvOrderOne, R.id.tvOrderTwo, R.id.tvOrderThree,
                R.id.ivAvatar, R.id.recyclerView)
    }

    override fun onItemViewHolderCreated(viewHolder: MeetOrderViewHolder, viewType: Int) {
        viewHolder.getView<RecyclerView>(R.id.recyclerView).also { recylerView ->
            recylerView.layoutManager = LinearLayoutManager(recylerView.context)
            recylerView.adapter = viewHolder.vocationAdapter
            // A tap on a nested item becomes a click on the nested RecyclerView, a registered
            // child view, so the host handles it as a child click of the order row.
            viewHolder.vocationAdapter.setOnItemClickListener { _, _, _ ->
                viewHolder.getView<View>(R.id.recyclerView).performClick()
            }
        }
    }


    override fun convert(helper: MeetOrderViewHolder, item: OrderEntity) {
        val tv1 = helper.getView<TextView>(R.id.tvOrderOne)
        val tv2 = helper.getView<TextView>(R.id.tvOrderTwo)
        val tv3 = helper.getView<TextView>(R.id.tvOrderThree)
        helper.getView<ImageView>(R.id.ivAvatar).loadCircleImage(item.avatar.toString())
        helper.setText(R.id.tvName, item.nickname)
                .setText(R.id.tvMeetMoney, "${item.gold}模币")
                .setText(R.id.tvOrderStatus, item.status_text).getView<TextView>(R.id.tvLevel)?.run {
                    // The grade view is filled only when level and star are both non-null; both go
                    // through toInt before TextUtils.textGrade.
                    item.level?.let { level ->
                        item.star?.let { star ->
                            TextUtils.textGrade(level.toInt(),
                                    star.toInt(),
                                    item.is_model, this)
                        }
                    }
                }



        helper.vocationAdapter.setNewData(item.items as MutableList<BaseNode>)

        // Reset on every bind because the fallback branch hides tv1 and holders are recycled.
        tv1.visibility = View.VISIBLE
        when (item.status) {
            1 ->{//待接单 接单 拒单
                tv1.text="接单"
                tv2.text="拒单"
                tv3.text="联系用户"
                tv2.visibility = View.VISIBLE
                tv3.visibility = View.VISIBLE

            }

            // These statuses keep only tv1, which takes the label tv3 gets under status 1.
            2,3,4,5,8,9,10 ->{
                tv1.text="联系用户"
                tv2.visibility = View.GONE
                tv3.visibility = View.GONE
            }

            // Two buttons; tv1's text depends on whether appeal_status is 1.
            6 ->{
                tv2.visibility = View.VISIBLE
                tv3.visibility = View.GONE
                when(item.appeal_status) {

                    1 ->tv1.text="处理申诉"
                    else ->tv1.text="申诉中"

                }

                tv2.text="联系用户"

            }
            11 ->{
                tv2.visibility=View.VISIBLE
                tv1.text="打卡"
                tv2.text="联系用户"
                tv3.visibility=View.GONE

            }
            else->{
                // Any other status hides every button; tv1 is INVISIBLE rather than GONE, so its
                // space stays.
                tv3.visibility = View.GONE
                tv1.visibility=View.INVISIBLE
                tv2.visibility = View.GONE
            }
        }
    }
}
