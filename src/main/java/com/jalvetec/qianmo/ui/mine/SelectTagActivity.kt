/*
 * Lets the user pick tags of one genre and sends the picked tags back to the caller. A caller
 * starts it for a result through skillOpen or styleOpen, which put the genre into the intent.
 * initData asks the view model for that genre's tags, and the observer in initViewModel loads them
 * into the grid adapter. Tapping a tag flips its selected flag, and the confirm button gathers the
 * flagged tags into the result.
 */
package com.jalvetec.qianmo.ui.mine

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
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.ModelLabelAllAdapter
import com.jalvetec.qianmo.entity.mine.TagsEntity
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.ModelCertifiedViewModel
import java.io.Serializable

class SelectTagActivity : ViewModelActivity<ModelCertifiedViewModel>(R.layout.activity_select_tag){

    /**
     * Filled only when confirm is tapped, with the TagsEntity items whose selected flag is set, in
     * adapter order.
     */
    val labelList = mutableListOf<TagsEntity>()

    companion object{
        // Extra key under which the launch intent carries the genre; initData reads it back and
        // requires it to be present.
        private var GENRE = "genre"
        private var TYPE_SKILL = "skill"
        private var TYPE_STYLE = "style"

        // Both launchers differ only in the genre value they store under GENRE. The result reaches
        // the given activity's onActivityResult with requestCode.
        fun skillOpen(activity: Activity, requestCode: Int){
            activity.startActivityForResult(Intent(activity, SelectTagActivity::class.java).putExtra(GENRE, TYPE_SKILL).singleTop(), requestCode)
        }

        fun styleOpen(activity: Activity, requestCode: Int){
            activity.startActivityForResult(Intent(activity, SelectTagActivity::class.java).putExtra(GENRE, TYPE_STYLE).singleTop(), requestCode)
        }
    }

    /**
     * The click callback only flips the tapped tag's flag; nothing is returned until confirm reads
     * the flags.
     */
    private val itemAdapter = ModelLabelAllAdapter(1000){
        it.selected = !it.selected
    }

    override fun setViewModel(): ModelCertifiedViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(ModelCertifiedViewModel::class.java)
    }

    override fun statusTitleBar(): View {
        return findViewById<TitleBar>(R.id.titleTag)
    }

    override fun initUI() {
        // Four columns, with gaps of 14dp across and 10dp down converted to pixels for the screen
        // density.
        findViewById<RecyclerView>(R.id.rvLabel).apply {
            layoutManager =
                GridLayoutManager(context,4)
            val hSpace = ScreenUtil.dip(context, 14)
            val vSpace = ScreenUtil.dip(context, 10)
            addItemDecoration(GridItemDecoration(hSpace, vSpace))
            adapter = itemAdapter
        }

        findViewById<TextView>(R.id.btnConfirm).setOnClickListener{
            // Clearing first keeps a repeated tap from adding the same tags twice. Adapter nodes
            // that are not TagsEntity are skipped.
            labelList.clear()
            itemAdapter.data.forEach {
                if(it is TagsEntity && it.selected){
                    labelList.add(it)
                }
            }
            // The list goes into this activity's own launch intent, so the caller also gets the
            // genre extra back. Selecting nothing returns an empty list.
            intent.putExtra(LABEL_LIST,labelList as Serializable)
            setResult(RESULT_OK,intent)
            finish()
        }
    }

    /**
     * Key for the selected list in the result intent; the caller must read the result with this
     * same key.
     */
    var LABEL_LIST = "label_list"

    override fun initData() {
        // Throws if the activity was started without the genre extra, so it must be opened through
        // skillOpen or styleOpen.
        viewModel.tagsAll("",intent.getStringExtra(GENRE)!!)
    }

    override fun initViewModel() {
        viewModel.tagsLiveData.observe(this){
            handlerResponseStatus(it.status,it.statusTip,true)
            if(it.status == HttpResponseStatus.Status.SUCCESS){
                // Replaces the grid contents only on success with a non-null data list; otherwise
                // the grid stays as it was.
                it.response?.data?.let { d-> itemAdapter.setNewData(d as MutableList<BaseNode>) }
            }
        }
    }
}
