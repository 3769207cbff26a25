/*
 * Lists the user's hurry entries with pull-to-refresh and load-more paging, plus a one-second
 * ticker that raises the adapter's countdown and redraws every row. Row taps either open a model
 * detail page, start a video call, or open a P2P chat, logging into NIM first when the client is
 * not logged in. The ticker is first posted in initData and removed in onStop. onRestart adds the
 * seconds spent away and reposts it, so only one chain runs at a time. hurryLiveData results
 * replace or append adapter data depending on the response's loadMore flag, and any
 * callStatusSubscribe emission reloads the list.
 */
package com.jalvetec.qianmo.ui.mine

import android.os.Handler
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.nim.avchatkit.activity.AVChatActivity
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.avchat.constant.AVChatType
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.UrgentCryAdapter
import com.jalvetec.qianmo.entity.mine.HurryEntity
import com.jalvetec.qianmo.ui.home.ModelDetailActivity
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.vm.MineModel
import kotlinx.android.synthetic.main.activity_my_urgent_cry.*

class MyUrgentCryActivity : ViewModelActivity<MineModel>(R.layout.activity_my_urgent_cry) {

    override fun setViewModel(): MineModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))[MineModel::class.java]
    }

    override fun statusTitleBar(): View {
        return titleUrgentCry
    }

    override fun initUI() {

        // Pull-to-refresh passes true, while initData and the load-more listener call hurryList
        // with no argument.
        refreshHurry.setOnRefreshListener {
            viewModel.hurryList(true)
        }

        rvUrgentCry.layoutManager = LinearLayoutManager(this)
        rvUrgentCry.adapter = myAdapter

        myAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as HurryEntity
            when (view.id) {
                R.id.ivAvatar -> {
                    // Rows without a user_id do nothing on avatar tap.
                    item.user_id?.let {
                        ModelDetailActivity.open(this, it.toInt())
                    }
                }
                R.id.tvState -> {
                    // Status 0 starts a video call with the item's id and video_cost, while -1 and
                    // 1 open a chat; any other status ignores the tap.
                    when (item.status) {
                        0 -> {
                            AVChatActivity.outgoingCall(this, item.yx_accid, UserInfoHelper.getUserDisplayName(item.yx_accid),
                                    AVChatType.VIDEO.value, 1, 1000, item?.id.toString(), item.video_cost)
                        }
                        -1, 1 -> {
                            // Without an accid the click handler returns early and nothing opens.
                            val accid = item.yx_accid ?: return@setOnItemChildClickListener
                            if (NIMClient.getStatus() == StatusCode.LOGINED) {
                                NimUIKit.startP2PSession(this, accid)
                            } else {
                                // When no stored user exists, nothing happens; login failures are
                                // also silently ignored.
                                val user = AccountManager.getUserInfo()
                                if (user != null) {
                                    val info = LoginInfo(user.yx_accid, user.yx_token)
                                    NimUIKit.login(info, object : RequestCallback<LoginInfo> {
                                        override fun onSuccess(param: LoginInfo?) {
                                            // Inside the callback object, plain this is the
                                            // callback, so the activity is named explicitly.
                                            NimUIKit.startP2PSession(this@MyUrgentCryActivity, accid)
                                        }

                                        override fun onFailed(code: Int) {
                                        }

                                        override fun onException(exception: Throwable?) {
                                        }

                                    })
                                }
                            }
                        }
                    }
                }
                // The call icon opens the same chat flow as statuses -1 and 1, whatever the item's
                // status.
                R.id.ivCall -> {
                    val accid = item.yx_accid ?: return@setOnItemChildClickListener
                    if (NIMClient.getStatus() == StatusCode.LOGINED) {
                        NimUIKit.startP2PSession(this, accid)
                    } else {
                        val user = AccountManager.getUserInfo()
                        if (user != null) {
                            val info = LoginInfo(user.yx_accid, user.yx_token)
                            NimUIKit.login(info, object : RequestCallback<LoginInfo> {
                                override fun onSuccess(param: LoginInfo?) {
                                    NimUIKit.startP2PSession(this@MyUrgentCryActivity, accid)
                                }

                                override fun onFailed(code: Int) {
                                }

                                override fun onException(exception: Throwable?) {
                                }

                            })
                        }
                    }
                }
            }
        }
    }

    override fun initData() {
        viewModel.hurryList()
        // Zero delay makes the first tick run on the next loop pass, raising countdown by 1
        // straight away.
        handler.postDelayed(countDown, 0)
    }

    override fun onStop() {
        super.onStop()
        // Removing the callback here stops the self-reposting runnable, which otherwise keeps the
        // activity and adapter alive. It is restarted in onRestart when returning from another
        // screen.
        handler.removeCallbacks(countDown)
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so the
        // gap measured in onRestart is real elapsed time.
        stoppedAt = SystemClock.elapsedRealtime()
    }

    override fun onRestart() {
        super.onRestart()
        // The seconds spent on other screens are counted before the tick resumes.
        myAdapter.countdown = myAdapter.countdown + (SystemClock.elapsedRealtime() - stoppedAt) / 1000
        // Removing any pending tick before posting keeps a single chain, so countdown never
        // advances twice per second.
        handler.removeCallbacks(countDown)
        handler.postDelayed(countDown, 1000L)
    }

    override fun initViewModel() {
        viewModel.hurryLiveData.observe(this, Observer {
            when (it.status) {
                HttpResponseStatus.Status.START -> {
                }
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.let { response ->
                        if (!response.loadMore) {
                            refreshHurry.finishRefresh()
                        } else {
                            if (response.hasMore) {
                                myAdapter.loadMoreModule?.loadMoreComplete()
                            } else {
                                myAdapter.loadMoreModule?.loadMoreEnd()
                            }
                        }
                        if (response.loadMore) {
                            response?.data?.data?.let { data ->
                                myAdapter.addData(data)
                            }
                        } else {
                            // A first-page result replaces all rows; load-more results are
                            // appended only when the list is non-null.
                            myAdapter.setNewData(response.data?.data)
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // The failure is routed by page number: past page 1 it counts as a load-more
                    // failure, otherwise as a failed refresh.
                    if (viewModel.page > 1) {
                        myAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        refreshHurry.finishRefresh(false)
                    }
                }
            }
        })
        viewModel.callStatusSubscribe().observe(this, Observer {
            // The emitted value is ignored; every emission reloads the list from the start.
            viewModel.hurryList(true)
        })
    }

    // The no-argument Handler binds to the constructing thread's looper, which is the main thread
    // for an activity, so ticks can touch views.
    private val handler = Handler()

    // When the screen was last stopped, so onRestart can add the time spent away.
    private var stoppedAt = 0L

    private val countDown = object : Runnable {
        override fun run() {
            // Reposting before the update keeps the one-second chain going each tick;
            // notifyDataSetChanged rebinds every row so all countdowns redraw.
            handler.postDelayed(this, 1000L)
            myAdapter.countdown = myAdapter.countdown + 1
            myAdapter.notifyDataSetChanged()
        }
    }

    private val myAdapter = UrgentCryAdapter().apply {

        // Load-more stays enabled from construction; loadMoreModule is nullable, so these calls
        // are skipped when it is absent.
        loadMoreModule?.isEnableLoadMore = true

        loadMoreModule?.setOnLoadMoreListener {
            viewModel.hurryList()
        }
    }
}
