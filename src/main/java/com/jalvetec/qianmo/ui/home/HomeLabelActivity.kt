/*
 * Manages two label grids, the user's own labels and the full label list, and lets labels move
 * between them. initData asks the view model for labels, and the labelLiveData observer fills both
 * adapters, putting two fixed entries first in the user's grid. Each add, removal or finished drag
 * saves the id list of the user's grid through saveUserLabel; a successful save sets hasTabChange
 * and posts a LabelChangeEvent. Edit mode lives in editModeLiveData, which the title bar and long
 * presses toggle, and its observer pushes the flag to both adapters and the title text.
 */
package com.jalvetec.qianmo.ui.home

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.jalvetec.lib.base.LabelChangeEvent
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.HomeLabelAdapter
import com.jalvetec.qianmo.adapter.MineLabelAdapter
import com.jalvetec.qianmo.entity.home.UserLabelEntity
import com.jalvetec.qianmo.entity.home.UserLabelListEntity
import com.jalvetec.qianmo.vm.LabelViewModel

class HomeLabelActivity : ViewModelActivity<LabelViewModel>(R.layout.activity_home_label) {

    /**
     * Becomes true after the first successful save and is carried in every LabelChangeEvent posted
     * after that, including the one sent when a label is clicked.
     */
    var hasTabChange = false

    /**
     * A click posts the clicked value with the current hasTabChange and closes the screen; a
     * delete passes the position on to addLabel2All.
     */
    private val mineLabelAdapter =
        MineLabelAdapter(
            onItemClick = { // 切换标签
                RxBus.post(LabelChangeEvent(it, hasTabChange))
                finish()
            },
            onItemDelete = {//移回全部标签中
                addLabel2All(it)
            })

    /**
     * Both the add button and a plain click pass an index into labelAdapter.data to addLabel2Mine.
     */
    private val labelAdapter = HomeLabelAdapter(onItemAdd = {//添加标签到我的
        addLabel2Mine(it)
    }, onItemClick = {//点击标签 添加标签到“我的”
        addLabel2Mine(it)
    })

    override fun statusTitleBar(): View = findViewById<TitleBar>(R.id.titleBarLabel)

    override fun setViewModel(): LabelViewModel =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(LabelViewModel::class.java)

    override fun initUI() {

        findViewById<TitleBar>(R.id.titleBarLabel).setRightClickListener {
            // A null value counts as false, so the first tap turns edit mode on.
            viewModel.editModeLiveData.value = !(viewModel.editModeLiveData.value ?: false)
        }

        findViewById<RecyclerView>(R.id.rvMineLabel).run {
            layoutManager = GridLayoutManager(context, 4)
            adapter = mineLabelAdapter//我的标签
            mineLabelAdapter.setOnItemLongClickListener { adapter, view, position ->
                //长按进入编辑模式
                viewModel.editModeLiveData.value = true
                true
            }
            // The safe call means no drag listener is set when draggableModule is null, and drags
            // are then never saved.
            mineLabelAdapter.draggableModule?.setOnItemDragListener(object : OnItemDragListener {
                override fun onItemDragStart(
                    viewHolder: RecyclerView.ViewHolder,
                    pos: Int
                ) = Unit

                override fun onItemDragMoving(
                    source: RecyclerView.ViewHolder,
                    from: Int,
                    target: RecyclerView.ViewHolder,
                    to: Int,
                ) = Unit

                override fun onItemDragEnd(
                    viewHolder: RecyclerView.ViewHolder,
                    pos: Int
                ) = viewModel.saveUserLabel(mineLabelAdapter.getIds())//保存我的标签
            })

        }

        findViewById<RecyclerView>(R.id.rvLabel).run {
            layoutManager = GridLayoutManager(context, 4)
            adapter = labelAdapter
            labelAdapter.setOnItemLongClickListener { adapter, view, position ->
                //长按进入编辑模式
                viewModel.editModeLiveData.value = true
                true
            }
        }
    }

    override fun initData() {
        viewModel.userLabel()//获取标签
    }

    override fun initViewModel() {
        viewModel.editModeLiveData.observe(this) {
            mineLabelAdapter.editMode = it
            labelAdapter.editMode = it
            findViewById<TitleBar>(R.id.titleBarLabel)
                .setRightTextContent(if (it) getString(R.string.confirm) else getString(R.string.edit))
        }

        viewModel.labelLiveData.observe(this) {
            // Status handling runs for every state, but only SUCCESS touches the adapters.
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.let {
                        it.data?.let {
                            // apply changes it.config itself; inserting -2 at 0 and then -1 at 0
                            // leaves the list as -1 "推荐", -2 "关注", then the saved labels.
                            mineLabelAdapter.setNewData(it.config.apply {
                                add(0, UserLabelEntity(-2, "关注"))//在我的标签中添加 关注
                                add(0, UserLabelEntity(-1, "推荐"))//在我的标签中添加 推荐
                            } as MutableList<BaseNode>)
                            labelAdapter.setNewData(it.all as MutableList<BaseNode>)//列表
                        }
                    }
                }
                else -> {
                }
            }
        }

        viewModel.saveLabelLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    hasTabChange = true
                    // Posts -1, the same id as the first fixed entry, rather than a clicked label.
                    RxBus.post(LabelChangeEvent(-1, hasTabChange))
                }
                else -> Unit
            }
        }
    }

    /**
     * 从全部中添加标签到我的
     */
    private fun addLabel2Mine(index: Int) {
        when {
            // The size includes the two fixed entries, so 12 means 10 user labels, which matches
            // the number in the toast.
            mineLabelAdapter.data.size >= 12 -> toast("最多只能设置10个标签")
            else -> {
                //从全部标签中删除当前标签
                val node = labelAdapter.data[index] as BaseNode
                // The node leaves the full list, is appended to the end of the user's grid, and
                // the whole id list is saved.
                labelAdapter.remove(node)
                mineLabelAdapter.addData(node)
                viewModel.saveUserLabel(mineLabelAdapter.getIds())
            }
        }
    }

    /**
     * 添加标签到“全部”
     *
     */
    private fun addLabel2All(position: Int) {
        // A size of 3 is the two fixed entries plus one label, so the last user label cannot be
        // removed.
        if (mineLabelAdapter.data.size <= 3) {
            toast("至少要设置一个标签")
            return
        }
        //删除当前标签
        val currentLabel = mineLabelAdapter.data.get(position) as UserLabelEntity
        // The entry is removed from the data list directly, and only that single position is then
        // notified.
        mineLabelAdapter.data.remove(currentLabel)
        mineLabelAdapter.notifyItemRemoved(position)
        viewModel.saveUserLabel(mineLabelAdapter.getIds())

        //添加到全部
        labelAdapter.data.firstOrNull {
            // The label becomes the first child of the group whose type matches; if no group
            // matches, it leaves the user's grid without appearing in the full list.
            it is UserLabelListEntity && it.type == currentLabel.type
        }?.let {
            labelAdapter.nodeAddData(
                it,
                0,
                (currentLabel)
            )
        }
    }
}
