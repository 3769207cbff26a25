/*
 * Runs the order confirmation screen: open packs the selected tags, model id, total, name and
 * avatar into the intent, and initUI shows them and fills the tag list. Count changes in the list
 * adjust tolMoney and its label. Address and date ranges come back from other screens through
 * onActivityResult into addressId, startTime and stopTime, while initData also prefills addressId
 * from the first saved address. Submitting rebuilds orderTags, checks isParamValid and sends the
 * order through OrderViewModel. A successful reply opens the payment screen and closes this one.
 */
package com.jalvetec.qianmo.ui.home

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.entity.node.BaseNode
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.ConfirmOrderAdapter
import com.jalvetec.qianmo.entity.mine.GenreEntity
import com.jalvetec.qianmo.entity.mine.TagsEntity
import com.jalvetec.qianmo.entity.order.OrderTagsEntity
import com.jalvetec.qianmo.entity.order.OrderTagsResponse
import com.jalvetec.qianmo.ui.mine.AddressListActivity
import com.jalvetec.qianmo.ui.web.WebViewActivity
import com.jalvetec.qianmo.utils.ConvertUtil
import com.jalvetec.qianmo.utils.loadCircleImage
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.OrderViewModel
import kotlinx.android.synthetic.main.activity_confirm_order.*
import java.io.Serializable

/**
 * 确认订单
 */
class ConfirmOrderActivity : ViewModelActivity<OrderViewModel>(R.layout.activity_confirm_order) {
    /**
     * Extra keys shared by open and initUI; EXTRA_USER_ID is readable only inside this class.
     */
    companion object {
        var LABEL_LIST: String = "label_list"
        private var EXTRA_USER_ID: String = "userId"
        var TOL_MONEY: String = "tol_money"
            private set
        var NAME: String = "name"
        var AVATAR: String = "avatar"
        /**
         * The cast to Serializable throws ClassCastException if the runtime list type is not
         * Serializable.
         */
        fun open(
            activity: Activity,
            selectTags: MutableList<GenreEntity>,
            userId: Long,
            tolMoney: Float,
            name: String,
            avatar: String
        ) {
            activity.startActivity(
                Intent(activity, ConfirmOrderActivity::class.java)
                    .putExtra(TOL_MONEY, tolMoney)
                    .putExtra(LABEL_LIST, selectTags as Serializable)
                    .putExtra(EXTRA_USER_ID, userId)
                    .putExtra(NAME, name)
                    .putExtra(AVATAR, avatar)
                    .singleTop()
            )
        }
    }

    private var AGREEMENT: Boolean = false
    private var addressId: String? = null
    /**
     * Starts from the total passed to open and then moves by one item price per count change.
     */
    var tolMoney: Float = 0.0f

    override fun setViewModel(): OrderViewModel =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(OrderViewModel::class.java)

    override fun statusTitleBar(): View? = findViewById<TitleBar>(R.id.titleOrder)

    //vocational_skill 职业技能
    var vocationalSkillAdapter: ConfirmOrderAdapter = ConfirmOrderAdapter { item, state ->
      when (state) {
          0 -> {
              item!!.selected = !item.selected
          }
          1 -> {
              //减少数量
              item!!.count = item.count - 1
              // With a total of 100 and a price of 30, a decrement leaves 70 and the label shows
              // "70.0".
              tolMoney=tolMoney.minus(
                  ConvertUtil.convertToFloat(item.price.toString(),0f))
              tvModelMoney.text=tolMoney.toString()
          }
          2 -> {
              item!!.count = item.count + 1
              // Mirrors the decrement, so 100 plus a price of 30 gives 130.
              tolMoney=tolMoney.plus(
                  ConvertUtil.convertToFloat(item.price.toString(),0f))
              tvModelMoney.text=tolMoney.toString()
          }
      }
    }


    override fun initUI() {
        tolMoney= intent.getFloatExtra(TOL_MONEY,0f)
        tvModelMoney.text=tolMoney.toString()

        ivAvatar.loadCircleImage(intent.getStringExtra(AVATAR))
        tvName.text = intent.getStringExtra(NAME)

        // The list shows the passed tags with a vertical divider between rows.
        rvSltSkill.run {
            //设置分割线
            val decoration = DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
            // Without this drawable the decoration keeps its default divider.
            context.getDrawable(R.drawable.divider_vertical_10)?.let {
                it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                decoration.setDrawable(it)
            }
            addItemDecoration(decoration)
            this.layoutManager = LinearLayoutManager(context)
            this.adapter = vocationalSkillAdapter
        }

        tvAddress.setOnClickListener {
            AddressListActivity.selectAddress(this, requestCodeAddress)
        }
        // Submission only proceeds when the agreement view is selected.
        tvSubmitOrder.setOnClickListener {
            //同意订单协议才可以提交
            if (tvOrderAgree.isSelected) {
                // Clearing first stops repeated taps from piling up duplicate entries.
                orderTags.clear()
                vocationalSkillAdapter.data.forEach {
                    // Only TagsEntity nodes become order entries, whatever their selected flag;
                    // other BaseNode types are skipped.
                    if (it is TagsEntity) {
                        orderTags.add(
                            OrderTagsEntity(
                                it.id.toString(),
                                it.count.toString()
                            )
                        )
                    }
                }
                // orderTags is already rebuilt before validation, so it changes even when
                // validation fails.
                if (isParamValid()) {
                    val orderTagsEntity = OrderTagsResponse()
                    orderTagsEntity.address_id = addressId
                    // The Long id defaults to 0 and is narrowed to Int, so values outside the Int
                    // range wrap.
                    orderTagsEntity.model_id =
                        intent.getLongExtra(EXTRA_USER_ID, 0).toInt()
                    orderTagsEntity.serve_time_start = startTime
                    orderTagsEntity.serve_time_end = stopTime
                    orderTagsEntity.tags = orderTags
                    orderTagsEntity.remark = edtMessage.text.toString()

                    // The reply arrives through orderSubmitLiveData in initViewModel.
                    viewModel.orderSubmit(orderTagsEntity)
                }
            } else {
                toast("请同意订单协议")
            }
        }

        // Submit reads the view's isSelected; AGREEMENT is toggled alongside it.
        tvOrderAgree.setOnClickListener {
            it.isSelected = !it.isSelected
            AGREEMENT = !AGREEMENT
        }
        viewDate.setOnClickListener {
            // The picked range returns to onActivityResult under requestCodeDate.
            RangeDateActivity.open(this, requestCodeDate, 1)
        }

        // This cast to a non-null list throws if the activity was started without the LABEL_LIST
        // extra.
        val list = intent?.getSerializableExtra(LABEL_LIST) as MutableList<BaseNode>
        vocationalSkillAdapter.setNewData(list)

        tvOrderAgreement.setOnClickListener {
            WebViewActivity.start(this, 12)
        }
    }

    /**
     * Loads saved addresses; the addressListLiveData observer then prefills the first one.
     */
    override fun initData() {
        viewModel.addressList(true)
    }

    /**
     * tvDate only gets text in onActivityResult, so a date range must have been picked before
     * submitting.
     */
    private fun isParamValid(): Boolean {
        if (addressId == null) {
            toast("地址不能为空")
            return false
        }
        if (TextUtils.isEmpty(tvDate.text)) {
            toast("服务日期不能为空")
            return false
        }
        return true
    }

    /**
     * These request codes tell the address and date results apart in onActivityResult.
     */
    private val requestCodeAddress = 10010
    private val requestCodeDate = 10086
    /**
     * Extra keys under which the date screen returns its start and end.
     */
    private val sltStartDate = "slt_start_date"
    private val sltStopDate = "slt_stop_date"
    var orderTags: MutableList<OrderTagsEntity> = mutableListOf()
    var startTime: String = ""
    var stopTime: String = ""


    override fun initViewModel() {
        viewModel.orderSubmitLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.FAILURE -> {
                }
                HttpResponseStatus.Status.SUCCESS -> {
                    // Navigation needs both order_number and money to be non-null; otherwise the
                    // screen stays open.
                    it.response?.data?.order_number?.let { orderNumber ->
                        it.response!!.data!!.money?.let { money ->
                            CheckStandActivity.open(
                                this,
                                money, orderNumber, 1
                            )
                            // Finishing removes this screen, so going back from payment does not
                            // return to the submitted form.
                            finish()
                        }
                    }
                }
                else -> {
                }
            }
        })
        viewModel.addressListLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    // Only the first address is used, and an empty list leaves the address fields
                    // unchanged.
                    it.response?.data?.data?.firstOrNull()?.let { detail ->
                        tvAddressDetail.visibility = View.VISIBLE
                        addressId = detail.id.toString()
                        tvAddress.text = "${detail.name}  ${detail.mobile}"
                        tvAddressDetail.text =
                            "${detail.province_text}${detail.city_text}${detail.town_text}${detail.address}"
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                }
                else -> {
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, which keeps the previous address or dates.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCodeDate) {
                // The date result must carry data, or the non-null assertion throws.
                startTime = data!!.getStringExtra(sltStartDate)
                stopTime = data.getStringExtra(sltStopDate)
                // The date is shown as "start-stop", and this text is what isParamValid checks.
                tvDate.text = "${startTime}-${stopTime}"
            } else if (requestCode == requestCodeAddress) {
                tvAddressDetail.visibility = View.VISIBLE
                val address = data?.getStringExtra("address")
                // This overrides any prefilled id, and a missing extra resets it to null, which
                // isParamValid then rejects.
                addressId = data?.getStringExtra("address_id")
                tvAddress.text = data?.getStringExtra("userInfo")
                tvAddressDetail.text = address
            }
        }
    }
}
