/*
 * Collects an appeal for an order: intent extras fill in the other party's avatar, name, chosen
 * skill tags and maximum coin amount, and the user adds a reason, a refund amount and up to nine
 * proof images. Picked images are uploaded in onActivityResult and appended to
 * viewModel.pictureLiveData. The observer in initData then rebuilds imgAdapter from that list, and
 * deletions edit the same LiveData. Submitting runs isParamValid, which fills certificates, and
 * then shows a confirmation popup. Its callback sends an OrderAppealEntity to ordersAppeal, and
 * the appealLiveData observer opens the progress screen on success.
 */
package com.jalvetec.qianmo.ui.mine

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.OrderSkillAdapter
import com.jalvetec.qianmo.adapter.UploadImageAdapter
import com.jalvetec.qianmo.entity.mine.UploadUIEntity
import com.jalvetec.qianmo.entity.order.GenreEntity
import com.jalvetec.qianmo.entity.order.OrderAppealEntity
import com.jalvetec.qianmo.popup.AppealPopupWindow
import com.jalvetec.qianmo.utils.MatisseUtils
import com.jalvetec.qianmo.utils.UploadUtils
import com.jalvetec.qianmo.utils.loadCircleImage
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.OrderViewModel
import com.zhihu.matisse.Matisse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

/**
 * Appeal submission screen
 */
class AppealActivity : ViewModelActivity<OrderViewModel>(R.layout.activity_appeal){

    override fun setViewModel(): OrderViewModel {
        // The factory passes the application to OrderViewModel, and the provider keeps one
        // instance for this activity.
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(OrderViewModel::class.java)
    }

    override fun statusTitleBar(): View = findViewById<TitleBar>(R.id.titleAppeal)

    /**
     * Holds the tags passed in the TAGS extra.
     */
    val vocationAdapter=OrderSkillAdapter()
    /**
     * maxCount caps the images at nine and also sets how many more the picker may return.
     */
    private val imgAdapter = UploadImageAdapter(maxCount = 9)
    /**
     * Matched against requestCode in onActivityResult so only picker results are uploaded.
     */
    var requestCodePicture = 10001

    override fun initUI() {
        findViewById<RecyclerView>(R.id.rvSkill).apply {
            addItemDecoration(
                DividerItemDecoration(
                    context,
                    DividerItemDecoration.VERTICAL
                ).apply {
                    // Bounds are set to the drawable's own size before use; if the drawable is
                    // null, the decoration keeps its default divider.
                    context.getDrawable(R.drawable.divider_vertical_10)?.let {
                        it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                        setDrawable(it)
                    }
                })
            layoutManager = LinearLayoutManager(context)
            adapter=vocationAdapter
        }
        // start() writes this extra as a Serializable List<GenreEntity>, so it is cast back to a
        // mutable list for replaceData.
        vocationAdapter.replaceData(intent.getSerializableExtra(TAGS) as MutableList<GenreEntity>)

        findViewById<ImageView>(R.id.ivAvatar).loadCircleImage(intent.getStringExtra(
            AVATAR))
        findViewById<TextView>(R.id.tvName).text=intent.getStringExtra(USERNAME)
        findViewById<TextView>(R.id.tvGrade).visibility= View.GONE
        // With a GOLD extra of "100", this shows "最多100模币".
        findViewById<TextView>(R.id.tvMaxMoney).text="最多"+intent.getStringExtra(
            GOLD)+"模币"

        findViewById<RecyclerView>(R.id.rvImg).run {
            //设置item之间的间隔
            val space: Int = ScreenUtil.dip(context, 10)
            addItemDecoration(GridItemDecoration(0, space))
            // Images are laid out three per row.
            layoutManager = GridLayoutManager(this@AppealActivity, 3)
            adapter = imgAdapter
        }
        findViewById<TextView>(R.id.btnSubmit).setOnClickListener {
           // The popup opens only when both text fields are non-empty. isParamValid also rebuilds
           // certificates, which the popup callback reads later.
           if(isParamValid()){
              // The order id defaults to 0 when the extra is absent.
              appealPopupWindow.setData(intent.getIntExtra(ORDER_ID,0),getString(R.string.popup_appeal_hint),getString(R.string.confirm))
              appealPopupWindow.showPopupWindow()
           }
        }
        // Only the add tile opens the picker; tapping an image tile does nothing here.
        imgAdapter.setOnItemClickListener { adapter, view, position ->
            if (imgAdapter.data[position].itemType == UploadUIEntity.TYPE_ADD) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    {
                        // If the add tile is at position 3, the picker allows 9 - 3 = 6 more
                        // images.
                        MatisseUtils.selectPicture(
                            this@AppealActivity,
                            requestCode = requestCodePicture,
                            count = imgAdapter.maxCount - position
                        )
                    },
                    {
                    }
                )
            }
        }
        imgAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ivDelete -> {
                    // The removal works on a copy and is written back to the LiveData, so the
                    // observer rebuilds the adapter. An out-of-range position leaves the list
                    // unchanged.
                    val list = viewModel.pictureLiveData.value?.toMutableList()
                    if (list != null) {
                        if (list.size > position) {
                            list.removeAt(position)
                        }
                        viewModel.pictureLiveData.value = list
                    }
                }
            }
        }
    }

    override fun initData() {
        viewModel.pictureLiveData.observe(this, Observer {
            // Each new picture list replaces the adapter's data with a mutable copy.
            imgAdapter.setNewData(it.toMutableList())
        })
    }

    override fun initViewModel() {
        //申诉提交回调
        viewModel.appealLiveData.observe(this,Observer{
            // Every status goes to the base handler first; only SUCCESS shows the toast, opens the
            // progress screen and closes this one.
            handlerResponseStatus(it.status,it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
               toast("申诉提交成功")
               AppealProgressActivity.start(this,intent.getStringExtra(ORDER_NUMBER),1,1)
                finish()
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other requests, or a cancelled picker, are ignored.
        if (resultCode == Activity.RESULT_OK &&
            requestCode == requestCodePicture) {
            // These are the local file paths the user picked.
            val list: List<String> = Matisse.obtainPathResult(data)
            if (list.isNotEmpty()) {
                // The upload runs on the io scheduler, and results return on the main thread
                // because the LiveData value is set there. On error the trace is printed and the
                // picture list stays as it was.
                UploadUtils.uploadImages(UploadUtils.TYPE_MODEL, list)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // The uploaded list is added after the pictures already chosen, and
                            // the observer in initData then pushes it to imgAdapter.
                            viewModel.pictureLiveData.value =
                                (viewModel.pictureLiveData.value.orEmpty() + it).toMutableList()
                        },
                        {
                            it.printStackTrace()
                        }

                    )
            }
        }
    }

    companion object {
        /**
         * These keys link start(), which writes the extras, to initUI and the submit flow, which
         * read them back.
         */
        var ORDER_ID="order_id"
        var USERNAME="userName"
        var TAGS="selectTags"
        var AVATAR="avatar"
        var GOLD="gold"
        var ORDER_NUMBER="order_number"
        fun start(
            context: Context,
            order_id:Int,
            selectTags:List<GenreEntity>,
            userName:String,
            avatar:String,
            gold:String,
            order_number:String
        ) {
            // Every extra that initUI, the submit button and the success handler read is put here.
            context.startActivity(Intent(context, AppealActivity::class.java)
                .putExtra(ORDER_ID,order_id)
                .putExtra(TAGS,selectTags as Serializable)
                .putExtra(USERNAME,userName)
                .putExtra(AVATAR,avatar)
                .putExtra(GOLD,gold)
                .putExtra(ORDER_NUMBER,order_number)
                .singleTop())
        }
    }

    /**
     * The popup is created lazily at the first valid submit. Its callback argument, the order id
     * given through setData, becomes order_id.
     */
    private val appealPopupWindow: AppealPopupWindow by lazy {
        AppealPopupWindow(this){
            val entity = OrderAppealEntity().apply {
             this.order_id=it

                // Both fields are read when the user confirms, so edits made after validation are
                // sent.
                this.reason=findViewById<EditText>(R.id.edtAppealCause).text.toString()
                this.refund=findViewById<EditText>(R.id.edtModelMoneyNumber).text.toString()
                // Uses the URL list collected by the most recent isParamValid call.
                this.certificate=this@AppealActivity.certificates
            }
            viewModel.ordersAppeal(entity)
        }

    }
    var certificates= mutableListOf<String>()
    /**
     * Returns false when either field is empty and leaves certificates untouched. Otherwise it
     * refills certificates from the adapter before returning true.
     */
    private fun isParamValid(): Boolean {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.edtAppealCause).text)) {
            return false
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.edtModelMoneyNumber).text)) {
            return false
        }
        certificates.clear()
        // Entries with a null url are skipped, so only entries that carry a url become
        // certificates.
        imgAdapter.data.forEach {
            if(it.url!=null){
                certificates.add(it.url.toString())
            }
        }
        return true
    }
}
