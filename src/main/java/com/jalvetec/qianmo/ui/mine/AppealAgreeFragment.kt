/*
 * Shows the progress of an appeal for either an order or a notice, chosen by the type argument
 * (below 3 is an order, otherwise a notice), and lets the user withdraw it. initData asks
 * OrderViewModel for the details. The observer on appealDetailLiveData fills the views, stores
 * order_id and restarts a one-second countdown formatted by buildDate. The cancel button opens a
 * popup whose confirm calls the matching cancel method, and that method's observer then navigates
 * away and finishes the activity. order_id and countdownDisposable carry state between loads,
 * clicks and teardown.
 */
package com.jalvetec.qianmo.ui.mine

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.ImgAdapter
import com.jalvetec.qianmo.entity.order.AppealUserEntity
import com.jalvetec.qianmo.popup.AppealPopupWindow
import com.jalvetec.qianmo.ui.home.MineCircularActivity
import com.jalvetec.qianmo.utils.loadCircleImage
import com.jalvetec.qianmo.utils.loadRoundImage
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.OrderViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * description:申诉同意
 */
class AppealAgreeFragment() :
    ViewModelFragment<OrderViewModel>(R.layout.fragment_appeal_agree) {

    // Kept in the arguments, so a fragment that the system re-creates (after a rotation or a
    // restored process) through the constructor without arguments still has them.
    constructor(orderNumber: String, type: Int, appeal_status: Int) : this() {
        arguments = Bundle().apply { putString("orderNumber", orderNumber); putInt("type", type); putInt("appeal_status", appeal_status) }
    }

    /**
     * Each getter reads the arguments on every access. requireArguments throws if none were set,
     * and the !! throws if orderNumber is absent.
     */
    val orderNumber get() = requireArguments().getString("orderNumber")!!
    val type get() = requireArguments().getInt("type")
    val appeal_status get() = requireArguments().getInt("appeal_status")

    /**
     * The provider is keyed on this fragment, so the ViewModel and its LiveData belong to this
     * fragment alone and are not shared with the host activity.
     */
    override fun setViewModel() =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE))[OrderViewModel::class.java]

    /**
     * Held as a field rather than created in initUI, so the same adapter instance is handed to the
     * RecyclerView and filled by the detail observer.
     */
    private val imgAdapter = ImgAdapter()

    /**
     * Starts at 0 and is replaced on every successful detail load. The cancel button passes it to
     * the popup.
     */
    var order_id: Int? = 0

    private var countdownDisposable: Disposable? = null

    // 撤销窗口
    private val appealPopupWindow by lazy {
        AppealPopupWindow(requireContext()) {
            if (type < 3) {
                viewModel.orderAppealCancel(it)
            } else {
                viewModel.noticeAppealCancel(it)
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads whenever the fragment is shown again through a show/hide transaction, so the
        // progress and countdown reflect the server's current state.
        if (!hidden) {
            initData()
        }
    }

    override fun onDestroyView() {
        // Disposed before the view is torn down, because each tick calls requireView, which throws
        // once the fragment has no view.
        countdownDisposable?.dispose()
        super.onDestroyView()
    }

    override fun initUI() {
        requireView().findViewById<RecyclerView>(R.id.rvImg).apply {
            addItemDecoration(
                GridItemDecoration(
                    0,
                    ScreenUtil.dip(requireContext(), 14)
                )
            )
            // Three image columns; the adapter receives its list only when the detail response
            // arrives.
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = imgAdapter
        }
        requireView().findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            order_id?.let { orderId ->
                appealPopupWindow.setData(
                    orderId,
                    getString(R.string.popup_appeal_cancel_hint),
                    getString(R.string.confirm_cancel_appeal)
                )
            }
            appealPopupWindow.showPopupWindow()

        }
    }

    override fun initData() {
        // For notices, orderNumber must hold a decimal integer, since toInt throws otherwise.
        if (type < 3) {
            viewModel.orderRights(orderNumber, type)
        } else {
            viewModel.appealInfo(orderNumber.toInt())
        }
    }

    override fun initViewModel() {
        viewModel.appealDetailLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.let { data ->
                    order_id = if (data.order_id != null) {
                        data.order_id
                    } else {
                        orderNumber.toInt()
                    }
                    // Status 1 and 2 name the party who must act next and show their avatar.
                    // Statuses 3 to 5 only change the progress text, and any other value leaves
                    // the views as they were.
                    when (data.status) {
                        1 -> {
                            requireView().findViewById<TextView>(R.id.tvHandleProgress).text =
                                "等待${data.model_name}处理"
                            requireView().findViewById<TextView>(R.id.tvHandleName).text =
                                data.model_name
                            requireView().findViewById<ImageView>(R.id.ivHandleAvatar)
                                .loadCircleImage("${data.model_avatar}")
                        }

                        2 -> {
                            requireView().findViewById<TextView>(R.id.tvHandleProgress).text =
                                "等待${data.user_name}处理"
                            requireView().findViewById<TextView>(R.id.tvHandleName).text =
                                data.user_name
                            requireView().findViewById<ImageView>(R.id.ivHandleAvatar)
                                .loadCircleImage("${data.user_avatar}")
                        }

                        3 -> {
                            requireView().findViewById<TextView>(R.id.tvHandleProgress).text =
                                "维权已关闭"
                        }
                        4 -> {
                            requireView().findViewById<TextView>(R.id.tvHandleProgress).text =
                                "申诉已完成"
                        }
                        5 -> {
                            requireView().findViewById<TextView>(R.id.tvHandleProgress).text =
                                "已申请客服介入"
                        }
                    }
                    // The countdown is driven by the tick count: after n emissions the shown value
                    // is countdown minus n, starting from countdown minus 0 at the first tick one
                    // second in. The interval completes once the value reaches zero, and is
                    // disposed on reload or when the view goes away.
                    val countdown = data.countdown
                    countdownDisposable?.dispose()
                    // With countdown 5 the ticks show 5, 4, 3, 2, 1, 0, and takeUntil lets the 0
                    // through before completing. If countdown is null, map yields null, which
                    // RxJava 2 turns into an error, so the stream ends in the empty error handler
                    // and no text is set.
                    countdownDisposable = Observable.interval(1, TimeUnit.SECONDS) //每秒发射一次
                        .subscribeOn(Schedulers.io())       //指定上游线程为IO线程
                        .observeOn(AndroidSchedulers.mainThread())    //回调到主线程给控件赋值
                        .map { aLong ->          //每一次发射,都能够收到一个aLong
                            //根据发射的次数与countdown,得到剩余的秒数
                            countdown?.minus(aLong)
                        }
                        .takeUntil { left -> (left ?: 0) <= 0 }
                        .subscribe({

                            requireView().findViewById<TextView>(R.id.tvSurplusTime)
                                .text = it?.let { it1 -> buildDate(it1) }
                        }, {

                        })
                    // Only the first entry of process is shown; an empty list makes it[0] throw.
                    data.process?.let {
                        val entity: AppealUserEntity = it[0]
                        // setNewData replaces rather than appends, so a reload does not duplicate
                        // images.
                        imgAdapter.setNewData(entity.images.toMutableList())
                        requireView().findViewById<ImageView>(R.id.ivAvatar)
                            .loadRoundImage("${entity.avatar}")
                        requireView().findViewById<TextView>(R.id.tvName).text = entity.nickname
                        requireView().findViewById<TextView>(R.id.tvTime).text =
                            entity.create_time

                        requireView().findViewById<TextView>(R.id.tvLaunchTime).text =
                            "${entity.nickname}于${entity.create_time}发起了申诉退款"
                        requireView().findViewById<TextView>(R.id.tvAppealCause).text =
                            "申诉原因： ${entity.content}"
                        requireView().findViewById<TextView>(R.id.tvRefundNumber).text =
                            "申请退款数量：${data.appeal_refund_gif}模币"
                    }
                }
            }
        })
        // Each success branch opens the appellant's own list and closes the current activity so
        // the finished appeal is not shown again.
        viewModel.noticeAppealCancelLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                toast("通告申诉取消成功")
                startActivity(Intent(requireContext(), MineCircularActivity::class.java).singleTop())
                requireActivity().finish()
            }
        })
        // The order branch goes to MyOrderActivity instead of MineCircularActivity; otherwise it
        // follows the same toast, navigate and finish sequence.
        viewModel.orderAppealCancelLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                toast("订单申诉取消成功")
                MyOrderActivity.start(requireContext(), 1)
                requireActivity().finish()
            }
        })
    }

    /**
     * Formats a number of seconds as zero-padded hours, minutes and seconds. For example, 3725
     * gives hour 1, minute 2 and second 5, so the result is "01:02:05".
     */
    fun buildDate(totalSecond: Long): SpannedString {
        val sb = SpannableStringBuilder() //大小
        val sizeSpan = RelativeSizeSpan(1.25f)
        // start1 and end1 are both read while the builder is still empty, so both are 0 and each
        // span below covers the whole text.
        val start1 = sb.length
        val color = ForegroundColorSpan(Color.parseColor("#C19250"))
        val end1 = sb.length
        // Hours are not capped at 24. For example, 90000 seconds gives 25 hours and the text
        // "25:00:00".
        val hour = totalSecond / 3600
        val minute = totalSecond % 3600 / 60
        val second = totalSecond % 3600 % 60
        // Padding only adds a 0 before single digits, so hours of 100 or more print three or more
        // digits.
        if (hour < 10) {
            sb.append("0")
            sb.append("$hour").append(":")
        } else {
            sb.append("$hour").append(":")
        }
        if (minute < 10) {
            sb.append("0")
            sb.append("$minute").append(":")
        } else {
            sb.append("$minute").append(":")
        }
        if (second < 10) {
            sb.append("0")
            sb.append("$second")
        } else {
            sb.append("$second")
        }
        // SPAN_INCLUSIVE_EXCLUSIVE makes the spans grow with text inserted at their start but not
        // at their end, which does not matter here because the builder is not edited after this
        // point.
        sb.setSpan(color, end1, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        sb.setSpan(sizeSpan, start1, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // Returns an immutable copy, so later changes to sb could not alter text already shown.
        return SpannedString(sb)
    }

}
