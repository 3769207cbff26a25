package com.jalvetec.qianmo.ui.mine

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.AppealAdapter
import com.jalvetec.qianmo.entity.mine.RespondEntity
import com.jalvetec.qianmo.popup.AppealPopupWindow
import com.jalvetec.qianmo.ui.home.CircularPublishDetailActivity
import com.jalvetec.qianmo.utils.loadCircleImage
import com.jalvetec.qianmo.vm.OrderViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 *  @desc: 申诉拒绝
 */
class AppealRefuseFragment() :
    ViewModelFragment<OrderViewModel>(R.layout.fragment_appeal_refuse) {

    // Kept in the arguments, so a fragment that the system re-creates (after a rotation or a
    // restored process) through the constructor without arguments still has them.
    constructor(orderNumber: String, type: Int) : this() {
        arguments = Bundle().apply { putString("orderNumber", orderNumber); putInt("type", type) }
    }

    val orderNumber get() = requireArguments().getString("orderNumber")!!
    val type get() = requireArguments().getInt("type")

    private val myAdapter = AppealAdapter()
    val appealCancelPopupWindow by lazy {
        AppealPopupWindow(requireContext()) {
            if (type < 3) {
                viewModel.orderAppealCancel(it)
            } else {
                viewModel.noticeAppealCancel(it)
            }

        }
    }
    val appealPopupWindow by lazy {
        AppealPopupWindow(requireContext()) {
            if (type < 3) {
                viewModel.serviceIntervention(it)
            } else {
                viewModel.noticeIntervention(it)
            }
        }
    }

    var orderId: Int? = null
    var userName: String? = null
    var avatar: String? = null
    private var countdownDisposable: Disposable? = null

    override fun setViewModel(): OrderViewModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        ).get(OrderViewModel::class.java)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            initData()
        }
    }

    override fun onDestroyView() {
        countdownDisposable?.dispose()
        countdownDisposable = null
        super.onDestroyView()
    }

    override fun initUI() {
        requireView().findViewById<RecyclerView>(R.id.rvAppeal).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = myAdapter
        }
        requireView().findViewById<TextView>(R.id.tvOrderOne).setOnClickListener {
            //type 3有两个按钮时通知
            if (type == 2) {
                orderId?.let {
                    val entity = RespondEntity()
                    entity.order_id = it
                    entity.agree = 1
                    entity.reason = null
                    entity.certificate = arrayListOf()
                    viewModel.appealRespond(entity)
                }
                return@setOnClickListener
            } else if (type == 3) {
                val entity = RespondEntity()
                entity.order_id = orderNumber.toInt()
                entity.agree = 1
                entity.reason = null
                entity.certificate = arrayListOf()
                viewModel.noticeAppealRespond(entity)
                return@setOnClickListener
            }
            val string = requireView().findViewById<TextView>(R.id.tvOrderOne).text.toString()

            if (string == getString(R.string.platform_intervention)) {
                if (type < 3) {
                    viewModel.appealDetailLiveData.value?.response?.data?.order_id?.let { it ->
                        appealPopupWindow!!.setData(
                            it,
                            getString(R.string.platform_intervention_hint),
                            getString(R.string.confirm_cancel_appeal)
                        )
                    }
                } else {
                    viewModel.appealDetailLiveData.value?.response?.data?.id?.let { it ->
                        appealPopupWindow!!.setData(
                            it,
                            getString(R.string.platform_intervention_hint),
                            getString(R.string.confirm_cancel_appeal)
                        )
                    }
                }

                appealPopupWindow!!.showPopupWindow()
            } else if (string == getString(R.string.cancel_appeal)) {
                viewModel.appealDetailLiveData.value?.response?.data?.let { data ->
                    if (type < 3) {
                        data.order_id?.let { it ->
                            appealCancelPopupWindow!!.setData(
                                it,
                                getString(R.string.popup_appeal_cancel_hint),
                                getString(R.string.confirm_cancel_appeal)
                            )
                        }
                        appealCancelPopupWindow!!.showPopupWindow()
                    } else {
                        data.id?.let {
                            appealCancelPopupWindow!!.setData(
                                it,
                                getString(R.string.popup_appeal_cancel_hint),
                                getString(R.string.confirm_cancel_appeal)
                            )
                        }
                        appealCancelPopupWindow!!.showPopupWindow()
                    }
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tvOrderTwo).setOnClickListener {
            //type 1 和type 4 取消申诉
            if (type == 1 || type == 4) {
                viewModel.appealDetailLiveData.value?.response?.data?.let {
                    if (type < 3) {
                        viewModel.appealDetailLiveData.value?.response?.data?.order_id?.let { it ->
                            appealCancelPopupWindow!!.setData(
                                it,
                                getString(R.string.popup_appeal_cancel_hint),
                                getString(R.string.confirm_cancel_appeal)
                            )
                        }
                    } else {
                        viewModel.appealDetailLiveData.value?.response?.data?.id?.let { it ->
                            appealCancelPopupWindow!!.setData(
                                it,
                                getString(R.string.popup_appeal_cancel_hint),
                                getString(R.string.confirm_cancel_appeal)
                            )
                        }
                    }

                }
                appealCancelPopupWindow!!.showPopupWindow()
            } else if (type == 2 || type == 3) {//type 2 和type 3 拒绝申诉
                if (orderId != null && userName != null && avatar != null) {
                    RefusalAppealActivity.start(requireContext(), orderId!!, userName!!, avatar!!, type)
                }
            }
        }
    }

    override fun initData() {
        if (type < 3) {
            viewModel.orderRights(orderNumber, type)
        } else {
            viewModel.appealInfo(orderNumber.toInt())
        }
    }

    override fun initViewModel() {
        viewModel.appealDetailLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.let { data ->
                    if (type < 3) {
                        orderId = data.order_id//作为订单id
                        userName = data.user_name
                        avatar = data.user_avatar
                    } else {
                        orderId = orderNumber.toInt()//作为通知id
                        userName = data.user_name
                        avatar = data.user_avatar
                    }

                    myAdapter.setNewData(data.process.toMutableList())
                    myAdapter.removeAllHeaderView()
                    countdownDisposable?.dispose()
                    when (data.status) {
                        4 -> {
                            if (data.is_service_intervention == 1) {
                                val headView =
                                    layoutInflater.inflate(R.layout.item_adopt_top, null)
                                myAdapter.addHeaderView(headView, 0)
                                requireView().findViewById<ConstraintLayout>(R.id.clOne).visibility =
                                    View.GONE
                                headView.findViewById<ImageView>(R.id.ivAvatar)
                                    .loadCircleImage(data.user_avatar.toString())
                                headView.findViewById<TextView>(R.id.tvName).text =
                                    data.user_name
                                headView.findViewById<TextView>(R.id.tvTime).text =
                                    data.appeal_time
                                headView.findViewById<ImageView>(R.id.ivUserAvatar)
                                    .loadCircleImage(data.user_avatar.toString())
                                headView.findViewById<TextView>(R.id.tvUserName).text =
                                    data.user_name + "\n" + data.actual_refund_gif
                                headView.findViewById<ImageView>(R.id.ivModelAvatar)
                                    .loadCircleImage(data.model_avatar.toString())
                                headView.findViewById<TextView>(R.id.tvModelName).text =
                                    data.model_name + "\n" + data.actual_money_income
                                headView.findViewById<TextView>(R.id.tvFruit).text =
                                    "千模客服于${data.appeal_time}进行了判定，模特('${data.model_name}')退款'${data.actual_refund_gif}'模币，实际获得'${data.actual_money_income}'模币。"
                            } else {
                                val headView =
                                    layoutInflater.inflate(R.layout.item_appeal_refuse, null)
                                myAdapter.addHeaderView(headView, 0)
                                headView.findViewById<ImageView>(R.id.ivHandleAvatar)
                                    .loadCircleImage(data.model_avatar.toString())
                                headView.findViewById<TextView>(R.id.tvHandleName).text =
                                    data.model_name
                                headView.findViewById<TextView>(R.id.tvHandleProgress).text =
                                    data.model_name + "于" + data.appeal_time + "同意了退款"
                                headView.findViewById<TextView>(R.id.SurplusTime).visibility =
                                    View.GONE
                                headView.findViewById<TextView>(R.id.tvSurplusTime).visibility =
                                    View.GONE
                            }
                        }
                        2 -> {
                            requireView().findViewById<TextView>(R.id.tvOrderOne).text =
                                getString(R.string.platform_intervention)
                            requireView().findViewById<TextView>(R.id.tvOrderTwo).text =
                                getString(R.string.cancel_appeal)
                            val headView =
                                layoutInflater.inflate(R.layout.item_appeal_refuse, null)
                            myAdapter.addHeaderView(headView, 0)
                            requireView().findViewById<ConstraintLayout>(R.id.clOne).visibility =
                                View.VISIBLE
                            headView.findViewById<ImageView>(R.id.ivHandleAvatar)
                                .loadCircleImage(data.user_avatar.toString())
                            headView.findViewById<TextView>(R.id.tvHandleProgress).text =
                                "等待${data.user_name}处理"
                            headView.findViewById<TextView>(R.id.tvHandleName).text = data.user_name
                            val tvSurplusTime =
                                headView.findViewById<TextView>(R.id.tvSurplusTime)
                            val countdown = data.countdown
                            countdownDisposable = Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .map { aLong ->
                                    countdown?.minus(aLong)
                                }
                                .subscribe(
                                    {
                                        tvSurplusTime.text = it?.let { second -> buildDate(second) }
                                    },
                                    {

                                    })

                        }
                        1 -> {
                            requireView().findViewById<ConstraintLayout>(R.id.clOne).visibility =
                                View.GONE
                        }
                        5 -> {
                            val headView = layoutInflater.inflate(R.layout.item_judging_top, null)
                            myAdapter.addHeaderView(headView, 0)
                            requireView().findViewById<ConstraintLayout>(R.id.clOne).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tvOrderOne).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tvOrderTwo).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.tvOrderOne).text =
                                getString(R.string.cancel_appeal)
                        }
                    }
                    when {
                        type == 2 || type == 3 -> {
                            when (data.status) {
                                1 -> {
                                    requireView().findViewById<ConstraintLayout>(R.id.clOne).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tvOrderOne).text =
                                        "同意申诉"
                                    requireView().findViewById<TextView>(R.id.tvOrderTwo).text =
                                        "拒绝申诉"
                                }
                                else -> {
                                    requireView().findViewById<ConstraintLayout>(R.id.clOne).visibility =
                                        View.GONE
                                }
                            }
                        }
                        type == 1 || type == 4 -> {
                            when (data.status) {
                                1, 3, 4 -> {
                                    requireView().findViewById<ConstraintLayout>(R.id.clOne).visibility =
                                        View.GONE
                                }
                                5 -> {
                                    requireView().findViewById<ConstraintLayout>(R.id.clOne).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tvOrderOne).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tvOrderTwo).visibility =
                                        View.GONE
                                    requireView().findViewById<TextView>(R.id.tvOrderOne).text =
                                        getString(R.string.cancel_appeal)
                                }
                                2 -> {
                                    requireView().findViewById<TextView>(R.id.tvOrderOne).text =
                                        getString(R.string.platform_intervention)
                                    requireView().findViewById<TextView>(R.id.tvOrderTwo).text =
                                        getString(R.string.cancel_appeal)
                                }
                            }
                        }
                    }
                }
            }
        })
        viewModel.respondLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                initData()
            }
        })
        listOf(viewModel.noticeAppealCancelLiveData, viewModel.orderAppealCancelLiveData).forEach { cancelled -> cancelled.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                if (type > 2) {
                    CircularPublishDetailActivity.star(requireActivity(), orderNumber.toInt())
                }
                activity?.finish()
            }
        }) }
    }

    //时间格式化
    private fun buildDate(totalSecond: Long): SpannedString {
        val string = SpannableStringBuilder()
        val sizeSpan = RelativeSizeSpan(1.25f)
        var start = string.length
        val colorSpan = ForegroundColorSpan(Color.parseColor("#C19250"))
        start = string.length
        //去掉整小时后剩余的秒数
        val residue1 = totalSecond % 3600
        //分钟
        val minutes = residue1 / 60
        //秒
        val seconds = residue1 % 60
        //小时
        val hour = totalSecond / 3600
        if (hour < 10) {
            string.append("0")
        }
        string.append(hour.toString()).append(":")
        if (minutes < 10) {
            string.append("0")
        }
        string.append(minutes.toString()).append(":")
        if (seconds < 10) {
            string.append("0")
        }
        string.append(seconds.toString())
        string.setSpan(colorSpan, start, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        string.setSpan(sizeSpan, start, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return SpannedString(string)
    }


}
