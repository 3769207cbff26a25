/*
 * Builds an agent screen with three parts: a three-column cup grid and a board list, both filled
 * from one agent list, plus a flipping notice strip filled from latest news. initUI wires the
 * views and adapters, and initViewModel subscribes to the view model's LiveData. initData picks
 * the labels and backgrounds of the two action buttons from the current user's broker flags, then
 * requests both lists. Account and member-status change streams call initData again, so the
 * buttons and lists refresh when the user changes. The agent list is split by position: the first
 * three entries go to the cup with the first two swapped, and the rest go to the board.
 */
package com.jalvetec.qianmo.ui.agent

import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.view.ViewTreeObserver
import android.widget.AdapterViewFlipper
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.AgentBoardAdapter
import com.jalvetec.qianmo.adapter.AgentCupAdapter
import com.jalvetec.qianmo.entity.home.AgentListEntity
import com.jalvetec.qianmo.entity.home.NoticeAdapter
import com.jalvetec.qianmo.ui.mine.UserModelActivity
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.vm.AgentViewModel

class AgentFragment : ViewModelFragment<AgentViewModel>(R.layout.fragment_agent) {
    /**
     * The three adapters are created with the fragment; the observers only replace their data, so
     * the adapters persist across repeated initData runs.
     */
    private val cupAdapter = AgentCupAdapter()
    private val boardAdapter = AgentBoardAdapter()
    private val noticeAdapter = NoticeAdapter()

    override fun setViewModel(): AgentViewModel {
        // The factory is built over the application instance and scoped to this fragment, so the
        // view model outlives configuration changes of the fragment.
        val factory =
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        return ViewModelProvider(this, factory)[AgentViewModel::class.java]
    }

    override fun initUI() {
        val viewAgentCup = requireView().findViewById<ImageView>(R.id.viewAgentCup)
        // Waits for a layout pass because measuredHeight is zero before one. The cup grid is then
        // set to half the cup image's height, so an image measured at 600 px gives a 300 px grid.
        // The listener removes itself, so this sizing runs only once.
        viewAgentCup.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                requireView().findViewById<RecyclerView>(R.id.rvCup).layoutParams.height =
                    requireView().findViewById<ImageView>(R.id.viewAgentCup).measuredHeight / 2
                requireView().findViewById<ImageView>(R.id.viewAgentCup).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rvCup).apply {
            // Three columns match the three cup slots that the agent list observer fills.
            layoutManager = GridLayoutManager(context, 3)
            adapter = cupAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.rvBoard).apply {
            val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            // If getDrawable returns null, the decoration keeps the divider it took from the
            // theme.
            val drawable = context.getDrawable(R.drawable.divider_vertical_20)
            drawable?.let {
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                itemDecoration.setDrawable(drawable)
            }
            addItemDecoration(itemDecoration)
            layoutManager = LinearLayoutManager(context)
            adapter = boardAdapter
        }
        requireView().findViewById<AdapterViewFlipper>(R.id.flipper).apply {
            adapter = noticeAdapter
            // Both casts require the animator resources to inflate to ObjectAnimator; any other
            // animator type throws ClassCastException here.
            inAnimation = AnimatorInflater.loadAnimator(context, R.animator.animator_notice_show) as ObjectAnimator
            outAnimation = AnimatorInflater.loadAnimator(context, R.animator.animator_notice_dismiss) as ObjectAnimator
        }
        // The title row is inflated without a parent, so the layout_* attributes on its root are
        // not applied. It sits above the board entries, which start at agent list index 3.
        boardAdapter.setHeaderView(layoutInflater.inflate(R.layout.item_agent_board_title, null))
        // The user is read on each click, not at setup. Brokers (either flag equal to 1) open
        // UserModelActivity with 1, and others open AgentCreateActivity with 2. With no user, a
        // toast asks for login.
        requireView().findViewById<TextView>(R.id.tvAgentFirst).setOnClickListener {
            AccountManager.getUserInfo()?.let {
                if (it.is_broker == 1 || it.is_brokers == 1) {
                    UserModelActivity.start(requireContext(), 1)
                } else {
                    AgentCreateActivity.start(requireActivity(), 2)
                }
            } ?: toast("请先进行登录")
        }
        // This mirrors the first button with the codes swapped: brokers get 2 and others get 1.
        requireView().findViewById<TextView>(R.id.tvAgentSecond).setOnClickListener {
            AccountManager.getUserInfo()?.let {
                if (it.is_broker == 1 || it.is_brokers == 1) {
                    UserModelActivity.start(requireContext(), 2)
                } else {
                    AgentCreateActivity.start(requireActivity(), 1)
                }
            } ?: toast("请先进行登录")
        }
        cupAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                else -> {

                }
            }
        }
        boardAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                else -> {

                }
            }
        }
    }

    override fun initData() {
        // The branches differ only in labels and backgrounds, and every branch requests both the
        // agent list and the latest news. A null user gets the same create-group and become-agent
        // labels as a logged-in non-broker.
        when (val userInfo = AccountManager.getUserInfo()) {
            null -> {
                requireView().findViewById<TextView>(R.id.tvAgentFirst).apply {
                    text = getString(R.string.create_agent_group)
                }
                requireView().findViewById<TextView>(R.id.tvAgentFirst).setBackgroundResource(R.drawable.ic_create_agent)
                requireView().findViewById<TextView>(R.id.tvAgentSecond).apply {
                    text = getString(R.string.be_agent)
                }
                requireView().findViewById<TextView>(R.id.tvAgentSecond).setBackgroundResource(R.drawable.ic_tobe_agent)
                viewModel.agentList()
                viewModel.latestNews()
            }
            else -> {
                // Brokers see their users and their model in place of the create and join actions.
                if (userInfo.is_broker == 1 || userInfo.is_brokers == 1) {
                    requireView().findViewById<TextView>(R.id.tvAgentFirst).apply {
                        text = getString(R.string.my_users)
                    }
                    requireView().findViewById<TextView>(R.id.tvAgentFirst).setBackgroundResource(R.drawable.ic_my_junior)
                    requireView().findViewById<TextView>(R.id.tvAgentSecond).apply {
                        text = getString(R.string.my_model)
                    }
                    requireView().findViewById<TextView>(R.id.tvAgentSecond).setBackgroundResource(R.drawable.ic_my_model_agent)
                    viewModel.agentList()
                    viewModel.latestNews()
                } else {
                    requireView().findViewById<TextView>(R.id.tvAgentFirst).apply {
                        text = getString(R.string.create_agent_group)
                    }
                    requireView().findViewById<TextView>(R.id.tvAgentFirst).setBackgroundResource(R.drawable.ic_create_agent)
                    requireView().findViewById<TextView>(R.id.tvAgentSecond).apply {
                        text = getString(R.string.be_agent)
                    }
                    requireView().findViewById<TextView>(R.id.tvAgentSecond).setBackgroundResource(R.drawable.ic_tobe_agent)
                    viewModel.agentList()
                    viewModel.latestNews()
                }
            }
        }
    }

    override fun initViewModel() {
        // Account changes re-run initData, so the labels follow the login state and both lists
        // reload.
        viewModel.accountChangeSubscribe().observe(viewLifecycleOwner) {
            initData()
        }
        viewModel.agentListLiveData.observe(viewLifecycleOwner) {
            // Status handling runs for every emission, including non-success ones, before the
            // success-only branch below.
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    // A missing or empty list leaves both adapters with their previous contents.
                    if (it.response != null && !it.response?.data.isNullOrEmpty()) {
                        val agentList = it.response!!.data
                        // With up to three entries, all of them go to the cup and the board keeps
                        // its old data. For example, [A,B,C] becomes [B,A,C] and [A,B] becomes
                        // [B,A].
                        if (agentList?.size!! <= 3) {
                            // The cup shows the top entry in the middle slot, so the first two are swapped
                            cupAdapter.setNewData(agentList.subList(0, agentList.size).toMutableList().apply {
                                if (size > 1) {
                                    val first = this[0]
                                    this[0] = this[1]
                                    this[1] = first
                                } else {
                                    // With a single entry, a blank AgentListEntity goes before
                                    // it, so that entry stands in the middle slot.
                                    add(0, AgentListEntity())
                                }
                            })
                        } else {
                            // With more than three entries, [A,B,C,D,E] puts [B,A,C] in the cup
                            // and [D,E] on the board. subList returns a view, so the swap also
                            // reorders positions 0 and 1 of agentList itself. The board slice
                            // starts at 3, so it is unaffected.
                            cupAdapter.setNewData(agentList.subList(0, 3).apply {
                                if (size > 1) {
                                    val first = this[0]
                                    this[0] = this[1]
                                    this[1] = first
                                } else {
                                    this[0] = AgentListEntity()
                                }
                            })
                            boardAdapter.setNewData(agentList.subList(3, agentList.size))
                        }
                    }
                }
                else -> {
                }
            }
        }
        viewModel.latestNewsLiveData.observe(viewLifecycleOwner) {
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    if (it.response != null && it.response?.data != null) {
                        // Any non-null list, even an empty one, replaces the notices, and each
                        // successful response starts the flipper again.
                        noticeAdapter.setData(it.response!!.data!!)
                        requireView().findViewById<AdapterViewFlipper>(R.id.flipper)?.startFlipping()
                    }
                }
                else -> {
                }
            }
        }
        // Member status changes re-run initData because the broker flags decide the button labels
        // and targets.
        viewModel.memberStatusChangeSubscribe().observe(viewLifecycleOwner) {
            initData()
        }
        viewModel.accountChangeSubscribe().observe(viewLifecycleOwner) {
            initData()
        }
    }
}
