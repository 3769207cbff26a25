/*
 * Drives an order list where each row shows the counterpart's avatar, nickname and gold price, a
 * nested list of the order's skill nodes, and a status line with up to three action buttons. Each
 * OrderListViewHolder owns its own OrderSkillAdapter; onItemViewHolderCreated attaches it to the
 * row's tvOrderLabel RecyclerView once, and convert only swaps its data. Labels and visibility per
 * status are set in convert, while the actions are left to whoever listens for the registered
 * child ids.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.module.LoadMoreModule
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.order.OrderEntity
import com.jalvetec.qianmo.utils.loadCircleImage
import android.widget.ImageView

class OrderAdapter : BaseQuickAdapter<OrderEntity, OrderListViewHolder>(R.layout.item_order),
    LoadMoreModule {

    init {
        // tvOrderLabel is the nested RecyclerView; registering it lets the performClick forwarded
        // from its inner items reach the outer child-click listener.
        addChildClickViewIds(
            R.id.tvOrderOne, R.id.tvOrderTwo, R.id.tvOrderThree, R.id.ivAvatar,
            R.id.tvOrderLabel
        )
    }

    /**
     * Runs once per created holder, so the layout manager and inner adapter are not reattached on
     * each rebind.
     */
    override fun onItemViewHolderCreated(viewHolder: OrderListViewHolder, viewType: Int) {
        val recyclerview = viewHolder.getView<RecyclerView>(R.id.tvOrderLabel)
        recyclerview.layoutManager = LinearLayoutManager(recyclerview.context)
        recyclerview.adapter = viewHolder.vocationAdapter
        // Clicks on the nested skill list are forwarded to the list view itself
        viewHolder.vocationAdapter.setOnItemClickListener { adapter, view, position ->
            viewHolder.getView<View>(R.id.tvOrderLabel).performClick()
        }
    }

    override fun convert(helper: OrderListViewHolder, item: OrderEntity) {
        val status = helper.getView<TextView>(R.id.tvOrderStatus)
        val btnOne = helper.getView<TextView>(R.id.tvOrderOne)
        val btnTwo = helper.getView<TextView>(R.id.tvOrderTwo)
        val btnThree = helper.getView<TextView>(R.id.tvOrderThree)
        val grade = helper.getView<TextView>(R.id.tvGrade)
        // The grade view is hidden on every bind; no branch below shows it again.
        grade.visibility = View.GONE
        helper.getView<ImageView>(R.id.ivAvatar).loadCircleImage("${item.avatar}")
        helper.setText(R.id.tvUserName, item.nickname)
            .setText(R.id.tvOrderPrice, "${item.gold}模币")
        // The cast treats items as BaseNode elements so the node adapter can lay out genre titles
        // and their labels; setNewData replaces the inner list on every rebind.
        helper.vocationAdapter.setNewData(item.items as MutableList<BaseNode>)
        // btnOne's visibility is set only in the else branch, to GONE; the listed statuses change
        // just its text.
        when (item.status) {
            0 -> {
                status.text = "待支付"
                btnTwo.text = "取消订单"
                btnOne.text = "去支付"
                btnTwo.visibility = View.VISIBLE
                btnThree.visibility = View.GONE
            }
            1 -> {
                status.text = "待接单"
                btnOne.text = "取消订单"
                btnTwo.visibility = View.GONE
                btnThree.visibility = View.GONE
            }
            2 -> {
                status.text = "待服务"
                btnTwo.visibility = View.VISIBLE
                btnOne.text = "联系模特"
                btnTwo.text = "取消订单"
                btnThree.visibility = View.GONE
            }
            // Statuses 3 and 11 share the same confirm and appeal pair of buttons.
            3, 11 -> {
                status.text = "待确认完成"
                btnTwo.visibility = View.VISIBLE
                btnOne.text = "确认完成"
                btnTwo.text = "申诉"
                btnThree.visibility = View.GONE
            }
            4, 7, 8 -> {
                status.text = "订单待评价"
                btnOne.text = "去评价"
                btnTwo.visibility = View.GONE
                btnThree.visibility = View.GONE
            }
            6 -> {
                status.text = "订单申诉中"
                // Only appeal_status 2 turns btnOne into the handle-appeal action; any other
                // value, e.g. 1 or 3, shows the in-progress label.
                btnOne.text = when(item.appeal_status) {
                    2 -> "处理申诉"
                    else -> "申诉中"
                }
                btnTwo.visibility = View.GONE
                btnThree.visibility = View.GONE
            }
            5 -> {
                status.text = "订单已完成"
                btnOne.text = "再次下单"
                btnTwo.visibility = View.GONE
                btnThree.visibility = View.GONE
            }
            9 -> {
                status.text = "订单已取消"
                btnOne.text = "再次下单"
                btnTwo.visibility = View.GONE
                btnThree.visibility = View.GONE
            }
            10 -> {
                status.text = "被拒单"
                btnOne.text = "再次下单"
                btnTwo.visibility = View.GONE
                btnThree.visibility = View.GONE
            }
            else -> {
                // Unknown statuses hide all three buttons but leave the status text from whatever
                // item this holder showed before.
                btnOne.visibility = View.GONE
                btnTwo.visibility = View.GONE
                btnThree.visibility = View.GONE
            }
        }
    }

}
