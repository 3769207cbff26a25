/*
 * Shows one video post and lets the viewer comment, like, share, follow the author, send gifts
 * and, for model authors, start a paid video interview. The post id, model flag and thumbnail URL
 * come in through the launch intent. initData requests the post detail and share info. The
 * observers set up in initViewModel fill the screen and react to each click's result. Each click
 * handler calls a DynamicModel method, and the answer comes back through that model's LiveData.
 * The follow state is kept on the cached detail object, which the follow observers change in
 * place. The gift and interview features are multi-step chains: a request, then a popup, then a
 * second request, then a confirmation shown on screen.
 */
package com.jalvetec.qianmo.ui.dynamic

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.lifecycle.ViewModelProvider

import com.netease.nim.avchatkit.AVChatKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.avchat.constant.AVChatType
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.jalvetec.lib.base.ToWalletEvent
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.entity.SendGiftEntity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.popup.ModelEnvelopePopupWindow
import com.jalvetec.lib.popup.SendGiftBlurPopupWindow
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.popup.SharePopupWindow
import com.jalvetec.qianmo.popup.VideoCommentPopupWindow
import com.jalvetec.qianmo.ui.home.ModelDetailActivity
import com.jalvetec.qianmo.ui.mine.UserProfileActivity
import com.jalvetec.qianmo.utils.ShareUtils
import com.jalvetec.qianmo.utils.TextUtils
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.utils.loadCircleImage
import com.jalvetec.qianmo.utils.loadCropImage
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.DynamicModel

import kotlinx.android.synthetic.main.activity_video_dynamic.*

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

/**
 * <pre>
 *      desc  : 视频评论帖子页面
</pre> *
 */
class VideoDynamicActivity : ViewModelActivity<DynamicModel>(R.layout.activity_video_dynamic) {
    /**
     * Passes the three values as extras and sends the Intent through singleTop() before launching.
     * ARTICLE_ID is public so other code can use the same key. thumbUrl may be null, in which case
     * the player starts without a thumbnail.
     */
    companion object {
        private const val IS_MODEL = "isModel"
        private const val EXTRA_THUMB = "thumb"
        const val ARTICLE_ID = "article_id"
        fun start(context: Context, articleId: Int, isModel: Int, thumbUrl: String? = null) {
            context.startActivity(
                Intent(context, VideoDynamicActivity::class.java)
                    .putExtra(IS_MODEL, isModel)
                    .putExtra(EXTRA_THUMB, thumbUrl)
                    .putExtra(ARTICLE_ID, articleId).singleTop()
            )
        }
    }

    private var imageView: ImageView? = null
    /**
     * The popup is kept in a field so that the click listener on its own confirm button can
     * dismiss it.
     */
    var quickPop: QuickPopup? = null
    /**
     * Created the first time a non-empty gift list arrives and reused after that. It is dismissed
     * once a gift is sent successfully.
     */
    var sendGiftBlurPopupWindow: SendGiftBlurPopupWindow? = null
    /**
     * A new popup is built for each hurryPrice result. It is dismissed when postHurry succeeds.
     */
    var envelopePopupWindow: ModelEnvelopePopupWindow? = null //模特电话
    /**
     * Passed to the outgoing call as its request code, then compared with lastPage on
     * callImmediatelySubscribe events. This tells the screen that a call it started here has
     * ended.
     */
    val requestCodeInterview = 1002

    /**
     * AndroidViewModelFactory builds the model with the application, and the provider returns the
     * same instance to this owner across configuration changes.
     */
    override fun setViewModel(): DynamicModel =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(DynamicModel::class.java)

    override fun statusTitleBar(): View {
        return titleVideoDynamic
    }

    override fun initUI() {
        // Sets the gift banner to 57.8% of the screen width. For example, on a 1080 px wide screen
        // 0.578 × 1080 = 624.24, which toInt truncates to 624.
        viewGift.layoutParams.width = (0.578 * ScreenUtil.getScreenWidth(this)).toInt()
        // A missing extra defaults to 0 and is treated as a non-model author. In that case the
        // interview button is removed from the layout, while the gift button is made INVISIBLE, so
        // it keeps its space.
        if (intent.getIntExtra(IS_MODEL, 0) == 1) {
            tvInterview.visibility = View.VISIBLE //采访
            btnGift.visibility = View.VISIBLE
        } else {
            tvInterview.visibility = View.GONE //采访
            btnGift.visibility = View.INVISIBLE
        }
        // Builds the thumbnail view before the detail loads, so a thumbnail passed in the intent
        // shows at once. Without one, the thumbnail view stays blank.
        ImageView(this).also {
            val thumb = intent.getStringExtra(EXTRA_THUMB)
            if (thumb != null) {
                it.loadCropImage(thumb)
            }
            videoPicture.thumbImageView = it
        }
        videoPicture.setThumbPlay(true)
        videoPicture.setVideoAllCallBack(object : GSYSampleCallBack() {
            // When playback finishes, the player is set up again with the same URL, cache enabled
            // and no title.
            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                videoPicture.setUp(url, true, null)
            }
        })

        tvComment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Opens the popup first and then requests the comments. The list arrives through
                // commentDtlLiveData, whose observer fills the popup.
                videoCommentPopupWindow.showPopupWindow()
                viewModel
                    .articleComment(intent.getIntExtra(ARTICLE_ID, 0), true)
            }

        })
        titleVideoDynamic.setRightClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Does nothing until the detail has loaded. A null or any value other than 1
                // counts as not followed. For example, 0 leads to attention and 1 leads to
                // attentionCancel. The result comes back through attentionModelLiveData or
                // attentionCancelLiveData.
                viewModel.articleDtlLiveData.value?.response?.data?.let {
                    if (it.is_user_follow == null || it.is_user_follow != 1) {
                        viewModel.attention(0, 0, it.user_id ?: 0)
                    } else {
                        viewModel.attentionCancel(0, 0, it.user_id ?: 0)
                    }
                }
            }

        })
        tvInterview.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // If user_id is null, no request is made. The answer is handled by the
                // hasPermissionLiveData observer.
                viewModel.articleDtlLiveData.value?.response?.data?.let {
                    it.user_id?.let { it1 -> viewModel.hasPermission(it1) }
                }
            }
        })

        tvForward.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Does nothing until the share info has loaded. Menu items 0 and 1 both go to
                // WeChat, differing only in the boolean flag. Any index outside 0–5 is ignored.
                viewModel.shareInfoLiveData.value?.response?.data?.let {
                    SharePopupWindow(this@VideoDynamicActivity) { index ->
                        when (index) {
                            0 -> ShareUtils.shareUrlToWeChat(this@VideoDynamicActivity, it, true)
                            1 -> ShareUtils.shareUrlToWeChat(this@VideoDynamicActivity, it, false)
                            2 -> ShareUtils.shareToQQ(this@VideoDynamicActivity, it)
                            3 -> ShareUtils.shareToQZone(this@VideoDynamicActivity, it)
                            4 -> ShareUtils.shareToWb(this@VideoDynamicActivity, it)
                            5 -> ShareUtils.shareToAp(this@VideoDynamicActivity, it)
                        }
                    }.showPopupWindow()
                }
            }
        }) //转发

        //发送礼物
        btnGift.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Gifts are only requested when isUserLogin() returns true. The list is shown by
                // the giftsLiveData observer.
                if (isUserLogin()) {
                    viewModel.gifts()
                }
            }
        })
        tvFabulous.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Nothing is toggled locally. The flowerLiveData observer sets both the selected
                // state and the count from the server's reply.
                viewModel.flower(intent.getIntExtra(ARTICLE_ID, 0))
            }
        })
        ivAvatar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // An is_model value of 1 opens the model detail screen, and any other value opens
                // the user profile. A null user_id opens nothing.
                viewModel.articleDtlLiveData.value?.response?.data?.let {
                    if (it.is_model == 1) {
                        it.user_id?.let { it1 -> ModelDetailActivity.open(this@VideoDynamicActivity, it1) }
                    } else {
                        it.user_id?.let { it1 -> UserProfileActivity.open(this@VideoDynamicActivity, it1) }
                    }
                }
            }
        })
    }

    /**
     * The sender shown is the current account from AccountManager, and the count is always "x1".
     */
    private fun showGift(giftInfo: SendGiftEntity) {
        viewGift.visibility = View.VISIBLE
        AccountManager.getUserInfo()?.let {
            ivSenderAvatar.loadCircleImage(it.avatar ?: "")
            tvSenderName.text = it.nickname
        }
        tvGiftName.text = "赠送了${giftInfo.name}"
        tvGiftCount.text = "x1"
        ivGift.loadCropImage(giftInfo.img ?: "")
        // Cancels the pending hide before posting it again, so each new gift restarts the 3 s
        // timer. For example, gifts at t=0 and t=2 s hide the banner at t=5 s, not at t=3 s.
        viewGift.removeCallbacks(action)
        viewGift.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_gift_show))
        viewGift.postDelayed(action, 3000)
    }

    /**
     * The banner is only set to GONE when the dismiss animation ends, so the exit animation stays
     * visible.
     */
    private val action = Runnable {
        val animation = AnimationUtils.loadAnimation(this, R.anim.anim_gift_dismiss)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                viewGift.visibility = View.GONE
            }

            override fun onAnimationStart(p0: Animation?) {

            }
        })
        viewGift.startAnimation(animation)
    }

    /**
     * Created lazily, on the first comment tap or the first commentDtl result. A parentId of 0
     * posts a top-level comment; any other value posts a reply under that parent.
     */
    private val videoCommentPopupWindow by lazy {
        VideoCommentPopupWindow(this) { message, parentId ->
            if (parentId == 0) {
                viewModel.comment(intent.getIntExtra(ARTICLE_ID, 0), message)
            } else {
                viewModel.comment(intent.getIntExtra(ARTICLE_ID, 0), message, parentId)
            }
        }
    }

    /**
     * Both requests use the same article id, which defaults to 0 if the extra is missing. Their
     * results arrive in articleDtlLiveData and shareInfoLiveData.
     */
    override fun initData() {
        viewModel.articleDetail(intent.getIntExtra(ARTICLE_ID, 0))
        viewModel.shareInfo(3, intent.getIntExtra(ARTICLE_ID, 0).toLong())
    }

    override fun onResume() {
        super.onResume()
        // Video playback follows the activity lifecycle: paused in onPause, resumed here and
        // released in onDestroy.
        GSYVideoManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }

    override fun initViewModel() {
        viewModel.articleDtlLiveData.observe(this) { response ->
            handlerResponseStatus(status = response.status, errorTip = response.statusTip)
            if (response.status == HttpResponseStatus.Status.SUCCESS) {
                response.response?.data?.let {
                    ivAvatar.loadCircleImage("${it.avatar}")
                    tvName.text = it.nickname
                    // Online status is only ever made visible here. This observer never hides it
                    // again.
                    if (it.is_online != null && it.is_online == 1) {
                        tvOnline.visibility = View.VISIBLE
                    }
                    // The grade text needs both level and star. If either is null, tvLevel is left
                    // unchanged.
                    it.level?.let { it1 ->
                        it.star?.let { it2 ->
                            TextUtils.textGrade(
                                it1,
                                it2,
                                it.is_model,
                                tvLevel
                            )
                        }
                    }
                    // The comment count is stored as plain digits because the commentLiveData
                    // observer parses this text back into an Int.
                    tvComment.text = "${it.comments}"
                    tvForward.text = "${it.shares}"
                    tvFabulous.text = "${it.flowers}"
                    // The like state comes from is_follow here, while the flower reply uses
                    // is_flower.
                    tvFabulous.isSelected = it.is_follow != null && it.is_follow == 1
                    tvTitle.text = it.title
                    // The same null-or-not-1 rule as the title click handler, so the label always
                    // matches the action the next tap will take.
                    if (it.is_user_follow == null || it.is_user_follow != 1) {
                        titleVideoDynamic.setRightTextContent(getString(R.string.follow))
                        titleVideoDynamic.setRightButtonSelected(false)
                    } else {
                        titleVideoDynamic.setRightTextContent(getString(R.string.attentioned))
                        titleVideoDynamic.setRightButtonSelected(true)
                    }
                    it.cover?.let {
                        imageView?.loadCropImage(it)
                    }
                    // Only the first entry of images is used as the video URL. performPlay is
                    // called even when images is empty.
                    if (it.images.size > 0) {
                        videoPicture.setUp(it.images?.get(0).toString(), true, "")
                    }
                    videoPicture.performPlay()
                }
            }
        }
        viewModel.commentDtlLiveData.observe(this) {
            handlerResponseStatus(status = it.status, errorTip = it.statusTip)
            // Hands the popup the current comment count text together with the loaded list.
            videoCommentPopupWindow.setData(it.response?.data?.data, tvComment.text.toString())
        }
        viewModel.attentionCancelLiveData.observe(this) {
            handlerResponseStatus(status = it.status, errorTip = it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // Updates the cached detail so the next title tap picks attention again. The same
                // applies in reverse in the observer below.
                viewModel.articleDtlLiveData.value?.response?.data?.is_user_follow = 0
                titleVideoDynamic.setRightTextContent(getString(R.string.follow))
                titleVideoDynamic.setRightButtonSelected(false)
            }
        }
        viewModel.attentionModelLiveData.observe(this) {
            handlerResponseStatus(status = it.status, errorTip = it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                viewModel.articleDtlLiveData.value?.response?.data?.is_user_follow = 1
                titleVideoDynamic.setRightTextContent(getString(R.string.attentioned))
                titleVideoDynamic.setRightButtonSelected(true)
            }
        }
        viewModel.callImmediatelySubscribe().observe(this) {
            // Only reacts to events whose lastPage equals requestCodeInterview, meaning calls
            // started by this screen.
            if (it.lastPage == requestCodeInterview) {   //视频面试回调
                // takeUnless skips attaching when the LiveData already has observers, so a
                // repeated call-end event does not add a duplicate observer.
                viewModel.hurryPrice().takeUnless { it.hasObservers() }?.observe(this) {
                    if (it.status == HttpResponseStatus.Status.SUCCESS) {
                        it.response?.data?.let {
                            // The index chosen in the popup is posted together with the author's
                            // user_id, or 0 if the detail is missing. The reply arrives in
                            // postHurryLiveData.
                            envelopePopupWindow = ModelEnvelopePopupWindow(this@VideoDynamicActivity
                            ) { index ->
                                viewModel.postHurry(
                                    viewModel.articleDtlLiveData.value?.response?.data?.user_id
                                        ?: 0, index
                                )
                            }.setData(it)
                            envelopePopupWindow?.showPopupWindow()
                        }
                    }
                }

            }
        }
        viewModel.postHurryLiveData.observe(this) {
            handlerResponseStatus(status = it.status, errorTip = it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                envelopePopupWindow?.dismiss()
                // The hint popup closes on back press but not on an outside touch, and it has no
                // show or dismiss animation.
                quickPop =
                    QuickPopupBuilder.with(this)
                        .contentView(R.layout.popup_model_call_hint) //传入xml
                        .config(
                            QuickPopupConfig.generateDefault().backpressEnable(true)
                                .outSideDismiss(false)
                                .withShowAnimation(null)
                                .withDismissAnimation(null)
                                .withClick(R.id.tvCallHintAffirm, object : View.OnClickListener {
                                    override fun onClick(p0: View?) {
                                        quickPop?.dismiss()
                                    }
                                })
                        ).show()

            }
        }
        viewModel.hasPermissionLiveData.observe(this) {
            handlerResponseStatus(status = it.status, errorTip = it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.let { data ->


                    if (data.is_can_initiate == "1") {
                        // Falls back to an empty id when the detail is missing. The lookup below
                        // still runs with that id.
                        val yx_accid =
                            viewModel.articleDtlLiveData.value?.response?.data?.yx_accid ?: ""
                        val service: UserService =
                            NIMClient.getService(UserService::class.java)
                        // The NIM user lookup is asynchronous, and the call is placed from its
                        // callback with the first user's name.
                        service.fetchUserInfo(listOf(yx_accid))
                            .setCallback(object :
                                RequestCallbackWrapper<List<NimUserInfo>>() {
                                override fun onResult(
                                    code: Int,
                                    result: List<NimUserInfo>?,
                                    exception: Throwable?
                                ) {
                                    // The call is only placed when the lookup returned at least
                                    // one user.
                                    val name = result?.firstOrNull()?.name ?: return
                                    // Starts a video call using requestCodeInterview, so the
                                    // callImmediatelySubscribe observer can recognise when it
                                    // ends, and passes data.video_cost.
                                    AVChatKit.outgoingCall(
                                        this@VideoDynamicActivity, yx_accid,
                                        name,
                                        AVChatType.VIDEO.value, 1,
                                        requestCodeInterview,
                                        data.video_cost
                                    )
                                }
                            })
                    } else {
                        toast("您的余额不足，无法发起视频面试")
                    }
                }
            }
        }
        viewModel.commentLiveData.observe(this) {
            handlerResponseStatus(status = it.status, errorTip = it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // Adds one to the displayed count without reloading the detail. For example, "12"
                // becomes "13".
                tvComment.text = "${tvComment.text.toString().toInt() + 1}"
            }
        }
        viewModel.flowerLiveData.observe(this) {
            handlerResponseStatus(status = it.status, errorTip = it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.let {
                    // The server's flag and count replace the local ones, so liking and unliking
                    // both show the server's state.
                    tvFabulous.isSelected = it.is_flower != null && it.is_flower == 1
                    tvFabulous.text = "${it.flowers}"
                }
            }
        }

        viewModel.giftsLiveData.observe(this) {
            handlerResponseStatus(status = it.status, errorTip = it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.let {
                    if (it.list.isNotEmpty()) {
                        // The popup's callback gets the selected entity. A null entity shows a
                        // toast. Otherwise sendGift goes to the author's user_id with entity.id,
                        // each falling back to 0.
                        if (sendGiftBlurPopupWindow == null) {
                            sendGiftBlurPopupWindow =
                                SendGiftBlurPopupWindow(this@VideoDynamicActivity) { _, entity ->
                                    if (entity == null) {
                                        toast("请选择礼物")
                                    } else {
                                        viewModel.sendGift(
                                            viewModel.articleDtlLiveData.value?.response?.data?.user_id
                                                ?: 0, entity.id ?: 0
                                        )
                                    }
                                }
                        }
                        // Refreshes the balance ("0" when missing) and the list each time the
                        // popup is shown. The wallet click posts ToWalletEvent(false) on RxBus.
                        sendGiftBlurPopupWindow
                            ?.setData(it.balance ?: "0", it.list)
                            ?.setOnWalletClick(object : View.OnClickListener {
                                override fun onClick(p0: View?) {
                                    RxBus.post(ToWalletEvent(false))
                                }
                            })
                            ?.showPopupWindow()
                    } else {
                        toast("当前没有礼物列表")
                    }
                }
            }
        }

        viewModel.sendGiftLiveData.observe(this) {
            // This observer does not call handlerResponseStatus. Only a SUCCESS with data closes
            // the picker, plays the banner and shows the toast.
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.let {
                    sendGiftBlurPopupWindow?.dismiss()
                    showGift(it)
                    toast("赠送成功")
                }
            }
        }
    }
}
