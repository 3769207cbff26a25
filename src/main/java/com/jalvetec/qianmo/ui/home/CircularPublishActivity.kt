/*
 * Collects a notice posting (title, model count, tags, service date range, booking cutoff date,
 * fee, address, description, pictures and an agreement tick) and submits it through
 * CircularViewModel. Child screens report back through onActivityResult, where the request code
 * decides which field or view gets the value: startTime/stopTime, addressId, skillList or the
 * address text. Picked pictures are uploaded first, then appended to viewModel.pictureLiveData,
 * whose observer refills the picture grid. Publishing needs the agreement tick and isParamValid,
 * then a confirmation popup; its pay button builds a NoticeIssueEntity and calls noticeIssue. A
 * successful save that carries an order number and money opens CheckStandActivity and closes this
 * screen.
 */
package com.jalvetec.qianmo.ui.home

import android.content.Intent
import android.graphics.Paint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.utils.ToastUtil
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.LabelAdapter
import com.jalvetec.qianmo.adapter.UploadImageAdapter
import com.jalvetec.qianmo.entity.mine.NoticeIssueEntity
import com.jalvetec.qianmo.entity.mine.TagsEntity
import com.jalvetec.qianmo.entity.mine.UploadUIEntity
import com.jalvetec.qianmo.entity.order.OrderSubmitResponse
import com.jalvetec.qianmo.ui.mine.AddressListActivity
import com.jalvetec.qianmo.ui.web.WebViewActivity
import com.jalvetec.qianmo.utils.DateUtils
import com.jalvetec.qianmo.utils.MatisseUtils
import com.jalvetec.qianmo.utils.UploadUtils
import com.jalvetec.qianmo.vm.CircularViewModel
import com.zhihu.matisse.Matisse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

/**
 * Function: 通告底单发布页（标题、模特数、类型、日期、价格、地址、协议）
 */
class CircularPublishActivity :
    ViewModelActivity<CircularViewModel>(R.layout.activity_circular_publish) {

    override fun statusTitleBar(): View = findViewById<TitleBar>(R.id.titlePublish)

    override fun setViewModel(): CircularViewModel =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(CircularViewModel::class.java)

    //确认弹窗
    private var popupWindow: QuickPopup? = null
    /**
     * Set from two places: the first entry of the address list loaded in initData, and the address
     * picker result. Whichever arrives last is the value sent as address_id.
     */
    private var addressId: String? = null

    /**
     * Tags returned by the skill picker. Each result replaces the whole list, which labelAdapter
     * then shows; on pay, their ids become entity.tags.
     */
    private var skillList: MutableList<TagsEntity> = arrayListOf()
    /**
     * skillLists and imgLists are cleared and refilled on each pay click, so they only hold the
     * values of the latest submission.
     */
    private var skillLists: MutableList<String> = arrayListOf()
    private var imgLists: MutableList<String> = arrayListOf()
    private val tagsList: MutableList<String> = arrayListOf()

    //图片适配器
    private val imageViewAdapter = UploadImageAdapter(9)
    /**
     * onActivityResult picks its branch by matching these request codes exactly, so the four codes
     * (1000, 10086, 10078, 10119) must stay distinct.
     */
    private var requestCodePicture = 1000
    /**
     * Formats the picker date so it can be shown and compared with startTime, which comes from the
     * range screen as a string.
     */
    val datePatten = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val requestCodeAddress = 10086
    private val requestCodeSkill = 10078
    /**
     * Extra key under which the skill picker returns its serializable tag list.
     */
    private var LABEL_LIST = "label_list"
    private var requestCodeDate = 10119
    /**
     * sltStartDate and sltStopDate are the extra keys read from the date range result.
     */
    private val sltStartDate = "slt_start_date"
    private val sltStopDate = "slt_stop_date"
    /**
     * startTime and stopTime stay empty until a range is chosen. They are sent as
     * serve_time_start/serve_time_end and shown as "start~stop".
     */
    var startTime = ""
    var stopTime = ""

    //选择技能
    private val labelAdapter = LabelAdapter()

    // 截止日期
    private val bookDatePicker: TimePickerView by lazy {
        // Built lazily on first show. The listener can refer to bookDatePicker itself because the
        // lazy value exists by the time a date is chosen.
        TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                // The picker closes and tvBookDate is filled only when DateUtils.checkDateInValid
                // returns true for startTime and the chosen date. Otherwise a toast is shown and
                // the picker stays open for another choice.
                if (DateUtils.checkDateInValid(
                        startTime,
                        datePatten.format(date),
                        0
                    )
                ) {
                    bookDatePicker.dismiss()
                    findViewById<TextView>(R.id.tvBookDate)
                        .text = datePatten.format(date)
                } else {
                    ToastUtil.show("截止日期不能大于服务日期")
                }
            }
        }).setType(booleanArrayOf(true, true, true, false, false, false))
            .setTitleText(getString(R.string.book_end_time))
            .build()
    }

    /**
     * Wires every input on the screen. Nothing is submitted here; the publish click reads the
     * views and fields at the moment it runs.
     */
    override fun initUI() {
        val etFee = findViewById<EditText>(R.id.etFee)
        etFee.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty fields use 12sp so the hint fits, and filled ones use 23sp. The fee field
                // also switches fake bold on and off with the same test.
                etFee.textSize = if (s.isNullOrEmpty()) 12f else 23f
                etFee.paintFlags = if (s.isNullOrEmpty()) Paint.ANTI_ALIAS_FLAG else
                    (Paint.ANTI_ALIAS_FLAG or Paint.FAKE_BOLD_TEXT_FLAG)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        val etPeopleCount = findViewById<EditText>(R.id.etPeopleCount)
        etPeopleCount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                etPeopleCount.textSize = if (s.isNullOrEmpty()) 12f else 23f
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // 图片选择
        val rvPicture = findViewById<RecyclerView>(R.id.rvPicture)
        // Three pictures per row with 10dp spacing; the adapter is built with a maximum of 9
        // entries.
        rvPicture.layoutManager = GridLayoutManager(rvPicture.context, 3)
        rvPicture.addItemDecoration(
            GridItemDecoration(
                0,
                ScreenUtil.dip(rvPicture.context, 10)
            )
        )
        rvPicture.adapter = imageViewAdapter
        imageViewAdapter.setOnItemClickListener { _, _, position ->
            val item = imageViewAdapter.data[position]
            // Only the add tile reacts to a tap. Picture tiles handle just their delete child
            // view.
            if (item.itemType == UploadUIEntity.TYPE_ADD) {
                //需要动态申请权限
                requestPermissions(arrayOf(
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                ), {
                    // The selection limit is maxCount minus the add tile's position. For example,
                    // with 4 pictures before it the tile sits at position 4, so 9 − 4 = 5 more can
                    // be picked.
                    MatisseUtils.selectPicture(
                        this,
                        requestCodePicture,
                        imageViewAdapter.maxCount - position
                    )
                }, {

                })
            }
        }

        imageViewAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ivDelete) {
                // Works on a copy and assigns it back, so the pictureLiveData observer redraws the
                // grid. A position at or past the list size removes nothing, but the value is
                // still reassigned.
                val list = viewModel.pictureLiveData.value?.toMutableList()
                if (list != null) {
                    if (list.size > position) {
                        list.removeAt(position)
                    }
                    viewModel.pictureLiveData.value = list
                }
            }
        }

        // 发布
        findViewById<TextView>(R.id.tvPublish)
            .setOnClickListener {
                // The order is agreement tick first, then field validation, then the confirmation
                // popup. An unticked box shows the agreement toast without validating.
                if (findViewById<ImageView>(R.id.viewCheck).isSelected) {
                    if (isParamValid()) {
                        // A new popup is built on each click and kept in popupWindow so the pay
                        // handler can dismiss it.
                        popupWindow = QuickPopupBuilder.with(this)
                            .contentView(R.layout.popup_circular_pay)
                            .config(
                                QuickPopupConfig.generateDefault()
                                    .backpressEnable(true)
                                    .outSideDismiss(true)
                                    .withClick(R.id.tvPay, View.OnClickListener {
                                        popupWindow?.dismiss()

                                        // The lists are cleared before refilling so that tapping
                                        // pay again does not send duplicate tag ids or image urls.
                                        skillLists.clear()
                                        imgLists.clear()
                                        for (i in skillList) {
                                            skillLists.add("${i.id}")
                                        }
                                        // Uses the uploaded picture urls from pictureLiveData, not
                                        // local paths. A null list contributes no images.
                                        for (j in viewModel.pictureLiveData.value ?: emptyList()) {
                                            imgLists.add("${j.url}")
                                        }

                                        var entity = NoticeIssueEntity()
                                        entity.title =   findViewById<EditText>(R.id.etTitle)
                                            .text.toString()
                                        entity.tags = skillLists
                                        entity.member =  findViewById<EditText>(R.id.etPeopleCount).text.toString()

                                        entity.serve_time_start =startTime
                                        entity.serve_time_end =stopTime
                                        entity.end_time =  findViewById<TextView>(R.id.tvBookDate)
                                            .text.toString()

                                        entity.gold =  findViewById<EditText>(R.id.etFee).text.toString()
                                        entity.address_id =addressId.toString()
                                        entity.content =  findViewById<EditText>(R.id.etContent).text.toString()
                                        entity.images =imgLists

                                        // The outcome arrives through saveCircularLiveData,
                                        // observed in initViewModel.
                                        viewModel.noticeIssue(entity)

                                    })
                            )
                            .build()

                        popupWindow?.showPopupWindow()


                    }
                } else {
                    toast("请同意发布通告协议")
                }
            }

        // 档期日期范围选择
        findViewById<FrameLayout>(R.id.fyServiceDate).setOnClickListener {
            // The result comes back with requestCodeDate and is handled in onActivityResult, which
            // sets startTime, stopTime and tvServiceDate.
            RangeDateActivity.open(this, requestCodeDate, 2)
        }
        //匹配截止日期
        findViewById<FrameLayout>(R.id.fyBookDate).setOnClickListener {
            bookDatePicker.show()
        }
        // 地址选择
        findViewById<FrameLayout>(R.id.viewAddress).setOnClickListener {
            // The picked address returns with requestCodeAddress as "address" and "address_id"
            // extras.
            AddressListActivity.selectAddress(this, requestCodeAddress)
        }
        // 协议勾选
        findViewById<ImageView>(R.id.viewCheck).setOnClickListener {
            // The selected state of this image is the agreement flag that the publish click reads.
            findViewById<ImageView>(R.id.viewCheck).isSelected =
                !findViewById<ImageView>(R.id.viewCheck).isSelected
        }
        // 选择技能标签
        val rvSkill = findViewById<RecyclerView>(R.id.rvSkill)
        val dividerItemDecoration =
            DividerItemDecoration(rvSkill.context, DividerItemDecoration.HORIZONTAL)
        // A missing drawable leaves the decoration with its default divider.
        rvSkill.context.getDrawable(R.drawable.divider_vertical_10)?.let {
            it.setBounds(it.intrinsicWidth, 0, it.intrinsicWidth, 0)
            dividerItemDecoration.setDrawable(it)
        }
        rvSkill.addItemDecoration(dividerItemDecoration)
        rvSkill.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvSkill.adapter = labelAdapter
        // Tapping any tag reopens the skill picker; its result replaces the whole tag list rather
        // than editing one tag.
        labelAdapter.setOnItemClickListener { _, _, _ ->
            SelectSkillActivity.skillOpen(this, requestCodeSkill)

        }
        // Shown while labelAdapter has no tags, and it opens the same picker, so the empty row is
        // also the entry point.
        val skillEmpty: View = layoutInflater.inflate(R.layout.layout_empty_skill, null)
        skillEmpty.setOnClickListener {
            SelectSkillActivity.skillOpen(this, requestCodeSkill)
        }
        labelAdapter.setEmptyView(skillEmpty)
        // 发布通告协议
        findViewById<TextView>(R.id.tvCircular).setOnClickListener {
            WebViewActivity.start(this, 11)
        }
        // 隐私政策
        findViewById<TextView>(R.id.tvPrivacy).setOnClickListener {
            WebViewActivity.start(this, 5)
        }
    }

    override fun initData() {
        // The first address in the response becomes the default; see the addressListLiveData
        // observer.
        viewModel.addressList(true)
    }

    override fun initViewModel() {
        // The grid always mirrors pictureLiveData. Uploads and deletes change only the live data,
        // never the adapter directly.
        viewModel.pictureLiveData.observe(this, Observer {
            imageViewAdapter.setNewData(it.toMutableList())
        })

        viewModel.saveCircularLiveData.observe(this, Observer {
            // handlerResponseStatus runs for every status; the navigation below happens only on
            // SUCCESS.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // Each null check must pass: response, its data, and order_number, plus money
                // below. If any is missing, the screen stays open with no navigation.
                if (it.response != null && it.response!!.data != null && it.response!!.data!!.order_number != null) {
                    val data = (it.response!! as OrderSubmitResponse).data
                    val order_number = data!!.order_number
                    val money = data.money
                    if (money != null) {
                        money.let { it1 ->
                            CheckStandActivity.open(
                                this,
                                it1,
                                order_number!!,
                                2
                            )
                            // Finishing here removes the publish form from the back stack once the
                            // cashier screen opens.
                            finish()
                        }
                    }
                }
            }
        })

        viewModel.addressListLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // An empty address list or a null response leaves addressId and tvAddress
                // unchanged.
                it.response?.data?.data?.getOrNull(0)?.let { data ->
                    addressId = data.id.toString()
                    findViewById<TextView>(R.id.tvAddress).text =
                        "${data.province_text}${data.city_text}${data.town_text}${data.address}"
                }
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCodePicture) {
                val fileList = Matisse.obtainPathResult(data)
                if (!fileList.isNullOrEmpty()) {
                    // The upload runs on the io scheduler and its result is applied on the main
                    // thread, because it sets LiveData and the views react to that.
                    UploadUtils.uploadImages(UploadUtils.TYPE_MODEL, fileList)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            val userPhoto = viewModel.pictureLiveData
                            val photoList = viewModel.pictureLiveData.value
                            // Appends the uploaded entries to a copy of the current list, or uses
                            // the upload result alone when the live data has no value yet. Errors
                            // are only printed, and nothing is added to the grid.
                            userPhoto.value = photoList?.toMutableList()?.apply {
                                addAll(it)
                            } ?: it
                        },
                            Consumer {
                                it.printStackTrace()
                            }
                        )
                }
            } else {
                // Read for every non-picture result, but only the address branch uses it.
                val address = data?.getStringExtra("address")
                if (requestCode == requestCodeAddress) {
                    addressId = data?.getStringExtra("address_id")
                    findViewById<TextView>(R.id.tvAddress).text = address
                } else if (requestCode == requestCodeSkill) {
                    skillList.clear()
                    // The reference is replaced by the deserialized list, so labelAdapter gets the
                    // new list object.
                    skillList = data?.getSerializableExtra(LABEL_LIST) as MutableList<TagsEntity>
                    for (i in skillList) {
                        tagsList.add(i.name.toString())
                    }
                    labelAdapter.setNewData(skillList)
                } else if (requestCode == requestCodeDate) {
                    startTime = data!!.getStringExtra(sltStartDate)
                    stopTime = data.getStringExtra(sltStopDate)
                    // tvServiceDate becomes non-empty only here, and isParamValid depends on that.
                    findViewById<TextView>(R.id.tvServiceDate).text = "$startTime~$stopTime"
                }
            }
        }
    }

    /**
     *  参数校验
     *
     */
    private fun isParamValid(): Boolean {
        // The checks run top to bottom and stop at the first failure with its own toast. A title
        // shorter than 5 characters fails, so "abcd" is rejected while "abcde" passes on to the
        // model count check.
        if (findViewById<EditText>(R.id.etTitle).text.isNullOrEmpty() ||
            findViewById<EditText>(R.id.etTitle).text.length < 5
        ) {
            toast(getString(R.string.input_title_hint))
            return false
        }

        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etPeopleCount).text)) {
            toast(getString(R.string.input_model_count_hint))
            return false
        }

        // This checks the displayed range text rather than startTime/stopTime; both are set
        // together in onActivityResult.
        if (TextUtils.isEmpty(findViewById<TextView>(R.id.tvServiceDate).text)) {
            toast(getString(R.string.select_service_date_hint))
            return false
        }

        if (TextUtils.isEmpty(findViewById<TextView>(R.id.tvBookDate).text)) {
            toast(getString(R.string.select_end_date_hint))
            return false
        }

        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etFee).text)) {
            toast(getString(R.string.input_fee_hint))
            return false
        }

        if (TextUtils.isEmpty(findViewById<TextView>(R.id.tvAddress).text)) {
            toast(getString(R.string.select_address_hint))
            return false
        }

        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etContent).text)) {
            toast(getString(R.string.input_content_hint_2))
            return false
        }

        // The tags come from labelAdapter, not from the text fields. The pictures are counted from
        // pictureLiveData, the picked images without the add tile.
        if (labelAdapter.data.size == 0) {
            toast(getString(R.string.model_type_hint))
            return false
        }

        if (viewModel.pictureLiveData.value.isNullOrEmpty()) {
            toast(getString(R.string.upload_picture_hint_2))
            return false
        }

        return true
    }
}
