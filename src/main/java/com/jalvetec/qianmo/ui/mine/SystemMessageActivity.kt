/*
 * Shows the user's message reminders in a list that supports pull-to-refresh and load-more, with
 * data coming from MineModel. initUI wires refresh to viewModel.myMsg(true) and load-more to
 * viewModel.myMsg(false), and onResume also calls myMsg(true). initViewModel observes
 * myMsgLiveData, closes the matching refresh or load-more state, and then replaces or appends the
 * adapter's data. A banner asking the user to enable notifications is shown only while system
 * notifications are disabled. Tapping an item marks an unread message as read and opens a page
 * chosen by the message's scene code.
 */
package com.jalvetec.qianmo.ui.mine

import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.SystemMessageAdapter
import com.jalvetec.qianmo.ui.home.MineCircularActivity
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.MineModel

/**
 * 我的->消息提醒
 */
class SystemMessageActivity : ViewModelActivity<MineModel>(R.layout.activity_system_message) {

    /**
     * The click handler and the observer both use this adapter, and item clicks index into its
     * data list.
     */
    private val myAdapter = SystemMessageAdapter()

    override fun setViewModel() = ViewModelProvider(
        this,
        ViewModelProvider.AndroidViewModelFactory(application)
    ).get(MineModel::class.java)

    override fun statusTitleBar(): View = findViewById<TitleBar>(R.id.titleSystemMessage)

    override fun initUI() {
        findViewById<RecyclerView>(R.id.rvSystemMessage).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvSystemMessage).adapter = myAdapter
        findViewById<SmartRefreshLayout>(R.id.refreshMessage).setOnRefreshListener {
            // Each request's result is applied according to the response's loadMore flag, not
            // according to which listener fired.
            viewModel.myMsg(true)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshMessage).setOnLoadMoreListener {
            viewModel.myMsg(false)
        }
        // Load-more stays off while the list does not fill the screen, so a short list can only be
        // refreshed.
        findViewById<SmartRefreshLayout>(R.id.refreshMessage).setEnableLoadMoreWhenContentNotFull(
            false
        )
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // Closing the banner only hides it; the notification setting itself is left unchanged.
            findViewById<LinearLayout>(R.id.viewNotificationHint).visibility = View.GONE
        }
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            findViewById<LinearLayout>(R.id.viewNotificationHint).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.viewNotificationHint).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvHint).text = SpannedString(SpannableStringBuilder().apply {
                append(getString(R.string.major_notice))
                // The span start is read as length before notice_set is appended, and the end is
                // the length after. For example, a 10-character major_notice and a 4-character
                // notice_set give a span from 10 to 14, so only the appended text is coloured.
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this@SystemMessageActivity,
                    R.color.orange_9d)),
                    length,
                    append(getString(R.string.notice_set)).length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            })
        }
        // The id is passed on only when is_read is 0, so read messages, or messages with a null
        // id, reach the empty null branch and skip msgRead.
        myAdapter.setOnItemClickListener { _, _, i ->
            when (if (myAdapter.data[i].is_read == 0) myAdapter.data[i].id else null) {
                null -> {
                }
                else -> viewModel.msgRead(myAdapter.data[i].id ?: return@setOnItemClickListener)
            }
            // Open the page that belongs to the message scene
            when (myAdapter.data[i].scene) {
                1, 2 -> MeetOrderActivity.start(this, 1)
                6 -> startActivity(singleTop(Intent(this, MyUrgentCryActivity::class.java)))
                13 -> ModelCertifiedActivity.update(this)
                14 -> ModelCertifiedActivity.start(this)
                15, 16 -> MeetOrderActivity.start(this, 1)
                18 -> MyAnnounceActivity.start(this, 1)
                24, 30 -> MyOrderActivity.start(this, 1)
                27, 29 -> MyEssayActivity.start(this, 2)
                26, 28 -> MyEssayActivity.start(this, 1)
                25, 31 -> MyAnnounceActivity.start(this, 1)
                23 -> MeetOrderActivity.start(this, 1)
                22 -> startActivity(singleTop(Intent(this, MyPurseActivity::class.java)))
                11, 12 -> startActivity(singleTop(Intent(this, ModelTrendsActivity::class.java)))
                10, 17, 19 -> startActivity(singleTop(Intent(this, MyPurseActivity::class.java)))
                9 -> startActivity(singleTop(Intent(this, MineCircularActivity::class.java)))
                8 -> MyOrderActivity.start(this, 1)
                // Scene 99 opens the detail page only when title, create_time and content are all
                // non-null; otherwise the handler returns without navigating. Scene codes not
                // listed here do nothing.
                99 -> MessageDetailActivity.start(
                    this,
                    myAdapter.data[i]?.title ?: return@setOnItemClickListener,
                    myAdapter.data[i]?.create_time ?: return@setOnItemClickListener,
                    myAdapter.data[i]?.content ?: return@setOnItemClickListener
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The first page is reloaded every time the screen resumes, not just on first display.
        viewModel.myMsg(true)
    }

    override fun initViewModel() {
        viewModel.myMsgLiveData.observe(this) {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    with(it.response ?: return@observe) {
                        // The refresh or load-more state is closed before the data changes. When
                        // hasMore is false, the footer is set to no-more-data, which stops further
                        // load-more calls.
                        when (loadMore) {
                            false -> findViewById<SmartRefreshLayout>(R.id.refreshMessage).finishRefresh()
                            true -> when (hasMore) {
                                true -> findViewById<SmartRefreshLayout>(R.id.refreshMessage).finishLoadMore()
                                false -> findViewById<SmartRefreshLayout>(R.id.refreshMessage).finishLoadMoreWithNoMoreData()
                            }
                        }
                        when (loadMore) {
                            // A null page is appended as an empty list, while a refresh passes
                            // data?.data to setNewData unchanged, even when it is null.
                            true -> myAdapter.addData(data?.data ?: emptyList())
                            false -> myAdapter.setNewData(data?.data)
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    // A failure does not say which request failed, so both the refresh and the
                    // load-more states are ended as failed.
                    findViewById<SmartRefreshLayout>(R.id.refreshMessage).finishRefresh(false)
                    findViewById<SmartRefreshLayout>(R.id.refreshMessage).finishLoadMore(false)
                }
                else -> {
                }
            }
        }
    }
}
