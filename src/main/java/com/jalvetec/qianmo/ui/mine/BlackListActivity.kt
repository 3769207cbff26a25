/*
 * Lists blocked users and lets each one be removed. initData asks MineModel for the list, and the
 * blackListLiveData observer fills the adapter. A tap on a row opens that user's profile, while
 * the delete button opens a confirm popup. Confirming calls delBlack with the remembered entry's
 * id. On success the blackDelLiveData observer closes the popup and requests the list again, which
 * refills the adapter through the same list observer.
 */
package com.jalvetec.qianmo.ui.mine

import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.BlackListAdapter
import com.jalvetec.qianmo.entity.mine.BlackListEntity
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.MineModel

import kotlinx.android.synthetic.main.activity_black_list.*

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

class BlackListActivity : ViewModelActivity<MineModel>(R.layout.activity_black_list) {

    override fun setViewModel(): MineModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(this.application)).get(MineModel::class.java)
    }

    override fun statusTitleBar(): View {
        return titleBlackList
    }

    /**
     * Filled only by setNewData in the list observer; positions used by the click listeners index
     * into its data.
     */
    val myAdapter = BlackListAdapter()

    // entry the delete popup currently acts on; the popup itself is built only once
    private var deleteItem: BlackListEntity? = null

    override fun initUI() {
        rvBlackList.layoutManager = LinearLayoutManager(rvBlackList.context)
        rvBlackList.adapter = myAdapter

        // A null id becomes 0 before the conversion to Long, so the profile screen then opens with
        // user id 0.
        myAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, UserProfileActivity::class.java).putExtra(UserProfileActivity.EXTRA_USER_ID, (myAdapter.data[position].id ?: 0).toLong()).singleTop())
        }

        myAdapter.setOnItemChildClickListener { _, view, position ->
            var item = myAdapter.data[position] as BlackListEntity
            when (view.id) {
                R.id.tvDelete -> {
                    // The entry must be stored before showing the popup, because the confirm click
                    // built once below reads deleteItem at click time rather than capturing this
                    // item.
                    deleteItem = item
                    // Built on the first delete tap and reused afterwards; back press closes it,
                    // but a touch outside does not.
                    if (finishQuickPopup == null) {
                        finishQuickPopup = QuickPopupBuilder.with(this@BlackListActivity)
                                .contentView(R.layout.popup_delete_black)
                                .config(QuickPopupConfig.generateDefault()
                                        .withDismissAnimation(null)
                                        .withShowAnimation(null)
                                        .backpressEnable(true)
                                        .outSideDismiss(false)
                                        .withClick(R.id.tvCancel, {
                                            // Cancel only dismisses, and deleteItem keeps its last
                                            // value until the next delete tap replaces it.
                                            finishQuickPopup?.dismiss()
                                        })
                                        .withClick(R.id.tvDismiss, {
                                            // Confirm does not dismiss the popup; it stays open
                                            // until blackDelLiveData reports success. An entry
                                            // with a null id sends no request.
                                            deleteItem?.id?.let {
                                                viewModel.delBlack(it.toInt())
                                            }
                                        })
                                )
                                .build()
                    }
                    finishQuickPopup?.showPopupWindow()
                }
            }
        }
    }

    var finishQuickPopup: QuickPopup? = null

    override fun initData() {
        viewModel.blacklist()
    }

    override fun initViewModel() {
        viewModel.blackListLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    // A null anywhere along response, data, data leaves the adapter unchanged.
                    it.response?.data?.data?.let {
                        myAdapter.setNewData(it.toMutableList())
                    }
                }
                else -> {}
            }
        })

        viewModel.blackDelLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    finishQuickPopup?.dismiss()
                    // The refresh passes true, unlike the first load in initData, and its result
                    // arrives through the blackListLiveData observer above.
                    viewModel.blacklist(true)
                }
                else -> {}
            }
        })
    }

}
