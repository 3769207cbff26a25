/*
 * Shows the user's delivery addresses in a paged list, opened either for browsing or, through
 * selectAddress, for picking one address that is sent back to the caller. Pull-to-refresh, the
 * first load, a confirmed delete and a successful return from the edit screen all call
 * viewModel.addressList(true) or addressList(), and every page arrives through
 * addressListLiveData. The observer uses the response's loadMore flag to decide whether to stop
 * the refresh spinner or the load-more footer, and whether to append rows or replace the list.
 * Deletion goes through one popup that is reused, so it always acts on the most recently tapped
 * address.
 */
package com.jalvetec.qianmo.ui.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.AddressAdapter
import com.jalvetec.qianmo.entity.mine.AddressDetailEntity
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.AddressViewModel
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

/**
 * <p>
 *     收货地址界面
 */
class AddressListActivity : ViewModelActivity<AddressViewModel>(R.layout.activity_address_list) {
    /**
     * Request code used when opening the add and edit screens; onActivityResult matches it to
     * decide when to reload.
     */
    private val REQUEST_REFRESH = 100
    private var finishQuickPopup: QuickPopup? = null
    /**
     * Filled on each delete tap and read only when the confirm button is clicked, so the reused
     * popup deletes the latest address tapped rather than the first.
     */
    private var deleteAddressDetail: AddressDetailEntity? = null

    companion object {
        /**
         * Mode values stored under the TYPE extra key; the item click handler treats a missing
         * extra as TYPE_NORMAL.
         */
        private const val TYPE_SELECTE = 0
        private var TYPE_NORMAL = 1
        private var TYPE = "type"
        /**
         * The caller gets the picked address back in the extras "address", "address_id" and
         * "userInfo" (see the item click handler).
         */
        fun selectAddress(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, AddressListActivity::class.java).putExtra(TYPE, TYPE_SELECTE)
            activity.startActivityForResult(singleTop(intent), requestCode)
        }

        fun open(activity: Activity) {
            val intent = Intent(activity, AddressListActivity::class.java).putExtra(TYPE, TYPE_NORMAL)
            activity.startActivity(singleTop(intent))
        }
    }

    var myAdapter: AddressAdapter = AddressAdapter()

    /**
     * The load-more listener is attached during construction but reads viewModel only when the
     * user scrolls to the end, well after the activity is set up.
     */
    init {
        myAdapter.loadMoreModule?.isEnableLoadMore = true
        myAdapter.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Called without the refresh flag, unlike pull-to-refresh and the reload after
                // delete or edit, which pass true.
                viewModel.addressList()
            }

        })
    }

    override fun setViewModel(): AddressViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(AddressViewModel::class.java)
    }

    override fun statusTitleBar(): View {
        return findViewById<TitleBar>(R.id.titleAddress)
    }

    override fun initUI() {
        findViewById<RecyclerView>(R.id.rvAddress).apply {
            //添加分割线
            val divide = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            val drawable = context.getDrawable(R.drawable.divider_vertical_15)
            drawable?.let {
                // Bounds are set to the drawable's intrinsic size so the divider keeps the size of
                // divider_vertical_15.
                it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                divide.setDrawable(it)
            }
            addItemDecoration(divide)
            layoutManager = LinearLayoutManager(context)
            adapter = myAdapter
        }

        // 添加地址
        findViewById<TextView>(R.id.tvAdAddress).setOnClickListener {
            AddressEditActivity.addAddress(this@AddressListActivity, REQUEST_REFRESH)
        }
        //item 子控件点击事件
        myAdapter.setOnItemChildClickListener { adapter, view, position ->
            val addressDetail = myAdapter.data[position] as AddressDetailEntity
            when (view.id) {
                R.id.tvUpdate -> {//编辑地址
                    // The edit screen opens only when both id and is_default are non-null;
                    // otherwise tapping edit does nothing.
                    addressDetail.id?.let { id ->
                        addressDetail.is_default?.let {
                            AddressEditActivity.editAddress(this@AddressListActivity, id, REQUEST_REFRESH, addressDetail.name, addressDetail.mobile, addressDetail.province, addressDetail.city, addressDetail.town, addressDetail.province_text + addressDetail.city_text + addressDetail.town_text, addressDetail.address, it
                            )
                        }
                    }
                }
                R.id.tvDelete -> {//删除地址
                    // 弹窗只创建一次，确认时删除最近一次点击的地址
                    deleteAddressDetail = addressDetail
                    // The popup is built on the first delete tap and kept for later taps.
                    if (null == finishQuickPopup) {
                        finishQuickPopup = QuickPopupBuilder.with(this@AddressListActivity)
                            .contentView(R.layout.popup_delete_address)
                            .config(QuickPopupConfig.generateDefault()
                                .withDismissAnimation(null)
                                .withShowAnimation(null)
                                .backpressEnable(true)
                                .outSideDismiss(false)
                                .withClick(R.id.tvCancel, View.OnClickListener { v: View -> finishQuickPopup?.dismiss() })
                                .withClick(R.id.tvDeleteConfirm, View.OnClickListener { v: View ->
                                    deleteAddressDetail?.id?.let {
                                        viewModel.deleteAddress(it)
                                        finishQuickPopup?.dismiss()
                                    }
                                })
                            ).build()
                    }
                    finishQuickPopup?.showPopupWindow()
                }
            }
        }

        //item 点击事件
        myAdapter.setOnItemClickListener { adapter, view, position ->
            //如果是 选择地址 则将选中地址返回
            if (intent.getIntExtra(TYPE, TYPE_NORMAL) == TYPE_SELECTE) {
                intent.putExtra("address", "" + myAdapter.data[position].province_text + myAdapter.data[position].city_text + myAdapter.data[position].town_text + myAdapter.data[position].address)
                intent.putExtra("address_id", "" + myAdapter.data[position].id)
                intent.putExtra("userInfo", "" + myAdapter.data[position].name + "  " + myAdapter.data[position].mobile)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        findViewById<SmartRefreshLayout>(R.id.refreshAddress).setOnRefreshListener {
            viewModel.addressList(true)
        }
    }

    override fun initData() {
        viewModel.addressList()
    }

    override fun initViewModel() {
        //删除地址结果
        viewModel.deleteAddressLiveData.observe(this, Observer {
            //删除完成后刷新列表
            if (it.status == HttpResponseStatus.Status.SUCCESS) viewModel.addressList(true)
        })
        //收货地址
        viewModel.addressListLiveData.observe(this, Observer {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.let { data ->
                        if (!data.loadMore) {
                            findViewById<SmartRefreshLayout>(R.id.refreshAddress).finishRefresh()
                        } else {
                            if (data.hasMore) {
                                myAdapter.loadMoreModule?.loadMoreComplete()
                            } else {
                                myAdapter.loadMoreModule?.loadMoreEnd()
                            }
                        }
                        if (data.loadMore) {
                            data.data?.data?.let { newList ->
                                myAdapter.addData(newList)
                            }
                        } else {
                            // Replaces the adapter's whole list, dropping rows from earlier pages.
                            myAdapter.setNewData(data.data?.data)
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // A failure carries no response and so no loadMore flag, so the current page
                    // decides. For example, page 2 marks the load-more as failed, while page 1
                    // ends the refresh as unsuccessful.
                    if (viewModel.page > 1) {
                        myAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshAddress).finishRefresh(false)
                    }
                }
                else -> {}
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return from the add or edit screen reloads the list; cancelling leaves
        // it as it was.
        if (requestCode == REQUEST_REFRESH && resultCode == RESULT_OK) {
            //如果从新增、修改地址页面返回，则刷新列表
            viewModel.addressList(true)
        }
    }
}
