/*
 * Lets the user pick one or more skill tags from a four-column grid and return them to the calling
 * screen. A caller opens it with skillOpen(), which starts it for a result. initData() asks
 * CircularViewModel for the skill tags. initViewModel() waits for a successful tagsLiveData
 * response and puts the tags into the adapter. Tapping an item flips its selected flag. Confirm
 * gathers the flagged tags, then either returns them under the "label_list" extra or shows a
 * toast.
 */
package com.jalvetec.qianmo.ui.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.utils.ToastUtil
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.CircularLabelAllAdapter
import com.jalvetec.qianmo.entity.mine.TagsEntity
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.CircularViewModel
import java.io.Serializable

class SelectSkillActivity : ViewModelActivity<CircularViewModel>(R.layout.activity_select_skill) {
    /**
     * The click callback flips the tapped tag's selected flag, and confirm later reads that flag
     * from adapter.data.
     */
    private val itemAdapter = CircularLabelAllAdapter(3) {
        it.selected = !it.selected
    }
    /**
     * Cleared and rebuilt on each confirm tap, so tags from an earlier tap never carry over.
     */
    val labelList: MutableList<TagsEntity> = mutableListOf()
    /**
     * The extra key under which the chosen tags come back; callers must read the list with this
     * same key.
     */
    var LABEL_LIST = "label_list"

    override fun setViewModel(): CircularViewModel =
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application),
        ).get(CircularViewModel::class.java)

    override fun statusTitleBar(): View = findViewById<TitleBar>(R.id.titleSkill)

    override fun initUI() {
        findViewById<RecyclerView>(R.id.rvLabel).apply {
            layoutManager = GridLayoutManager(context, 4)
            // Converted from dp to pixels before being passed to the decoration.
            val spacing = ScreenUtil.dip(context, 14)
            val halfSpacing = ScreenUtil.dip(context, 10)
            addItemDecoration(
                GridItemDecoration(
                    spacing,
                    halfSpacing
                )
            )
            adapter = itemAdapter
        }

        findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            labelList.clear()
            itemAdapter.data.forEach {
                // Nodes that are not TagsEntity are skipped, and a null flag counts as unselected.
                if (it is TagsEntity && it.selected == true) {
                    labelList.add(it)
                }
            }
            if (labelList.size > 0) {
                // Reuses the intent that started this screen as the result, so the result also
                // still carries the genre extra.
                intent.apply {
                    putExtra(LABEL_LIST, labelList as Serializable)
                }
                this.setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                ToastUtil.show("最少选择一个")
            }
        }
    }

    override fun initData() {
        viewModel.tagsAll("", TYPE_SKILL)
    }

    override fun initViewModel() {
        viewModel.tagsLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip, true)
            // The adapter's data is replaced only on SUCCESS; on any other status the grid keeps
            // its current items.
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.let { data ->
                    itemAdapter.setNewData(data as MutableList<BaseNode>)
                }
            }
        }
    }

    companion object {
        private var GENRE = "genre"
        private var TYPE_SKILL = "skill"

        /**
         * The caller gets the chosen list back through its activity-result callback with this
         * requestCode.
         */
        fun skillOpen(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, SelectSkillActivity::class.java)
                .putExtra(GENRE, TYPE_SKILL)
            activity.startActivityForResult(intent.singleTop(), requestCode)
        }
    }
}
