/*
 * Shows a searchable, filterable two-column grid of models with a four-column tag strip above it,
 * a location picker and a search box. Every filter change ends in queryModel, which reads the
 * current city, selected tag and search text and hands them to HomeViewModel.modelList. Results
 * come back through modelListLiveData, where the response's loadMore flag decides whether rows
 * replace or extend the list. Tags are loaded once in initData. The strip normally holds the first
 * group's topList, while the popup swaps in the full list and puts topList back when it closes.
 */
package com.jalvetec.qianmo.ui.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.lib.http.HttpResponseStatus.Status
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.ModelTabAdapter
import com.jalvetec.qianmo.adapter.ModelTypeAdapter
import com.jalvetec.qianmo.popup.ModelTypePopupWindow
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.HomeViewModel
import razerdp.basepopup.BasePopupWindow

class ModelTypeFragment : ViewModelFragment<HomeViewModel>(R.layout.fragment_model_type) {

    companion object {

        /**
         * Bundle key under which newInstance stores the tab id that initData later reads back.
         */
        private var EXTRA_ID = "id"

        fun newInstance(tabId: Long): ModelTypeFragment {
            val fragment = ModelTypeFragment()
            fragment.arguments = bundleOf(EXTRA_ID to tabId)
            return fragment
        }
    }

    /**
     * Stays null until the first tap on the more button, then is reused for every later tap.
     */
    var labelPopupWindow: ModelTypePopupWindow? = null
    private val requestCodeLocation = 1002

    override fun setViewModel() = ViewModelProvider(
        this, ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
    ).get(HomeViewModel::class.java)

    /**
     * Null until a location is picked, and a null city is passed as-is to modelList.
     */
    private var city: Int? = null

    val labelAdapter: ModelTabAdapter = ModelTabAdapter()

    private val modelAdapter = ModelTypeAdapter()

    override fun initUI() {

        requireView().findViewById<TextView>(R.id.tvSquareLocation)?.setOnClickListener {
            // The result is handled in onActivityResult, matched by requestCodeLocation.
            startActivityForResult(
                Intent(context, LocationActivity::class.java).singleTop(),
                requestCodeLocation
            )
        }

        requireView().findViewById<RecyclerView>(R.id.rvLabel)?.let { rv ->
            rv.layoutManager = GridLayoutManager(rv.context, 4)
            rv.adapter = labelAdapter
            rv.addItemDecoration(
                GridItemDecoration(
                    0, ScreenUtil.dip(rv.context, 14)
                )
            )
        }

        requireView().findViewById<RecyclerView>(R.id.rvModel)?.let { rv ->
            rv.layoutManager = GridLayoutManager(rv.context, 2)
            rv.adapter = modelAdapter
            rv.addItemDecoration(
                GridItemDecoration(
                    ScreenUtil.dip(rv.context, 14), ScreenUtil.dip(rv.context, 14)
                )
            )
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshList)
            ?.setOnRefreshListener {
                queryModel(true)
            }

        // A row with no user_id opens the detail screen with id 0.
        modelAdapter.setOnItemClickListener { _, _, position ->
            ModelDetailActivity.open(
                requireActivity(),
                modelAdapter.data[position].user_id ?: 0L,
            )
        }

        // False asks for the next page to be appended rather than a restart.
        modelAdapter.loadMoreModule?.setOnLoadMoreListener {
            queryModel(false)
        }

        // Dismissing the popup first fires its dismiss listener, which puts topList back into the
        // strip. The new selection is then stored and the list restarts from the first page.
        labelAdapter.setOnItemClickListener { _, _, position ->
            labelPopupWindow?.let {
                if (it.isShowing) it.dismiss()
            }
            labelAdapter.selectedPositions = position
            queryModel(true)
        }

        requireView().findViewById<EditText>(R.id.tvSquareSearch)?.let {
            it.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    queryModel(true)
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
        }

        requireView().findViewById<ImageView>(R.id.tvCircularMore)?.setOnClickListener {
            // The popup shares labelAdapter with the strip, so both show whatever data was last
            // set on it.
            if (labelPopupWindow == null) {
                labelPopupWindow =
                    ModelTypePopupWindow(requireContext()).setAdapter(labelAdapter).apply {
                        viewModel.tagsLiveData.value?.response?.data?.get(0)?.list?.let {
                            labelAdapter.setNewData(it)
                        }
                        setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                            override fun onDismiss() {
                                viewModel.tagsLiveData.value?.response?.data?.get(0)?.topList?.let {
                                    labelAdapter.setNewData(it)
                                }
                            }
                        })
                    }
            }
            // The full tag list is loaded after the popup opens so it shows every tag, not only
            // topList.
            labelPopupWindow?.showPopupWindow(requireView().findViewById(R.id.rvLabel))
            viewModel.tagsLiveData.value?.response?.data?.get(0)?.list?.let {
                labelAdapter.setNewData(it)
            }
        }
    }

    override fun initData() {
        requireView().findViewById<TextView>(R.id.tvSquareLocation)?.text = "全国"
        // A missing argument bundle leaves tabId null, while a missing key yields 0. The Long is
        // narrowed to Int.
        viewModel.tabId = arguments?.getLong(EXTRA_ID, 0L)?.toInt()
        // The tag request is started before the first model query, but queryModel does not wait
        // for it. If tags have not arrived yet, the tag id resolves to null.
        viewModel.tagAll(3, null)
        queryModel(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is ignored unless the location screen returned OK with data.
        if (resultCode == Activity.RESULT_OK && requestCode == requestCodeLocation && data != null) {
            val locationName = data.getStringExtra("locationName")
            requireView().findViewById<TextView>(R.id.tvSquareLocation)?.text = locationName
            // A result without locationId sets city to 0 rather than leaving it null.
            this.city = data.getIntExtra("locationId", 0)
            queryModel(true)
        }
    }

    override fun initViewModel() {

        viewModel.tagsLiveData.observe(viewLifecycleOwner) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == Status.SUCCESS) {
                it.response?.data?.apply {
                    // An empty tag response leaves the strip and the more button unchanged.
                    if (isEmpty()) return@apply
                    val get = get(0)
                    labelAdapter.setNewData(get.topList)
                    // The button shows only when the full list holds more than four tags, one
                    // strip row. For example, 5 tags show it and 4 hide it, with INVISIBLE keeping
                    // its space.
                    requireView().findViewById<ImageView>(R.id.tvCircularMore)?.visibility =
                        if (get.list.size > 4) View.VISIBLE else View.INVISIBLE
                }
            }
        }

        viewModel.modelListLiveData.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.response?.apply {
                        // A first-page response only stops the pull-to-refresh spinner. A later
                        // page instead ends the load-more footer, marking it finished when hasMore
                        // is false.
                        if (!loadMore) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshList)
                                .finishRefresh()
                        } else {
                            if (hasMore) modelAdapter.loadMoreModule?.loadMoreComplete()
                            else modelAdapter.loadMoreModule?.loadMoreEnd(true)
                        }

                        if (loadMore) modelAdapter.addData(data?.data ?: emptyList())
                        else modelAdapter.setNewData(data?.data)
                    }
                }
                Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // No response is available on failure, so viewModel.page stands in for
                    // loadMore to choose which indicator to stop.
                    if (viewModel.page > 1) {
                        modelAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshList)
                            .finishRefresh()
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Uses requireView, so it may run only while the fragment's view exists. The restart flag is
     * forwarded unchanged to modelList.
     */
    fun queryModel(restart: Boolean) {
        viewModel.modelList(
            city, if (labelAdapter.selectedPositions >= 0) viewModel.tagsLiveData
                .value?.response?.data?.get(0)?.list?.get(labelAdapter.selectedPositions)?.id else null,
            requireView().findViewById<EditText>(R.id.tvSquareSearch).text.toString(),
            restart
        )
    }
}
