/*
 * Shows one model's profile page: a square image banner, a two-tab pager of info and posts, and
 * actions to follow, block, share, send gifts, chat, order or start a paid video call. The screen
 * is keyed by the user id extra. initData requests the profile and share data, and the observers
 * set up in initViewModel fill the views and react to each action's result. Several click handlers
 * read the last loaded profile from modelInfoLiveData, so they do nothing until that load has
 * succeeded. A "cmd" extra of "order" opens the order popup once the profile is shown.
 */
package com.jalvetec.qianmo.ui.home

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.netease.nim.avchatkit.AVChatKit
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.avchat.constant.AVChatType
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.sina.weibo.sdk.share.WbShareHandler
import com.jalvetec.lib.base.ToWalletEvent
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.entity.SendGiftEntity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.popup.ModelEnvelopePopupWindow
import com.jalvetec.lib.popup.SendGiftBlurPopupWindow
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.lib.widget.magic.SmileIndicatorNavigator
import com.jalvetec.lib.widget.magic.attachToViewPager2
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.HomeBannerAdapter
import com.jalvetec.qianmo.popup.PlaceOrderPopupWindow
import com.jalvetec.qianmo.popup.SharePopupWindow
import com.jalvetec.qianmo.ui.mine.UserProfileActivity
import com.jalvetec.qianmo.utils.DateUtils
import com.jalvetec.qianmo.utils.ShareUtils
import com.jalvetec.qianmo.utils.TextUtils
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.utils.loadCircleImage
import com.jalvetec.qianmo.utils.loadCropImage
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.ModelCallViewModel
import com.jalvetec.qianmo.widget.PageNestedScrollView
import com.youth.banner.Banner
import net.lucode.hackware.magicindicator.MagicIndicator
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

class ModelDetailActivity :
    ViewModelActivity<ModelCallViewModel>(R.layout.activity_model_detail) {
    /**
     * Builds the view model through an AndroidViewModelFactory bound to the application, scoped to
     * this activity.
     */
    override fun setViewModel(): ModelCallViewModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        )[ModelCallViewModel::class.java]
    }

    override fun statusTitleBar(): View {
        return findViewById<TitleBar>(R.id.titleBarModel)
    }

    /**
     * Tab titles for the indicator; their order must match the pager, where position 0 is the info
     * fragment and position 1 the posts fragment.
     */
    private val titles by lazy {
        mutableListOf(
            getString(R.string.data),
            getString(R.string.dynamic)
        )
    }
    /**
     * Created in code rather than inflated; initUI adds it to containerBanner and sizes that
     * container.
     */
    private val banner: Banner<String, HomeBannerAdapter> by lazy {
        Banner<String, HomeBannerAdapter>(this)
    }

    companion object {
        /**
         * Intent key for the model's user id; every read in this class falls back to 0 when the
         * extra is absent.
         */
        var EXTRA_USER_ID: String = "userId"
        private var EXTRA_CMD = "cmd"
        /**
         * Widens an Int id to Long so all callers end up on the same extra type, which
         * getLongExtra then reads back.
         */
        fun open(activity: Context, userId: Int) = open(activity, userId.toLong())

        fun open(activity: Context, userId: Long) {
            activity.startActivity(
                singleTop(Intent(activity, ModelDetailActivity::class.java).putExtra(EXTRA_USER_ID, userId))
            )
        }

        /**
         * The only cmd value this activity reacts to is "order", checked in onNewIntent and after
         * a successful profile load.
         */
        fun openWithCmd(activity: Context, userId: Long,cmd:String) {
            activity.startActivity(
                singleTop(
                    Intent(activity, ModelDetailActivity::class.java)
                        .putExtra(EXTRA_USER_ID, userId)
                        .putExtra(EXTRA_CMD, cmd)
                )
            )
        }
    }

    override fun initUI() {
        // Gift banner width is 57.8% of the screen width, truncated; for example, a 1080 px wide
        // screen gives 624 px.
        findViewById<ConstraintLayout>(R.id.viewGift).layoutParams.width =
            (ScreenUtil.getScreenWidth(this) * 0.578).toInt()
        findViewById<TextView>(R.id.tvAttention).setOnClickListener {
            if (isUserLogin()) {
                // Uses the cached is_attention flag to choose follow or unfollow; the attention
                // observers flip this flag on success, so the next tap sends the opposite request.
                // A missing user_id falls back to 0.
                viewModel.modelInfoLiveData.value?.response?.data?.model_info?.let {
                    val isAttention = it.is_attention
                    val userId = it.user_id ?: 0
                    if (isAttention != 1) {
                        viewModel.attention(userId)
                    } else {
                        viewModel.attentionCancel(userId)
                    }
                }
            }
        }
        val nestedScrollView = findViewById<PageNestedScrollView>(R.id.scrollView)

        // Reused on every scroll event so no new array is allocated per callback.
        val location = IntArray(2)
        // The outer scroll view keeps scrolling only while the indicator is at least 74dp below the top of the screen
        nestedScrollView.setOnScrollChangeListener { _: NestedScrollView, _: Int, _: Int, _: Int, _: Int ->
            findViewById<MagicIndicator>(R.id.indicator).getLocationOnScreen(
                location
            )
            nestedScrollView.needScroll = location[1] >= ScreenUtil.dip(nestedScrollView.context, 74)
        }
        // Registers the banner with this activity's lifecycle before the adapter is set; data
        // arrives later from the profile observer.
        banner.addBannerLifecycleObserver(this)
            .setAdapter(HomeBannerAdapter())
        with(findViewById<FrameLayout>(R.id.containerBanner)) {
            // Setting the height to the screen width makes the banner square.
            layoutParams.height = ScreenUtil.getScreenWidth(this@ModelDetailActivity)
            addView(banner, ViewGroup.LayoutParams(-1, -1))
        }
        findViewById<ViewPager2>(R.id.vp).apply {
            adapter = object : FragmentStateAdapter(this@ModelDetailActivity) {
                override fun getItemCount(): Int {
                    return 2
                }

                override fun createFragment(position: Int): Fragment {
                        // Only the posts tab needs the user id; the info fragment is created
                        // without arguments.
                        return if (position == 0) ModelInfoFragment() else ModelDynamicFragment.newInstance(
                            intent.getLongExtra(
                                EXTRA_USER_ID,
                                0
                            )
                        )
                }
            }
            // The pager fills the screen height minus three fixed offsets of 64, 40 and 48 dip,
            // 152 in total. For example, if those offsets convert to 456 px, a 2000 px tall screen
            // leaves the pager 1544 px.
            layoutParams.height =
                ScreenUtil.getScreenHeight(context) - ScreenUtil.dip(context, 64) - ScreenUtil.dip(
                    context,
                    40
                ) - ScreenUtil.dip(
                    context,
                    48
                )
        }
        findViewById<MagicIndicator>(R.id.indicator).apply {
            // Tapping a tab moves the pager, and attachToViewPager2 below keeps the indicator in
            // step when the user swipes.
            val navigator = SmileIndicatorNavigator(context) {
                this@ModelDetailActivity.findViewById<ViewPager2>(R.id.vp).currentItem = it
            }.apply {
                normalTextColor = R.color.black_a0
                selectedTextColor = R.color.YC1
                scale = 1.1f
                isAdjustMode = false
                smileDrawable = R.drawable.ic_indicator
                tabPadding = ScreenUtil.dip(context, 40)
                setData(titles)
            }
            setNavigator(navigator)
            attachToViewPager2(this@ModelDetailActivity.findViewById<ViewPager2>(R.id.vp))
        }

        findViewById<TextView>(R.id.tvGift).setOnClickListener {
            if (isUserLogin()) {
                // Only requests the gift list; the popup is shown by the giftsLiveData observer
                // once the list arrives.
                viewModel.gifts()
            }
        }

        findViewById<FrameLayout>(R.id.viewVideo).setOnClickListener {
            if (isUserLogin())
                // Asks the server whether a video call may be started; hasPermissionLiveData
                // carries on from there.
                viewModel.hasPermission(intent.getLongExtra(EXTRA_USER_ID, 0))
        }
        findViewById<TextView>(R.id.tvOrder).setOnClickListener {
            if (isUserLogin()) {
                placeOrderPopupWindow.apply {
                    // The popup opens only when the loaded profile has money_tags. Before the
                    // profile loads, a tap does nothing.
                    viewModel.modelInfoLiveData.value?.response?.data?.model_info?.money_tags?.let {
                        updateSkillList(it)
                        showPopupWindow()
                    }
                }
            }
        }

        findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            // Needs shareInfo to have loaded first and does not check login. The popup position
            // picks the share target through ShareUtils.
            viewModel.shareInfoLiveData.value?.response?.data?.run {
                SharePopupWindow(this@ModelDetailActivity) { position ->
                    when (position) {
                        0 -> ShareUtils.shareUrlToWeChat(this@ModelDetailActivity, this, true)
                        1 -> ShareUtils.shareUrlToWeChat(this@ModelDetailActivity, this, false)
                        2 -> ShareUtils.shareToQQ(this@ModelDetailActivity, this)
                        3 -> ShareUtils.shareToQZone(this@ModelDetailActivity, this)
                        // Only this target keeps its returned handler, in wbShareHandler.
                        4 -> wbShareHandler = ShareUtils.shareToWb(this@ModelDetailActivity, this)
                        5 -> ShareUtils.shareToAp(this@ModelDetailActivity, this)
                    }
                }.showPopupWindow()
            }
        }

        findViewById<TextView>(R.id.tvCall).setOnClickListener {
            if (isUserLogin()) {
                // Chat needs the model's messaging account id. If the messaging client is not
                // logged in, the stored account credentials are used to log in first, and the
                // session opens only on success.
                viewModel.modelInfoLiveData.value?.response?.data?.common_info?.yx_accid?.let {
                    if (NIMClient.getStatus() == StatusCode.LOGINED) {
                        NimUIKit.startP2PSession(this, it)
                    } else {
                        val userInfo = AccountManager.getUserInfo()
                        if (userInfo != null) {
                            NimUIKit.login(
                                LoginInfo(
                                    userInfo.yx_accid,
                                    userInfo.yx_token
                                ),
                                object : RequestCallback<LoginInfo> {
                                    override fun onSuccess(param: LoginInfo?) {
                                        NimUIKit.startP2PSession(
                                            this@ModelDetailActivity,
                                            it
                                        )
                                    }

                                    // A failed or thrown login leaves the tap without effect; the
                                    // user can tap again.
                                    override fun onFailed(code: Int) {}
                                    override fun onException(exception: Throwable?) {}
                                })
                        }
                    }
                }
            }

        }
        findViewById<ImageView>(R.id.ivMore).setOnClickListener {
            // isMore mirrors whether the clMore panel is showing; each tap flips both together.
            if (!isMore) {
                findViewById<ConstraintLayout>(R.id.clMore).visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.clMore).visibility = View.GONE
            }
            isMore = !isMore
        }
        findViewById<TextView>(R.id.tvReport).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.clMore).visibility = View.GONE
            isMore = !isMore
        }
        findViewById<TextView>(R.id.tvBlock).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.clMore).visibility = View.GONE
            isMore = !isMore
            // The request is chosen from the label currently shown: the block label adds the user
            // to the blacklist and the unblock label removes them. The Long id is narrowed to Int
            // for these calls. The dtl and add observers switch the label after success.
            when (findViewById<TextView>(R.id.tvBlock).text.toString()) {
                "屏蔽此人" -> viewModel.blacklistAdd(intent.getLongExtra(EXTRA_USER_ID, 0).toInt())
                "取消屏蔽" -> viewModel.blacklistDel(intent.getLongExtra(EXTRA_USER_ID, 0).toInt())
            }
        }
    }

    override fun initData() {
        // When the logged-in user opens their own page, the more menu (report/block) is hidden.
        AccountManager.getUserInfo()?.let {
            val userId= it.id
            val modelId=intent.getLongExtra(EXTRA_USER_ID, 0)
            if(userId!=null&&userId==modelId){
                findViewById<ImageView>(R.id.ivMore).visibility=View.GONE
            }
        }
        // Both requests use the same intent id, and onNewIntent calls this method again when the
        // id changes.
        viewModel.modelInfo(intent.getLongExtra(EXTRA_USER_ID, 0))
        viewModel.shareInfo(1, intent.getLongExtra(EXTRA_USER_ID, 0))
    }

    override fun onNewIntent(intent: Intent?) {
        // Must be read before setIntent below replaces getIntent(); afterwards the old id would be
        // lost.
        val oldUserId = getIntent().getLongExtra(EXTRA_USER_ID, 0)
        super.onNewIntent(intent)
        setIntent(intent)
        // A different user reloads the screen data; the load observer then handles the command.
        if (intent != null && intent.getLongExtra(EXTRA_USER_ID, 0) != oldUserId) {
            initData()
            return
        }
        // For the same user the profile is already loaded, so the order command can open the popup
        // right away.
        if(intent?.getStringExtra(EXTRA_CMD)=="order"){
            findViewById<TextView>(R.id.tvOrder).performClick()
        }
    }

    /**
     * Created on first order tap. The callback opens the confirm screen with the chosen items, the
     * amount, the displayed name and the avatar cached by the profile observer.
     */
    private val placeOrderPopupWindow by lazy {
        PlaceOrderPopupWindow(this) { list, amount ->
            Log.e("金额", amount.toString())
            ConfirmOrderActivity.open(
                this,
                list.toMutableList(),
                intent.getLongExtra(EXTRA_USER_ID, 0),
                amount,
                findViewById<TextView>(R.id.tvName).text.toString(), avatar!!
            )
        }
    }

    override fun initViewModel() {
        // On a successful load, a response with no model_info sends the user to the plain user
        // profile screen and closes this one. Otherwise it fills the banner, the header, the
        // follow state, the stats and the price.
        viewModel.modelInfoLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.run {
                    if(model_info==null){
                        UserProfileActivity.open(this@ModelDetailActivity, intent.getLongExtra(EXTRA_USER_ID, 0))
                        finish()
                    }else{
                        // The banner keeps its previous images when the vertical image list is
                        // empty.
                        model_info?.images?.vertical?.run {
                            if (isNotEmpty()) {
                                banner.apply {
                                    setDatas(this@run)
                                }
                            }
                        }
                        common_info?.let { common ->
                            findViewById<TextView>(R.id.tvName).apply {
                                text = common.nickname
                            }
                            // Cached for the order flow, which passes it to ConfirmOrderActivity.
                            avatar=common.avatar
                            findViewById<TextView>(R.id.tvId).apply {
                                text = "ID:" + common.user_id
                            }
                            // The grade text is drawn only when level, star and is_model are all
                            // present; otherwise tvLevel keeps its previous text.
                            common.level?.let {
                                common.star?.let { star ->
                                    common.is_model?.let { isModel ->
                                        findViewById<TextView>(R.id.tvLevel).apply {
                                            TextUtils.textGrade(
                                                it.toInt(),
                                                star,
                                                isModel.toInt(),
                                                this
                                            )
                                        }
                                    }
                                }
                            }

                            // Any is_black value other than 1, including null, shows the block
                            // label.
                            if (common.is_black == 1) {
                                findViewById<TextView>(R.id.tvBlock).apply {
                                    text = "取消屏蔽"
                                }
                            } else {
                                findViewById<TextView>(R.id.tvBlock).apply {
                                    text = "屏蔽此人"
                                }
                            }
                        }
                        model_info?.let { model ->
                            findViewById<TextView>(R.id.tvAttention).isSelected =
                                model.is_attention == 1
                            findViewById<TextView>(R.id.tvAttention).text =
                                if (model.is_attention == 1) "已关注" else "关注"
                            findViewById<TextView>(R.id.tvLabel).visibility =
                                if (model.is_online == 1) View.VISIBLE else View.GONE
                            findViewById<TextView>(R.id.tvDate).text =
                                DateUtils.calculateDateBeforeExactly(model.login_time ?: "")
                        }
                        findViewById<TextView>(R.id.tvData).text =
                            "关注" + watch_num + "  粉丝" + fans_num
                        findViewById<TextView>(R.id.tvPrice).text = price + "模币/分钟"
                        // Opens the order popup here because its click handler needs money_tags
                        // from this response. This runs on every successful load while the cmd
                        // extra stays on the intent.
                        if(intent.getStringExtra(EXTRA_CMD)=="order"){
                            findViewById<TextView>(R.id.tvOrder).performClick()
                        }
                    }
                }
            }
        }

        viewModel.attentionLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // Updates the cached profile as well as the button, so the tvAttention click
                // handler sees the new state without a reload.
                viewModel.modelInfoLiveData.value?.response?.data?.model_info?.let { model ->
                    model.is_attention = 1
                    findViewById<TextView>(R.id.tvAttention).isSelected = true
                    findViewById<TextView>(R.id.tvAttention).text = "已关注"
                }
            }
        }

        viewModel.attentionCancelLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                viewModel.modelInfoLiveData.value?.response?.data?.model_info?.let { model ->
                    model.is_attention = 0
                    findViewById<TextView>(R.id.tvAttention).isSelected = false
                    findViewById<TextView>(R.id.tvAttention).text = "关注"

                }
            }
        }
        // The popup is built once and reused on later taps; each time, setData refreshes the
        // balance (defaulting to "0") and the gift list before it is shown.
        viewModel.giftsLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.run {
                    if (list.isNotEmpty()) {
                        if (sendGiftBlurPopupWindow == null) {
                            sendGiftBlurPopupWindow =
                                SendGiftBlurPopupWindow(this@ModelDetailActivity) { data2, data3 ->
                                    if (data3 == null) {
                                        toast("请选择礼物")
                                    } else {
                                        viewModel.sendGift(
                                            viewModel.modelInfoLiveData.value?.response?.data?.model_info?.user_id ?: 0,
                                            data3.id ?: 0
                                        )
                                    }

                                }
                        }

                        sendGiftBlurPopupWindow?.let { it1 ->
                            it1.setData(balance?:"0", list)
                                ?.setOnWalletClick {
                                    // Wallet navigation is handled elsewhere through the event
                                    // bus.
                                    RxBus.post(ToWalletEvent(false))

                                }?.showPopupWindow()
                        }

                    } else {
                        toast("当前没有礼物列表")
                    }
                }
            }

        })

        viewModel.sendGiftLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // Closes the gift picker and plays the on-screen gift banner for the returned
                // gift.
                it.response?.data?.let { it1 ->
                    sendGiftBlurPopupWindow?.dismiss()
                    showGift(it1)
                    toast("赠送成功")
                }
            }
        }

        viewModel.hasPermissionLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip)
            if(it.status== HttpResponseStatus.Status.SUCCESS){
                it.response?.data?.let{ permission->
                    if(permission.is_can_initiate=="1"){
                        viewModel.modelInfoLiveData.value?.response?.data?.common_info?.yx_accid?.let {
                            // Fetches the model's messaging user info to get a display name before
                            // calling; the fetch uses the account id from the loaded profile.
                            NIMClient.getService(UserService::class.java).fetchUserInfo(listOf(it))
                                .setCallback(object : RequestCallbackWrapper<List<NimUserInfo>>() {
                                    // This takes the first returned user's name; a missing or
                                    // empty list starts no call.
                                    override fun onResult(code: Int, userInfos: List<NimUserInfo>?, exception: Throwable?) {
                                        val name = userInfos?.firstOrNull()?.name ?: return
                                        // The call is tagged with requestCodeInterview so that
                                        // callImmediatelySubscribe can recognise results from
                                        // calls started here, and it carries the video_cost from
                                        // the permission response.
                                        AVChatKit.outgoingCall(
                                            this@ModelDetailActivity,
                                            it,
                                            name,
                                            AVChatType.VIDEO.value,
                                            1,
                                            requestCodeInterview,
                                            permission.video_cost
                                        )
                                    }
                                })

                        }
                    }else{
                        toast("您的账户余额不足，无法发起视频面试")
                    }
                }

            }
        })

        viewModel.callImmediatelySubscribe()
            .observe(this) {
                // Reacts only to events whose lastPage matches this screen's call code.
                if (it.lastPage == requestCodeInterview) {
                    viewModel.run {
                        // takeIf on hasObservers stops repeated events from stacking extra
                        // observers on hurryPrice. The envelope popup is rebuilt with the latest
                        // data each time it emits.
                        hurryPrice().takeIf { !it.hasObservers() }?.observe(this@ModelDetailActivity){ response->
                            if(response.status == HttpResponseStatus.Status.SUCCESS){
                                response.response?.data?.let{ running ->
                                    envelopePopupWindow = ModelEnvelopePopupWindow(this@ModelDetailActivity) { amount ->
                                        viewModel.postHurry(intent.getLongExtra(EXTRA_USER_ID, 0), amount)
                                    }.setData(running)
                                    envelopePopupWindow?.showPopupWindow()
                                }
                            }
                        }
                    }
                }
            }
        viewModel.postHurryLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip)
            if(it.status== HttpResponseStatus.Status.SUCCESS){
                envelopePopupWindow?.dismiss()
                // quickPop is assigned when show() returns; the confirm click reads it later, so
                // that button can dismiss the popup. The popup closes with back but not with an
                // outside tap.
                quickPop = QuickPopupBuilder.with(this)
                    .contentView(R.layout.popup_model_call_hint)
                    .config(
                        QuickPopupConfig.generateDefault()
                            .backpressEnable(true)
                            .outSideDismiss(false)
                            .withShowAnimation(null)
                            .withDismissAnimation(null)
                            .withClick(R.id.btnConfirm, { quickPop?.dismiss() })
                    )
                    .show()
            }
        })

        // Result of the remove-from-blacklist request; resets the label so the next tap blocks
        // again.
        viewModel.dtlLiveData.observe(this,{
            handlerResponseStatus(it.status, it.statusTip)
            if(it.status== HttpResponseStatus.Status.SUCCESS){
                findViewById<TextView>(R.id.tvBlock).text = "屏蔽此人"
            }
        })

        // Result of the add-to-blacklist request; switches the label so the next tap unblocks.
        viewModel.addLiveData.observe(this,{
            handlerResponseStatus(it.status, it.statusTip)
            if(it.status== HttpResponseStatus.Status.SUCCESS){
                findViewById<TextView>(R.id.tvBlock).text = "取消屏蔽"
            }
        })

    }

    /**
     * Created lazily by the gifts observer and kept for reuse; the send-gift observer dismisses
     * it.
     */
    private var sendGiftBlurPopupWindow: SendGiftBlurPopupWindow? = null
    var envelopePopupWindow: ModelEnvelopePopupWindow? = null
    var quickPop: QuickPopup? = null
    var wbShareHandler: WbShareHandler? = null
    /**
     * Shows the current user as sender, the gift name and image, with a fixed count of one.
     */
    private fun showGift(data: SendGiftEntity) {
        val clView=findViewById<ConstraintLayout>(R.id.viewGift)
        clView.visibility = View.VISIBLE
        AccountManager.getUserInfo()?.let{
            findViewById<ImageView>(R.id.ivSenderAvatar).loadCircleImage(it.avatar?:"")
            findViewById<TextView>(R.id.tvSenderName).text=it.nickname
        }
        findViewById<TextView>(R.id.tvGiftName).text = "赠送了" + data.name
        findViewById<TextView>(R.id.tvGiftCount).text = "x1"
        findViewById<ImageView>(R.id.ivGift).loadCropImage(data.img?:"")
        // Clears any pending hide before restarting, so a second gift within 3 seconds restarts
        // the full 3000 ms display instead of being cut short.
        clView.removeCallbacks(action)
        clView.startAnimation(
            AnimationUtils.loadAnimation(this, R.anim.anim_gift_show)
        )
        clView.postDelayed(action, 3000)
    }
    var isMore = false
    /**
     * Plays the dismiss animation and sets viewGift to GONE only when the animation ends, so the
     * view stays visible while it fades out.
     */
    private val action=Runnable {
        findViewById<ConstraintLayout>(R.id.viewGift).startAnimation(
            AnimationUtils.loadAnimation(this, R.anim.anim_gift_dismiss).apply {
                this.setAnimationListener(object : Animation.AnimationListener{
                    override fun onAnimationStart(p0: Animation?) {}
                    override fun onAnimationEnd(p0: Animation?) {
                        findViewById<ConstraintLayout>(R.id.viewGift).visibility=View.GONE
                    }
                    override fun onAnimationRepeat(p0: Animation?) {}
                })
            }
        )
    }

    /**
     * Shared by the outgoing call and the lastPage check; both must use the same value.
     */
    val requestCodeInterview=1001
    var avatar:String?=""

}
