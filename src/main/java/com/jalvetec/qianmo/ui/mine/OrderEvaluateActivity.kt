/*
 * Lets the user rate an order. It shows the avatar and nickname passed in by start, loads comment
 * tags into a three-column grid of labels the user can toggle, and on publish sends the star
 * rating, the review text and the selected tag names to OrderViewModel. Tag data goes from
 * getCommentTags through commentTagsLiveData into the shared tags list and then into itemAdapter.
 * Each label's selected state is stored on its CommentTagsEntity, which the publish handler reads
 * back. A successful comment response shows a toast and opens MyOrderActivity with 1.
 */
package com.jalvetec.qianmo.ui.mine

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.order.CommentTagsEntity
import com.jalvetec.qianmo.utils.loadCircleImage
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.OrderViewModel

/**
 * Des：订单评价
 */
class OrderEvaluateActivity : ViewModelActivity<OrderViewModel>(R.layout.activity_order_evaluate) {

    /**
     * Backing list for the label grid. It is cleared and refilled on each successful tag response,
     * then passed to itemAdapter.
     */
    var tags: MutableList<CommentTagsEntity> = arrayListOf<CommentTagsEntity>()
    /**
     * Comma-joined names of the selected tags. The publish handler rebuilds it from scratch, so
     * the value set by the item click listener is replaced before sending.
     */
    var comment_tags: String? = ""
    override fun setViewModel(): OrderViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
                .get(OrderViewModel::class.java)
    }

    companion object {
        private var ORDER_ID = "order_id"
        private var NICKNAME = "nickname"
        private var AVATAR = "avatat"

        /**
         * Packs the order id, nickname and avatar as extras under the keys above, for initData and
         * the publish handler to read back.
         */
        fun start(context: Context, order_id: Int, nickname: String, avatar: String) {
            context.startActivity(singleTop(Intent(context, OrderEvaluateActivity::class.java)
                    .putExtra(NICKNAME, nickname).putExtra(AVATAR, avatar).putExtra(ORDER_ID, order_id)))
        }
    }

    final override fun statusTitleBar(): View? {
        return findViewById<TitleBar>(R.id.titleOrderEvaluate)
    }

    override fun initUI() {
        findViewById<RecyclerView>(R.id.rvLabel).apply {
            layoutManager = GridLayoutManager(context, 3)
            // Turns 12dp into pixels for the grid spacing.
            addItemDecoration(GridItemDecoration(0, ScreenUtil.dip(context, 12)))
            adapter = itemAdapter
            itemAdapter.setOnItemClickListener { _, _, position ->
                comment_tags = itemAdapter.data[position].name
            }
        }
        findViewById<TextView>(R.id.tvPublish).setOnClickListener {
            val value = findViewById<RatingBar>(R.id.ratingBar).rating.toString()
            // Keeps only the first character of the rating text. For example, 4.5 stars gives
            // "4.5", then "4", then 4, so half stars are dropped.
            val substring = value.substring(0, 1)
            val rating = substring.toInt()
            // Resets the string, then joins the selected names in list order. With tags A, B and C
            // and only A and C selected it becomes "A,C". With none selected it stays "".
            comment_tags = ""
            itemAdapter.data.forEach {
                if (it.selected) {
                    comment_tags = if (comment_tags == "") {
                        it.name
                    } else {
                        "$comment_tags,${it.name}"
                    }
                }
            }
            // If the ORDER_ID extra is missing, the order id falls back to 0.
            viewModel.ordersComment(intent.getIntExtra(ORDER_ID, 0), findViewById<EditText>(R.id.etRating).text.toString(), rating, comment_tags.toString())
        }

    }

    val itemAdapter =
            CircularEvaluateLabelAdapter().apply {
                setOnItemClickListener { _, view, position ->
                    //增加点击动画
                    view.isSelected = !view.isSelected
                    // Redraws the row so that convert runs again for that position.
                    notifyItemChanged(position)
                }
            }

    override fun initData() {
        viewModel.getCommentTags()
        findViewById<ImageView>(R.id.ivAvatar).loadCircleImage(intent.getStringExtra(AVATAR))
        findViewById<TextView>(R.id.tvName).text = intent.getStringExtra(NICKNAME)
    }

    override fun initViewModel() {
        viewModel.commentLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                toast("评价完成")
                MyOrderActivity.start(this, 1)
            }
        })
        viewModel.commentTagsLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                tags.clear()
                // Wraps each returned item in a CommentTagsEntity before the list replaces the
                // adapter's data.
                it.response?.data!!.forEach {
                    tags.add(CommentTagsEntity(it))
                }
                itemAdapter.replaceData(tags)
            }
        })
    }

    /**
     * Binds each tag name to a label whose selected look follows item.selected.
     */
    class CircularEvaluateLabelAdapter:BaseQuickAdapter<CommentTagsEntity,BaseViewHolder>(R.layout.item_circular_evaluate_label){
        override fun convert(helper: BaseViewHolder, item: CommentTagsEntity) {
            val view: TextView = helper.getView(R.id.tvLabel)
            helper.setText(R.id.tvLabel,item.name)
            view.isSelected = item.selected
            //增加点击动画
            view.setOnClickListener {
                // The toggle is stored on the item, not only on the view, so convert reapplies it
                // when the row is bound again.
                item.selected = !item.selected
                notifyItemChanged(helper.layoutPosition)
            }
        }
    }
}
