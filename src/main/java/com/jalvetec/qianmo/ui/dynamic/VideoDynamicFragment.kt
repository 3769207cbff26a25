/*
 * Shows one video post in a full-screen player page, taking the VideoEntity from the fragment
 * arguments to fill the header, counters and follow state, then starting looped playback. Click
 * handlers in initUI check login and fire DynamicModel requests, and the LiveData observers from
 * initViewModel update the views and write changed flags and counts into the entity read from the
 * arguments. The video call runs as a chain: interview click, permission check, NIM user lookup,
 * outgoing call tagged 4001, the matching callImmediately event, the hurry price, the envelope
 * popup and then the hint popup. Playback is paused and released through GSYVideoManager, and
 * rebuilt on resume after a tab-change event for this video.
 */
package com.jalvetec.qianmo.ui.dynamic

import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.netease.nim.avchatkit.AVChatKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.avchat.constant.AVChatType
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ToWalletEvent
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.popup.ModelEnvelopePopupWindow
import com.jalvetec.lib.popup.SendGiftBlurPopupWindow
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.VideoEntity
import com.jalvetec.qianmo.popup.SharePopupWindow
import com.jalvetec.qianmo.popup.VideoCommentPopupWindow
import com.jalvetec.qianmo.ui.home.ModelDetailActivity
import com.jalvetec.qianmo.ui.mine.UserProfileActivity
import com.jalvetec.qianmo.utils.ShareUtils
import com.jalvetec.qianmo.utils.TextUtils
import com.jalvetec.qianmo.utils.loadCircleImage
import com.jalvetec.qianmo.vm.DynamicModel
import kotlinx.android.synthetic.main.fragment_video_dynamic.*
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

class VideoDynamicFragment : ViewModelFragment<DynamicModel>(R.layout.fragment_video_dynamic) {
    companion object {
        /**
         * Every handler reads the entity back with a safe cast, so a missing or wrongly typed
         * entry makes that handler return early.
         */
        private const val EXTRA_DATA = "data"

        fun newInstance(video: VideoEntity): VideoDynamicFragment {
            return VideoDynamicFragment().apply {
                arguments = bundleOf(EXTRA_DATA to video)
            }
        }
    }

    /**
     * Built lazily on first use, after the fragment has a context. A toId of 0 selects the
     * two-argument comment call, and any other value is passed as the third argument.
     */
    private val videoCommentPopupWindow by lazy {
        VideoCommentPopupWindow(requireContext()) { content, toId ->
            val video = (arguments?.getSerializable(EXTRA_DATA) as? VideoEntity) ?: return@VideoCommentPopupWindow
            video.id?.also {
                if (toId == 0) viewModel.comment(it.toInt(), content)
                else viewModel.comment(it.toInt(), content, toId)
            }
        }
    }

    /**
     * A null gift only shows a toast. A gift with a null id is sent as 0, and nothing is sent when
     * the entity has no user_id.
     */
    private val sendGiftBlurPopupWindow by lazy {
        SendGiftBlurPopupWindow(requireContext()) { _, gift ->
            if (gift == null) {
                toast("请选择礼物")
                return@SendGiftBlurPopupWindow
            }
            (arguments?.getSerializable(EXTRA_DATA) as? VideoEntity)?.user_id?.also { modelId ->
                viewModel.sendGift(modelId, gift.id ?: 0)
            }
        }
    }

    /**
     * Passed to AVChatKit.outgoingCall and later compared with lastPage of callImmediately events,
     * so only calls started from this page open the envelope popup.
     */
    val requestCodeCallImmediately = 4001

    /**
     * Posts the chosen type with the video's user_id, or 0 when it is missing. Success is handled
     * by the postHurryLiveData observer.
     */
    val envelopePopupWindow by lazy {
        ModelEnvelopePopupWindow(requireContext()) { type ->
            val video = arguments?.getSerializable(EXTRA_DATA) as? VideoEntity
            viewModel.postHurry(video?.user_id ?: 0, type)
        }
    }

    /**
     * Kept in a field so the close-button handler inside the popup can dismiss it; it is assigned
     * once show() returns.
     */
    var quickPop: QuickPopup? = null

    /**
     * Scoped to this fragment, so each video page has its own DynamicModel and its own LiveData.
     */
    override fun setViewModel(): DynamicModel {
        return ViewModelProvider(this,
                ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)).get(DynamicModel::class.java)
    }

    override fun initUI() {
        // An is_user_follow of 1 means already followed and triggers a cancel; any other value,
        // null included, triggers a follow. The views change only in the observers.
        tvAttention.setOnClickListener {
            val video = arguments?.getSerializable(EXTRA_DATA) as? VideoEntity ?: return@setOnClickListener
            if (!isUserLogin()) return@setOnClickListener
            if (video.is_user_follow != 1) {
                viewModel.attention(0, 0, video.user_id ?: 0)
            } else {
                viewModel.attentionCancel(0, 0, video.user_id ?: 0)
            }
        }
        tvLikeCount.setOnClickListener {
            val video = arguments?.getSerializable(EXTRA_DATA) as? VideoEntity ?: return@setOnClickListener
            if (!isUserLogin()) return@setOnClickListener
            // The new like state and count come from the server reply in the flowerLiveData
            // observer.
            video.id?.also { viewModel.flower(it.toInt()) }
        }
        tvCommentCount.setOnClickListener {
            val video = arguments?.getSerializable(EXTRA_DATA) as? VideoEntity ?: return@setOnClickListener
            // The popup opens at once and the list arrives later through commentDtlLiveData, which
            // fills it.
            video.id?.also {
                videoCommentPopupWindow.showPopupWindow()
                viewModel.articleComment(it.toInt(), true)
            }
        }
        tvShareCount.setOnClickListener {
            // Works only after the shareInfo request from initData has returned data; before that,
            // a click does nothing. Indexes 0 and 1 both go to WeChat and differ only in the
            // boolean flag.
            val viewData = viewModel.shareInfoLiveData.value?.response?.data ?: return@setOnClickListener
            SharePopupWindow(requireContext()) {
                when (it) {
                    0 -> ShareUtils.shareUrlToWeChat(requireContext(), viewData, true)
                    1 -> ShareUtils.shareUrlToWeChat(requireContext(), viewData, false)
                    2 -> ShareUtils.shareToQQ(requireActivity(), viewData)
                    3 -> ShareUtils.shareToQZone(requireActivity(), viewData)
                    4 -> ShareUtils.shareToWb(requireActivity(), viewData)
                    5 -> ShareUtils.shareToAp(requireActivity(), viewData)
                }
            }.showPopupWindow()
        }
        btnGift.setOnClickListener {
            if (!isUserLogin()) return@setOnClickListener
            // The gift list is fetched on every click, and the popup is opened only by the
            // observer when the list is not empty.
            viewModel.gifts()
        }
        tvInterview.setOnClickListener {
            (arguments?.getSerializable(EXTRA_DATA) as? VideoEntity)?.user_id?.also {
                if (isUserLogin()) viewModel.hasPermission(it)
            }
        }
        videoView.setLooping(true)
        ivAvatar.setOnClickListener {
            val video = arguments?.getSerializable(EXTRA_DATA) as? VideoEntity ?: return@setOnClickListener
            // Only is_model == 1 opens the model detail page; every other value, null included,
            // opens the user profile.
            if (video.is_model != 1) {
                video.user_id?.let { id ->
                    UserProfileActivity.open(requireContext(), id)
                }
            } else {
                video.user_id?.let { id ->
                    ModelDetailActivity.open(requireContext(), id)
                }
            }
        }
    }

    override fun initData() {
        val dataInfo = arguments?.getSerializable(EXTRA_DATA) as? VideoEntity ?: return
        dataInfo.avatar?.also { ivAvatar.loadCircleImage(it) }
        tvName.text = dataInfo.nickname
        // The grade is drawn only when level, star and is_model are all non-null; otherwise
        // tvLevel keeps its layout default.
        dataInfo.level?.also { level ->
            dataInfo.star?.also { star ->
                dataInfo.is_model?.also { isModel ->
                    TextUtils.textGrade(level.toInt(), star.toInt(), isModel, tvLevel)
                }
            }
        }
        // INVISIBLE keeps the layout space, and the gift button always follows the interview
        // button's visibility.
        tvInterview.visibility = if (dataInfo.is_model != 1) View.INVISIBLE else View.VISIBLE
        btnGift.visibility = tvInterview.visibility
        tvTitle.text = dataInfo.title
        tvShareCount.text = dataInfo.shares?.toString()
        tvCommentCount.text = dataInfo.comments?.toString()
        tvLikeCount.text = dataInfo.flowers?.toString()
        // is_follow holds the like state for the video, while is_user_follow holds whether the
        // author is followed.
        tvLikeCount.isSelected = dataInfo.is_follow == 1
        tvAttention.text = if (dataInfo.is_user_follow != 1) "关注" else "已关注"
        tvAttention.isSelected = dataInfo.is_user_follow == 1
        videoView.setThumb(dataInfo.video_cover)
        // In GSYVideoPlayer's setUp, images is used as the video URL, with cache-while-playing on
        // and an empty title.
        videoView.setUp(dataInfo.images, true, "")
        videoView.performPlay()
        // Fetches the share data used later by the share button's click handler.
        viewModel.shareInfo(3, dataInfo.id)
    }

    override fun initViewModel() {
        // Observers use the fragment itself as lifecycle owner, so they stay registered for as
        // long as the fragment lives.
        viewModel.attentionModelLiveData.observe(this, Observer {
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                val video = arguments?.getSerializable(EXTRA_DATA) as? VideoEntity
                video?.is_user_follow = 1
                tvAttention.text = getString(R.string.attentioned)
                tvAttention.isSelected = true
            }
        })
        viewModel.attentionCancelLiveData.observe(this, Observer {
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                val video = arguments?.getSerializable(EXTRA_DATA) as? VideoEntity
                video?.is_user_follow = 0
                tvAttention.text = getString(R.string.attention)
                tvAttention.isSelected = false
            }
        })
        viewModel.flowerLiveData.observe(this, Observer {
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                val flowers = it.response?.data ?: return@Observer
                val video = arguments?.getSerializable(EXTRA_DATA) as? VideoEntity
                // The entity and the views take the server's is_flower and flower count, not a
                // local toggle.
                video?.is_follow = flowers.is_flower
                tvLikeCount.isSelected = flowers.is_flower == 1
                tvLikeCount.text = flowers.flowers.toString()
            }
        })
        viewModel.giftsLiveData.observe(this, Observer {
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                val response = it.response?.data ?: return@Observer
                if (response.list.isNotEmpty()) {
                    // A missing balance is shown as "0". The wallet link only posts a
                    // ToWalletEvent on RxBus.
                    sendGiftBlurPopupWindow.setData(response.balance ?: "0", response.list)
                            .setOnWalletClick(View.OnClickListener {
                                RxBus.post(ToWalletEvent(false))
                            })
                            .showPopupWindow()
                } else {
                    toast("当前没有礼物列表")
                }
            }
        })
        viewModel.hasPermissionLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                val data = it.response?.data ?: return@Observer
                // The permission is a string flag; any value but "1" is treated as an insufficient
                // balance.
                if (data.is_can_initiate == "1") {
                    // Looks up the model's NIM account by yx_accid; a null accid is still put into
                    // the list as a null element.
                    NIMClient.getService(UserService::class.java)
                            .fetchUserInfo(listOf((arguments?.getSerializable(EXTRA_DATA) as? VideoEntity)?.yx_accid))
                            .setCallback(object : RequestCallbackWrapper<List<NimUserInfo>>() {
                                // Runs for any result code; only the first returned user info is
                                // used, and its name becomes the callee display name.
                                override fun onResult(code: Int, nimUserInfos: List<NimUserInfo>?, exception: Throwable?) {
                                    val userInfo = nimUserInfos?.firstOrNull()
                                    if (userInfo == null) {
                                        toast("获取用户信息失败")
                                        return
                                    }
                                    // The call carries the request code so that a later
                                    // callImmediately event can be matched to this page, along
                                    // with video_cost from the permission reply.
                                    AVChatKit.outgoingCall(requireContext(),
                                            (arguments?.getSerializable(EXTRA_DATA) as? VideoEntity)?.yx_accid,
                                            userInfo.name,
                                            AVChatType.VIDEO.value,
                                            1,
                                            requestCodeCallImmediately,
                                            data.video_cost)
                                }
                            })
                } else {
                    toast("您的余额不足，无法发起视频面试")
                }
            }
        })
        viewModel.callImmediatelySubscribe().observe(this, Observer {
            val modelId = (arguments?.getSerializable(EXTRA_DATA) as? VideoEntity)?.yx_accid ?: return@Observer
            // Both the request code and the accid must match, so events meant for other pages or
            // other models are ignored.
            if (it.lastPage == requestCodeCallImmediately && it.modelId == modelId) {
                viewModel.hurryPrice().also { live ->
                    if (!live.hasObservers()) {
                        live.observe(this, Observer { reply ->
                            if (reply.status == HttpResponseStatus.Status.SUCCESS) {
                                val data = reply.response?.data ?: return@Observer
                                envelopePopupWindow.setData(data).showPopupWindow()
                            }
                        })
                    }
                }
            }
        })
        viewModel.postHurryLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                envelopePopupWindow.dismiss()
                // A non-animated hint that back press can close but a tap outside cannot; the
                // close button dismisses it through quickPop.
                quickPop = QuickPopupBuilder.with(this)
                        .contentView(R.layout.popup_model_call_hint)
                        .config(QuickPopupConfig.generateDefault()
                                .backpressEnable(true)
                                .outSideDismiss(false)
                                .withShowAnimation(null)
                                .withDismissAnimation(null)
                                .withClick(R.id.tv_ampliar_entendido_close) {
                                    quickPop?.dismiss()
                                })
                        .show()
            }
        })
        viewModel.sendGiftLiveData.observe(this, Observer {
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                val giftResponse = it.response?.data ?: return@Observer
                sendGiftBlurPopupWindow.dismiss()
                (activity as? NewVideoDynamicActivity)?.showGift(giftResponse)
                toast("赠送成功")
            }
        })
        viewModel.commentDtlLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            // Runs for every status, so the popup can receive null data; the current count text is
            // passed along with it.
            videoCommentPopupWindow.setData(it.response?.data?.data, tvCommentCount.text.toString())
        })
        viewModel.commentLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // The new count comes from the shown text: "12" becomes 13, and empty or
                // non-numeric text counts as 0, giving 1.
                val count = (tvCommentCount.text.toString().toLongOrNull() ?: 0L) + 1
                (arguments?.getSerializable(EXTRA_DATA) as? VideoEntity)?.comments = count
                tvCommentCount.text = count.toString()
            }
        })
        viewModel.tabChangeSubscribe().observe(this, Observer {
            val eventId = it.id
            val currentId = (arguments?.getSerializable(EXTRA_DATA) as? VideoEntity)?.id ?: return@Observer
            // This only sets a flag; the player is rebuilt in onResume.
            if (eventId == currentId) shouldSetup = true
        })
    }

    private var shouldSetup = false

    override fun onResume() {
        super.onResume()
        // The flag is cleared only when the entity is present, so without one the rebuild is tried
        // again on each resume.
        if (shouldSetup) {
            val video = arguments?.getSerializable(EXTRA_DATA) as? VideoEntity
            video?.apply {
                videoView.setThumb(video_cover)
                videoView.setUp(images, true, "")
                videoView.performPlay()
                shouldSetup = false
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses through the shared GSYVideoManager, not through this page's videoView.
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every video held by GSYVideoManager, not only this page's player.
        GSYVideoManager.releaseAllVideos()
    }
}
