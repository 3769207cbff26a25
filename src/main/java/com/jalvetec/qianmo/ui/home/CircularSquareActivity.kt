/*
 * Shows a paged list of circular posts under a header that holds a tag grid, a location picker and
 * two entry buttons for brokers. The current filter is the location id plus the tag ids kept in
 * labelAdapter.selectedPositions. Every filter change, pull-to-refresh and load-more sends these
 * same values to noticeSquare. The circularListLiveData observer then replaces or appends the list
 * and closes the matching refresh or load-more indicator. initData writes to tvSquareLocation,
 * which initUI assigns, so the default location text only appears if initUI has already run.
 */
package com.jalvetec.qianmo.ui.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.util.remove
import androidx.core.util.valueIterator
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import razerdp.basepopup.BasePopupWindow
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.utils.ToastUtil
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.CircularLabelTopAdapter
import com.jalvetec.qianmo.adapter.CircularSquareAdapter
import com.jalvetec.qianmo.popup.CircularLabelPopupWindow
import com.jalvetec.qianmo.popup.QuickBasePopupWindow
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.CircularViewModel

import java.util.ArrayList

class CircularSquareActivity :
    ViewModelActivity<CircularViewModel>(R.layout.activity_circular_square) {

    private val circularAdapter = CircularSquareAdapter()
    /**
     * Stays null until initUI finds it in the inflated header, so every use goes through a safe
     * call.
     */
    private var tvSquareLocation: TextView? = null
    var tvCircularMore: ImageView? = null
    val labelAdapter = CircularLabelTopAdapter()
    /**
     * Null until a location is picked, so the first request and any reload before a pick send no
     * location.
     */
    var locationId: Int? = null

    /**
     * Request code for the location picker, matched again in onActivityResult; the two keys below
     * name the extras read from its result.
     */
    private val LOCATION_CODE = 10089
    private val LOCATION_NAME = "locationName"
    private val LOCATION_ID = "locationId"

    /**
     * Builds the view model with the application factory, so it can receive the Application.
     */
    override fun setViewModel(): CircularViewModel =
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(CircularViewModel::class.java)

    override fun statusTitleBar(): View = findViewById<TitleBar>(R.id.titleBarSquare)


    override fun initUI() {
        val rvCircularList = findViewById<RecyclerView>(R.id.rvCircularList)
        rvCircularList.layoutManager = LinearLayoutManager(rvCircularList.context)
        rvCircularList.adapter = circularAdapter
        val divider = DividerItemDecoration(rvCircularList.context, DividerItemDecoration.VERTICAL)
        // If the drawable cannot be loaded, the divider keeps its default drawable. Otherwise its
        // bounds are set to its own intrinsic size.
        val drawable = ContextCompat.getDrawable(rvCircularList.context, R.drawable.divider_vertical_15)
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            divider.setDrawable(drawable)
        }
        rvCircularList.addItemDecoration(divider)
        // Stops load-more from firing when the first page does not fill the screen.
        circularAdapter.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
        // Load-more sends the current location and tags with isRefresh = false, so the observer
        // appends the result instead of replacing the list.
        circularAdapter.loadMoreModule?.setOnLoadMoreListener {
            viewModel.noticeSquare(
                locationId,
                title = null,
                tags = ArrayList<String>().apply {
                    // Each selected tag id becomes its decimal string. Keys equal values and the
                    // sparse array keeps keys sorted, so ids picked as 7 then 3 are sent as ["3",
                    // "7"].
                    for (position in labelAdapter.selectedPositions.valueIterator()) {
                        add("$position")
                    }
                },
                isRefresh = false
            )
        }
        // Inflated without a parent because it is handed to the adapter as its header view further
        // down.
        val topView =layoutInflater.inflate(R.layout.item_circular_top, null)
        val rvLabel = topView.findViewById<RecyclerView>(R.id.rvLabel)
        tvSquareLocation = topView.findViewById(R.id.tvSquareLocation)
        tvCircularMore = topView.findViewById(R.id.tvCircularMore)
        topView.findViewById<View>(R.id.viewMineCircular).setOnClickListener {
            val userInfo = AccountManager.getUserInfo()
            // A null user fails both checks and gets the toast. Either broker flag being 1 is
            // enough.
            if(userInfo?.is_broker == 1 || userInfo?.is_brokers == 1){
                startActivity(Intent(this@CircularSquareActivity, MineCircularActivity::class.java)
                    .singleTop())
            }else{
                toast("请先成为经纪人")
            }
        }
        topView.findViewById<View>(R.id.viewPostCircular).setOnClickListener {
            val userInfo = AccountManager.getUserInfo()
            if(userInfo?.is_broker == 1 || userInfo?.is_brokers == 1){
                startActivity(
                    Intent(this@CircularSquareActivity, CircularPublishActivity::class.java)
                        .singleTop()
                )
            }else{
                toast("请先成为经纪人")
            }
        }
        topView.findViewById<View>(R.id.tvSquareLocation).setOnClickListener {
            // The result comes back through onActivityResult under LOCATION_CODE.
            startActivityForResult(
                Intent(this@CircularSquareActivity, LocationActivity::class.java).singleTop(),
                LOCATION_CODE
            )
        }
        topView.findViewById<View>(R.id.tvCircularMore).setOnClickListener {
            // Does nothing until the tags request has succeeded, because the popup is filled from
            // that response.
            viewModel.tagsLiveData.value?.response?.let { response ->
                CircularLabelPopupWindow(this@CircularSquareActivity, { selectedPositions ->
                    labelAdapter.selectedPositions = selectedPositions
                    // The popup's selection replaces the adapter's selection object outright, and
                    // the list is reloaded from its first page with those tags.
                    viewModel.noticeSquare(
                        locationId,
                        title = null,
                        tags = ArrayList<String>().apply {
                            for (position in selectedPositions.valueIterator()) {
                                add("$position")
                            }
                        },
                        isRefresh = true
                    )
                })
                    .setSelectedLabels(labelAdapter.selectedPositions)
                    .setData(response.data)
                    .setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                        override fun onDismiss() {
                            // Clears the selected look that is set when the popup opens, so the
                            // button is highlighted only while the popup is showing.
                            tvCircularMore?.isSelected = false
                        }
                    })
                    .showPopupWindow(rvLabel)
                tvCircularMore?.isSelected = true
            }
        }
        // Four columns, matching the threshold in the tags observer at which the more button is
        // shown.
        rvLabel.layoutManager = GridLayoutManager(this@CircularSquareActivity, 4)
        rvLabel.adapter = labelAdapter
        rvLabel.addItemDecoration(GridItemDecoration(0, ScreenUtil.dip(rvLabel.context, 14)))
        circularAdapter.setHeaderView(topView)
        circularAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.rvLabel -> {
                    // Opens the detail page only when the item has an id. A null id makes the
                    // click do nothing.
                    circularAdapter.data[position].id?.apply {
                        CircularDetailActivity.star(this@CircularSquareActivity, this)
                    }
                }

                // Opens the deposit confirm popup only when the item has both an id and a deposit.
                // Confirming sends the join request, whose result is handled by the joinLiveData
                // observer.
                R.id.tvLoot -> {
                    circularAdapter.data[position].id?.let { id ->
                        circularAdapter.data[position].deposit?.let { money ->
                            val popupWindow = QuickBasePopupWindow(this@CircularSquareActivity)
                            popupWindow.setData(money)
                            popupWindow.setOnConfirmClickListener(object : QuickBasePopupWindow.OnConfirmClickListener {
                                override fun onConfirm(popup: QuickBasePopupWindow) {
                                    viewModel.noticeModelJoin(id)
                                    popup.dismiss()
                                }
                            })
                            popupWindow.showPopupWindow()
                        }
                    }
                }

                else -> Unit
            }
        }
        circularAdapter.setOnItemClickListener { _, _, position ->
            circularAdapter.data[position].id?.apply {
                CircularDetailActivity.star(this@CircularSquareActivity, this)
            }
        }
        // The callback's layout argument is unused. The spinner is stopped by the list observer,
        // or on failure once the request returns.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refreshLayout ->
            viewModel.noticeSquare(
                locationId,
                title = null,
                tags = ArrayList<String>().apply {
                    for (position in labelAdapter.selectedPositions.valueIterator()) {
                        add("$position")
                    }
                },
                isRefresh = true
            )
        }
        // Toggles a tag filter; at most three tags can be selected at once
        labelAdapter.setOnItemClickListener { _, _, positionLabel ->
            val id = labelAdapter.data[positionLabel].id ?: 0
            // The selection stores each id as both key and value, so finding the value means the
            // tag is selected. remove(id, id) then deletes that key only while it still maps to
            // the same id.
            if(labelAdapter.selectedPositions.indexOfValue(id) >= 0){
                labelAdapter.selectedPositions.remove(id, id)
                labelAdapter.notifyDataSetChanged()
                viewModel.noticeSquare(
                    locationId,
                    title = null,
                    tags = ArrayList<String>().apply {
                        for (position in labelAdapter.selectedPositions.valueIterator()) {
                            add("$position")
                        }
                    },
                    isRefresh = true
                )
            }else{
                // With ids 2, 5 and 9 already selected, tapping a fourth tag only shows a toast
                // and sends no request.
                if(labelAdapter.selectedPositions.size() < 3){
                    labelAdapter.selectedPositions.put(id, id)
                    labelAdapter.notifyDataSetChanged()
                    viewModel.noticeSquare(
                        locationId,
                        title = null,
                        tags = ArrayList<String>().apply {
                            for (position in labelAdapter.selectedPositions.valueIterator()) {
                                add("$position")
                            }
                        },
                        isRefresh = true
                    )
                }else{
                    ToastUtil.show("只能选择三个标签哦")
                }
            }
        }
    }

    override fun initData() {
        // Default label shown before any location is picked. locationId stays null, so the first
        // request carries no location.
        tvSquareLocation?.text = "全国"
        viewModel.noticeSquare(locationId, title = null, tags = null, isRefresh = true)
        // Loads the tag list that fills the tag grid and the popup. It arrives through
        // tagsLiveData.
        viewModel.tagsAll("", "skill")
    }

    override fun initViewModel() {
        viewModel.circularListLiveData.observe(this) {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.let { response ->
                        if (response.loadMore) {
                            if (response.hasMore) {
                                circularAdapter.loadMoreModule?.loadMoreComplete()
                            } else {
                                circularAdapter.loadMoreModule?.loadMoreEnd()
                            }
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        }
                        if (response.loadMore) {
                            // An append with no data adds an empty list, while a refresh passes
                            // the nullable list straight to setNewData.
                            circularAdapter.addData(response.data?.data ?: emptyList())
                        } else {
                            circularAdapter.setNewData(response.data?.data )
                        }
                    }
                }

                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // Failures carry no loadMore flag, so the view model's page decides. Page 2 or
                    // higher marks the load-more as failed, and page 1 stops the pull spinner.
                    if (viewModel.page > 1) {
                        circularAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    }
                }

                else -> Unit
            }
        }
        viewModel.joinLiveData.observe(this){
            // The base handler gets every status, and only success goes on to read the join data.
            handlerResponseStatus(it.status, it.statusTip)
            if(it.status == HttpResponseStatus.Status.SUCCESS){
                val data = it.response?.data
                // Any value other than 0, including missing data, opens the checkout with the
                // money and order number and closes this screen. Only 0 counts as joined with no
                // payment.
                if(data?.is_pay != 0){
                    CheckStandActivity.open(
                        this@CircularSquareActivity,
                        "${data?.money}",
                        "${data?.order_number}",
                        2
                    )
                    finish()
                }else{
                    toast("抢单成功")
                }
            }
        }
        viewModel.tagsLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.let { response ->
                    labelAdapter.setNewData(response.topList)
                    // With fewer than four tags the more button is hidden but keeps its space,
                    // because INVISIBLE is used rather than GONE.
                    tvCircularMore?.visibility = if(response.topList.size >= 4) View.VISIBLE else View.INVISIBLE
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled. A cancelled picker leaves the location and list
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                LOCATION_CODE -> {
                    // The result intent is asserted non-null, so an OK result without data throws
                    // here.
                    tvSquareLocation?.text = data!!.getStringExtra(LOCATION_NAME)
                    // The location id falls back to 0 when the picker returns no id. Changing
                    // location keeps the current tag filter in this request.
                    locationId = data!!.getIntExtra(LOCATION_ID, 0)
                    viewModel.noticeSquare(
                        locationId,
                        title = null,
                        tags = ArrayList<String>().apply {
                            for (position in labelAdapter.selectedPositions.valueIterator()) {
                                add("$position")
                            }
                        },
                        isRefresh = true
                    )
                }
            }
        }
    }

}
