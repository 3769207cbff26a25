/*
 * Loads the members of one notice for evaluation, lets the user mark comment tags for each member
 * and submits the result. The notice id travels in the launch intent under CIRCULAR_ID and is read
 * with a default of 0. Calls are chained: the member request runs first, and its success triggers
 * the tag request. When the tags arrive, each member gets its own tag list and the members are
 * handed to the adapter. Submitting folds each member's selected tags into a comma-joined string
 * and posts everything. On success it opens MineCircularActivity and closes this screen.
 */
package com.jalvetec.qianmo.ui.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus.Status
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.CircularEvaluateAdapter
import com.jalvetec.qianmo.entity.circular.EvaluateEntity
import com.jalvetec.qianmo.entity.order.CommentTagsEntity
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.CircularViewModel

/**
 * 描述：通知评价Activity
 */
class CircularEvaluateActivity : ViewModelActivity<CircularViewModel>(R.layout.activity_circular_evaluate) {

    companion object {
        /**
         * Same key for writing the extra in star and reading it in initData and on submit.
         */
        var CIRCULAR_ID = "circular_id"

        /**
         * [activity] 上下文
         * [circularId] 通告ID
         */
        fun star(activity: Activity, circularId: Int) {
            // Launches with the singleTop flag applied through the singleTop extension.
            activity.startActivity(Intent(activity, CircularEvaluateActivity::class.java).apply {
                putExtra(CIRCULAR_ID, circularId)
                singleTop()
            })
        }
    }

    private val itemAdapter = CircularEvaluateAdapter()

    override fun setViewModel(): CircularViewModel =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))[CircularViewModel::class.java]

    override fun statusTitleBar(): View? = findViewById<TitleBar>(R.id.titleEvaluate)

    override fun initUI() {
        findViewById<RecyclerView>(R.id.rvEvaluate).apply {
            layoutManager = LinearLayoutManager(this.context)
            adapter = itemAdapter
            val divider = DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL)
            // Bounds are set to the drawable's intrinsic size; if the drawable is null, the
            // decoration keeps its default divider.
            val drawable = this.context.getDrawable(R.drawable.divider_vertical_15)
            drawable?.apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                divider.setDrawable(this)
            }
            addItemDecoration(divider)
        }

        findViewById<TextView>(R.id.btnSubmit).setOnClickListener {
            // Example: a member with tags A, B and C where A and C are selected gets "A,C". With
            // nothing selected, it gets "". The first selected tag's name must be non-null because
            // of the !! assertion.
            for ((index, _) in itemAdapter.data.withIndex()) {
                var comment_tags = ""
                itemAdapter.data[index].tags.forEach {
                    if (it.selected) {
                        if (comment_tags == "") {
                            comment_tags = it.name!!
                        }else {
                            comment_tags += ",${it.name}"
                        }
                    }
                }
                itemAdapter.data[index].comment_tags = comment_tags
            }
            val evaluateEntity = EvaluateEntity()
            evaluateEntity.notice_id = intent.getIntExtra(CIRCULAR_ID, 0)
            // Sends the adapter's own list, carrying the comment_tags values just written.
            evaluateEntity.comment = itemAdapter.data
            viewModel.noticeComment(evaluateEntity)
        }
    }

    override fun initData() {
        viewModel.noticeMember(intent.getIntExtra(CIRCULAR_ID, 0))
    }

    override fun initViewModel() {
        viewModel.noticeMemberLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == Status.SUCCESS) {
                // Tags are only requested after members load, so the tag callback can read the
                // member LiveData's current value.
                viewModel.getCommentTags()
            }
        })
        viewModel.noticeCommentLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == Status.SUCCESS) {
                startActivity(Intent(this, MineCircularActivity::class.java).singleTop())
                finish()
            }
        })
        viewModel.commentTagsLiveData.observe(this, Observer { response ->
            handlerResponseStatus(response.status, response.statusTip)
            if (response.status == Status.SUCCESS) {
                response.response?.data?.let { tags ->
                    viewModel.noticeMemberLiveData.value?.response?.data?.forEach { circularEvaluateEntity ->
                        val tagBeans = ArrayList<CommentTagsEntity>()
                        tags.forEach {
                            tagBeans.add(CommentTagsEntity(it))
                        }
                        circularEvaluateEntity.tags.addAll(tagBeans)
                    }
                    // The adapter receives the members only after their tags are attached.
                    viewModel.noticeMemberLiveData.value?.response?.data?.let { itemAdapter.setNewData(it) }
                }
            }
        })
    }
}
