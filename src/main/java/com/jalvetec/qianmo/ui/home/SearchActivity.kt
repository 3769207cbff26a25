/*
 * Searches products as the user types and shows either the saved search history or the result
 * list. Input, history taps, pull-to-refresh and the delete icon all go through viewModel. Answers
 * come back through searchProductLiveData and historyLiveData, which are observed in
 * initViewModel. A successful result hides the history area and shows the results, while clearing
 * the text brings the history back. The response's loadMore flag decides whether results are
 * appended or replace the list.
 */
package com.jalvetec.qianmo.ui.home

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.flexbox.FlexboxLayoutManager
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.SearchHistoryAdapter
import com.jalvetec.qianmo.adapter.SearchProductAdapter
import com.jalvetec.qianmo.vm.SearchViewModel
import kotlinx.android.synthetic.main.activity_search.*
import razerdp.util.KeyboardUtils

class SearchActivity : ViewModelActivity<SearchViewModel>(R.layout.activity_search) {

    private val productAdapter = SearchProductAdapter()

    private val historyAdapter = SearchHistoryAdapter()

    override fun statusTitleBar(): View {
        return findViewById<TitleBar>(R.id.titleSearch)
    }

    override fun setViewModel(): SearchViewModel {
        val factory = ViewModelProvider.AndroidViewModelFactory(application)
        return ViewModelProvider(this, factory)
            .get(SearchViewModel::class.java)
    }

    override fun initUI() {
        // The search runs on any editor action when text is present, but only the search action is
        // reported as handled, so other actions keep their default behaviour.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            val isEnterSearch = actionId == EditorInfo.IME_ACTION_SEARCH
            etSearch.text.run {
                if (this.isNullOrEmpty().not()) {
                    viewModel.search(this.toString(), false)
                }
            }
            KeyboardUtils.close(etSearch)
            isEnterSearch
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Empty text switches back to the history views and still sends an empty query.
                if (s.isNullOrEmpty()) {
                    viewSearch.visibility = View.VISIBLE
                    rvSearchHistory.visibility = View.VISIBLE
                    refreshList.visibility = View.GONE
                    viewModel.search("", true)
                } else viewModel.search(s.toString(), true)
            }

        })

        rvSearch.layoutManager = LinearLayoutManager(this)
        rvSearch.adapter = productAdapter
        productAdapter.setOnItemClickListener { _, _, position ->
            val model = productAdapter.data[position]
            // A null user_id is passed on as 0.
            ModelDetailActivity.open(this, model.user_id ?: 0L)
        }
        // The adapter shows this view whenever its list is empty.
        productAdapter.setEmptyView(
            layoutInflater.inflate(
                R.layout.layout_empty_data,
                null
            )
        )

        historyAdapter.setOnItemClickListener { _, _, position ->
            val key = historyAdapter.data[position].searchKey
            // setText fires afterTextChanged, which runs the search; setSelection then moves the
            // cursor after the key.
            etSearch.setText(key)
            etSearch.setSelection(key.length)
        }
        rvSearchHistory.run {
            layoutManager = FlexboxLayoutManager(context)
            adapter = historyAdapter
        }

        refreshList.setOnRefreshListener {
            // Sends the current text again as a fresh query.
            viewModel.search(etSearch.text.toString(), false)
        }

        findViewById<ImageView>(R.id.ivSearchDelete).setOnClickListener {
            viewModel.deleteAllHistory()
        }
    }

    override fun initData() {
        viewModel.getSearchHistory()
    }

    override fun initViewModel() {
        viewModel.searchProductLiveData.observe(this, Observer {
            when (it.status) {
                // A success without a response changes nothing.
                HttpResponseStatus.Status.SUCCESS -> it.response?.run {
                    viewSearch.visibility = View.GONE
                    rvSearchHistory.visibility = View.GONE
                    refreshList.visibility = View.VISIBLE
                    // A plain query ends the refresh spinner. A paged one marks loading complete
                    // while more pages exist, and otherwise ends paging.
                    if (loadMore.not()) refreshList.finishRefresh()
                    else if (hasMore) productAdapter.loadMoreModule?.loadMoreComplete()
                    else productAdapter.loadMoreModule?.loadMoreEnd(true)

                    // Appended pages fall back to an empty list when data is missing; a fresh
                    // query replaces the whole list.
                    if (loadMore) productAdapter.addData(this.data?.data ?: emptyList())
                    else productAdapter.setNewData(this.data?.data)
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // Past page 1 the failure came from paging, so only the load-more footer is
                    // marked failed; otherwise the refresh is ended.
                    if (viewModel.page > 1) productAdapter.loadMoreModule?.loadMoreFail()
                    else refreshList.finishRefresh()
                }
                else -> {
                }
            }
        })
        viewModel.historyLiveData.observe(this, Observer {
            // The history is copied into a mutable list for the adapter.
            historyAdapter.setNewData(it.toMutableList())
        })
    }
}
