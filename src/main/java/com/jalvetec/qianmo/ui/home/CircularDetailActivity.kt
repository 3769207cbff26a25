/*
 * Shows one circular's details, loaded by the id passed in the launching intent, and lets the user
 * join it. initData asks the view model for the details, and the circularDtlLiveData observer
 * fills the header texts, price and three lists. Tapping confirm reads the deposit from that last
 * loaded detail, opens a popup, and on confirm asks the view model to join. The joinLiveData
 * observer then either closes the screen or opens checkout. Both requests read the same id extra,
 * which is 0 when missing.
 */
package com.jalvetec.qianmo.ui.home

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.text.scale
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.flexbox.FlexboxLayoutManager
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.CircularApplyAdapter
import com.jalvetec.qianmo.adapter.CircularDetailLabelAdapter
import com.jalvetec.qianmo.adapter.PictureAdapter
import com.jalvetec.qianmo.popup.QuickBasePopupWindow
import com.jalvetec.qianmo.utils.loadRoundImage
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.CircularViewModel
import kotlinx.android.synthetic.main.activity_circular_detail.*

class CircularDetailActivity : ViewModelActivity<CircularViewModel>(R.layout.activity_circular_detail) {

    //适配器
    private val itemAdapter = PictureAdapter()
    private val labelAdapter = CircularDetailLabelAdapter()
    private val applyAdapter = CircularApplyAdapter()

    /**
     * 设置viewModel
     */
    override fun setViewModel(): CircularViewModel = createViewModel()

    /**
     * 状态栏绑定到titleBar上
     */
    override fun statusTitleBar(): View? = titleCircularDetail

    override fun initUI() {
        tvConfirm.setOnClickListener {
            // Does nothing until a detail response with a deposit has arrived, because the deposit
            // is read from the value last sent to circularDtlLiveData.
            val deposit = viewModel.circularDtlLiveData.value?.response?.data?.deposit?: return@setOnClickListener
            QuickBasePopupWindow(this).apply {
                setData(deposit)
                setOnConfirmClickListener(object : QuickBasePopupWindow.OnConfirmClickListener{
                    override fun onConfirm(quickBasePopupWindow: QuickBasePopupWindow) {
                        // The join request uses the same id as initData, and the popup is
                        // dismissed only after the request has been sent.
                        viewModel.noticeModelJoin(intent.getIntExtra(CIRCULAR_ID, 0))
                        quickBasePopupWindow.dismiss()
                    }
                })
                showPopupWindow()
            }
        }
        //工作照
        rvPicture.apply {
            layoutManager = GridLayoutManager(context,3)
            adapter = itemAdapter
            // The 15 dp spacing is turned into pixels for the current screen density before it is
            // given to the decoration.
            addItemDecoration(GridItemDecoration(0, ScreenUtil.dip(context, 15)))
        }

        //标签
        rvLabel.apply {
            // Flexbox wraps the labels onto new lines once a row is full, so tags of any width
            // fit.
            layoutManager = FlexboxLayoutManager(context)
            adapter = labelAdapter
        }

        //申请
        rvApply.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = applyAdapter
        }

        applyAdapter.run {
            setOnItemChildClickListener { adapter, view, position ->
                when(view.id){
                    R.id.ivAvatar -> {
                        // Applicants without an id are ignored. A tap on the avatar and a tap on
                        // the row both open the same model detail.
                        val item = data[position].id?:return@setOnItemChildClickListener

                        ModelDetailActivity.open(this@CircularDetailActivity,item)
                    }
                }
            }

            setOnItemClickListener { adapter, view, position ->
                val item = data[position].id?:return@setOnItemClickListener

                ModelDetailActivity.open(this@CircularDetailActivity,item)
            }
        }



    }

    override fun initData() {
        viewModel.noticeInfo(intent.getIntExtra(CIRCULAR_ID, 0))
    }

    override fun initViewModel() {
        viewModel.circularDtlLiveData.observe(this, Observer {
            // The shared status handler runs for every emission, but the views are filled only on
            // SUCCESS.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS){
                val data = it.response?.data

                //公司logo
                ivCompanyAvatar.loadRoundImage(data?.avatar.toString(),ScreenUtil.dip(this, 10))
                 //公司名称
                 tvCompanyName.text = data?.name
                 //发布时间
                 tvCompanyData.text = data?.create_time
                 //标题
                 tvCircularTitle.text = data?.title
                 //内容
                 tvCirculatContent.text = data?.content
                 //申请人数
                 tvApplyProgress.text = "${data?.model_count.toString()}人/${data?.member.toString()}人"
                 //时间
                 tvTime.text = "${data?.serve_time_start}~${data?.serve_time_end}"
                 //地点
                 tvPlace.text = data?.address

                //价格
                tvCompanyPrice.text = buildSpannedString {
                    // Builds the price from a plain part and a styled part. For gold 200 it shows
                    // "￥200" followed by "/元" in grey at 60% size.
                    append(StringBuilder()
                        .append("￥")
                        .append(data?.gold).toString())
                    color(resources.getColor(R.color.black_a0)) {
                        scale(0.6f) {
                            append("/元")
                        }
                    }
                }

                //工作照
                itemAdapter.setNewData(data?.images)
                //标签
                labelAdapter.setNewData(data?.tags_name)
                //申请人
                applyAdapter.setNewData(data?.model_list)
            }

        })

        viewModel.joinLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS){
                val data = it.response?.data

                // is_pay 0 means no payment is needed: a toast is shown and the screen closes. Any
                // other value, including a null data object, opens checkout with money and order
                // number as strings and mode 2, then closes this screen.
                if (data?.is_pay == 0){
                    toast("抢单成功")
                    finish()
                }else{
                    CheckStandActivity.open(this,(data?.money).toString(),data?.order_number.toString(),2)
                    finish()
                }

            }

        })

    }

    companion object{

        /**
         * The extra key that star writes and both view model requests read.
         */
        var CIRCULAR_ID = "circular_id"

        /**
         * Puts the circular id into the intent and passes it through singleTop before starting the
         * activity.
         */
        fun star(activity: Activity,circularId: Int){
            val intent = Intent(activity, CircularDetailActivity::class.java)
            intent.putExtra(CIRCULAR_ID,circularId)
                .singleTop()

            activity.startActivity(intent)
        }
    }

}
