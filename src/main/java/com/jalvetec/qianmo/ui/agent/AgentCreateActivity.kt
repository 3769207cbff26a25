/*
 * Shows either the agent application screen or the agent group creation screen, chosen by the
 * integer extra that start puts on the intent. Every later read of that extra defaults to 1.
 * initUI sets up the views for that type and wires the buttons, initData sends the beAgent and
 * shareInfo requests, and initViewModel observes their results along with createAgent's. A
 * successful beAgent fills the HTML intro, the invite counters and a padded member grid, and a
 * successful createAgent opens CheckStandActivity. The invite button reads the latest shareInfo
 * value only when tapped.
 */
package com.jalvetec.qianmo.ui.agent

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.AgentMemberAdapter
import com.jalvetec.qianmo.entity.home.BeAgentEntity
import com.jalvetec.qianmo.popup.SharePopupWindow
import com.jalvetec.qianmo.ui.home.CheckStandActivity
import com.jalvetec.qianmo.ui.web.WebViewActivity
import com.jalvetec.qianmo.utils.ShareUtils
import com.jalvetec.qianmo.utils.init
import com.jalvetec.qianmo.utils.loadFullScreenHtml
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.AgentViewModel
import kotlinx.android.synthetic.main.activity_create_agent.*
import java.math.BigDecimal

class AgentCreateActivity :
        ViewModelActivity<AgentViewModel>(R.layout.activity_create_agent) {
    /**
     * Attached to rvMember in initUI and given a new list each time the beAgent observer succeeds.
     */
    private val memberAdapter = AgentMemberAdapter()

    override fun statusTitleBar(): View = findViewById(R.id.titleBarAgent)

    override fun setViewModel(): AgentViewModel {
        // The provider is scoped to this activity, so a configuration change reuses the same
        // AgentViewModel and its LiveData values.
        val factory = ViewModelProvider.AndroidViewModelFactory(application)
        return ViewModelProvider(this, factory).get(AgentViewModel::class.java)
    }

    override fun initUI() {
        val type = intent.getIntExtra(EXTRA_TYPE, 1)
        // Only 1 and 2 are handled; any other value leaves the title, the group-name views and the
        // button text as the layout defines them.
        when (type) {
            1 -> {
                titleBarAgent.setTitleTextContent(getString(R.string.be_agent))
                tvAgentGroupTitle.visibility = View.GONE
                etAgentGroupName.visibility = View.GONE
                tvCreate.text = getString(R.string.create_agent_group_now_1)
            }
            2 -> {
                titleBarAgent.setTitleTextContent(getString(R.string.create_agent_group))
                tvAgentGroupTitle.visibility = View.VISIBLE
                etAgentGroupName.visibility = View.VISIBLE
                tvCreate.text = getString(R.string.create_agent_group_now)
            }
        }
        // Nine cells per row; the beAgent observer pads user_list so that unfilled invite slots
        // still take grid cells.
        rvMember.layoutManager = GridLayoutManager(rvMember.context, 9)
        rvMember.adapter = memberAdapter
        val margin = ScreenUtil.dip(rvMember.context, 10)
        rvMember.addItemDecoration(GridItemDecoration(0, margin))
        webView.init()
        tvCreate.setOnClickListener {
            // The group name is sent for both types, so type 1 sends the text of the hidden field.
            viewModel.createAgent(intent.getIntExtra(EXTRA_TYPE, 1), etAgentGroupName.text.toString())
        }
        tvRule.setOnClickListener {
            // Type 1 opens WebViewActivity with 3; every other type, unknown ones included, uses
            // 4.
            val t = intent.getIntExtra(EXTRA_TYPE, 1)
            if (t == 1) {
                WebViewActivity.start(this, 3)
            } else {
                WebViewActivity.start(this, 4)
            }
        }
        // 邀请
        tvInvite.setOnClickListener {
            // The tap does nothing until shareInfo has produced a response with data.
            viewModel.shareInfoLiveData.value?.let { l ->
                l.response?.data?.let { data ->
                    SharePopupWindow(this@AgentCreateActivity) {
                        // The popup reports the chosen target as an index; 0 and 1 both call
                        // shareUrlToWeChat and differ only in the boolean, and other indexes are
                        // ignored.
                        when (it) {
                            0 -> ShareUtils.shareUrlToWeChat(this@AgentCreateActivity, data, true)

                            1 -> ShareUtils.shareUrlToWeChat(this@AgentCreateActivity, data, false)

                            2 -> ShareUtils.shareToQQ(this@AgentCreateActivity, data)

                            3 -> ShareUtils.shareToQZone(this@AgentCreateActivity, data)

                            4 -> ShareUtils.shareToWb(this@AgentCreateActivity, data)

                            5 -> ShareUtils.shareToAp(this@AgentCreateActivity, data)
                        }
                    }.showPopupWindow()
                }
            }
        }
    }

    override fun initData() {
        // The type goes out as a String here, while createAgent takes it as an Int.
        viewModel.beAgent(intent.getIntExtra(EXTRA_TYPE, 1).toString())
        viewModel.shareInfo(5, null)
    }

    override fun initViewModel() {
        viewModel.run {
            beAgentLiveData.observe(this@AgentCreateActivity, Observer {
                // Status is reported for every emission; the views below change only on SUCCESS.
                handlerResponseStatus(it.status, it.statusTip)
                if (it.status == HttpResponseStatus.Status.SUCCESS) {
                    it.response?.data?.let { data ->
                        data.introduction?.let { html ->
                            webView.loadFullScreenHtml(html)
                        }
                        when (intent.getIntExtra(EXTRA_TYPE, 1)) {
                            1 -> tvNumber.text =
                                    getString(R.string.agent_format_model, data.reach_invite_number)

                            2 -> tvNumber.text = getString(R.string.agent_format, data.reach_invite_number)
                        }
                        // If reached is greater than needed, the remaining count shows 0;
                        // otherwise it is needed minus reached, so 10 needed and 4 reached shows
                        // 6, and equal counts show 0.
                        if (data.reach_invite_number?.toInt()!! > data.need_invite_number?.toInt()!!) {
                            tvNote.text = getString(R.string.agent_format_2, "0")
                        } else {
                            tvNote.text = getString(R.string.agent_format_2, BigDecimal(data.need_invite_number)
                                    .subtract(BigDecimal(data.reach_invite_number)))
                        }
                        memberAdapter.run {
                            val users = data.user_list
                            // pad the list with empty entries up to the required invite count
                            data.need_invite_number?.let { num ->
                                val need = num.toInt()
                                // users is data.user_list itself, so the blank BeAgentEntity items
                                // are appended to the response object. For example, 3 members with
                                // a need of 9 adds 6 blanks, giving 9 cells; lists already at or
                                // above the need stay unchanged.
                                if (users.size < need) {
                                    val t = need - users.size
                                    for (i in 0 until t) {
                                        users.add(BeAgentEntity())
                                    }
                                }
                            }
                            setNewData(users)
                        }
                    }
                }
            })
            createAgentLiveData.observe(this@AgentCreateActivity, Observer {
                handlerResponseStatus(it.status, it.statusTip)
                if (it.status == HttpResponseStatus.Status.SUCCESS) {
                    it.response?.data?.let { data ->
                        // 购买
                        CheckStandActivity.open(this@AgentCreateActivity, data.money
                                ?: "0", data.order_number
                                ?: "", 3, data.countdown ?: 0)
                    }
                }
            })
            shareInfoLiveData.observe(this@AgentCreateActivity, Observer {
                // Share data is not shown here; only its status is reported, and the invite click
                // reads the value later.
                handlerResponseStatus(it.status, it.statusTip)
            })
        }
    }

    companion object {
        private const val EXTRA_TYPE = "type"

        // type 1-申请代理 2-成为创建代理群
        fun start(activity: Activity, type: Int) {
            activity.startActivity(
                    Intent(activity, AgentCreateActivity::class.java).putExtra(EXTRA_TYPE, type).singleTop()
            )
        }
    }
}
