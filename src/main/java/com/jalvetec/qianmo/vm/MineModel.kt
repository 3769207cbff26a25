/*
 * Backs the user's own pages (follows, fans, articles, blacklist, messages, wallet, invites and
 * similar) with server requests and some local file work. Each request method wraps one
 * MutableLiveData in a ViewModelSubscribeListener, hands it to MineManager, ModelManager or
 * AgentManager, and adds the returned Disposable to the inherited dispose container. All the paged
 * list methods read and advance the same page counter, so moving to another list needs a call with
 * restart = true first. savePicture and saveView2Picture write JPEG files into the public
 * Downloads folder on the io scheduler, and payResult relays PayResult events from RxBus.
 */
package com.jalvetec.qianmo.vm

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View

import androidx.lifecycle.MutableLiveData

import com.jalvetec.lib.base.AttentionChangeEvent
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.BaseViewModel
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.lib.http.HttpResponse
import com.jalvetec.lib.http.ViewModelSubscribeListener
import com.jalvetec.qianmo.entity.home.AttentionResponse
import com.jalvetec.qianmo.entity.home.ShareInfoResponse
import com.jalvetec.qianmo.entity.mine.ADResponse
import com.jalvetec.qianmo.entity.mine.ArticleListResponse
import com.jalvetec.qianmo.entity.mine.AttentionListResponse
import com.jalvetec.qianmo.entity.mine.BlackListResponse
import com.jalvetec.qianmo.entity.mine.BroseResponse
import com.jalvetec.qianmo.entity.mine.CardAuthEntity
import com.jalvetec.qianmo.entity.mine.FanListResponse
import com.jalvetec.qianmo.entity.mine.HurryResponse
import com.jalvetec.qianmo.entity.mine.InviteEntity
import com.jalvetec.qianmo.entity.mine.MsgListResponse
import com.jalvetec.qianmo.entity.mine.MyInviteResponse
import com.jalvetec.qianmo.entity.mine.PurseResponse
import com.jalvetec.qianmo.entity.mine.RechargeListResponse
import com.jalvetec.qianmo.entity.mine.RuleEntity
import com.jalvetec.qianmo.entity.mine.SaveViewResponse
import com.jalvetec.qianmo.entity.mine.UserInfoResponse
import com.jalvetec.qianmo.entity.mine.UserLevelResponse
import com.jalvetec.qianmo.entity.mine.WithdrawResponse
import com.jalvetec.qianmo.entity.order.OrderPayResponse
import com.jalvetec.qianmo.manager.AgentManager
import com.jalvetec.qianmo.manager.MineManager
import com.jalvetec.qianmo.manager.ModelManager
import com.jalvetec.qianmo.utils.ImageUtils
import com.jalvetec.qianmo.utils.PayResult

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.util.HashMap

/**
 * Each request method is paired with its own LiveData field, which the caller observes and then
 * triggers through that method.
 */
class MineModel(application: Application) : BaseViewModel(application) {

    /**
     * Serves most requests here, including every paged list; it is a public var, so callers can
     * swap it before issuing requests.
     */
    var manager: MineManager = MineManager()
    /**
     * Used only by attention, attentionCancel, userLevel, getUserInfo and modelStar.
     */
    val modelManager = ModelManager()
    /**
     * Used only by shareInfo.
     */
    private val agentManager = AgentManager()

    // 关注
    val attentionLiveData = MutableLiveData<HttpResponse<AttentionListResponse>>()

    // 粉丝
    val fanLiveData = MutableLiveData<HttpResponse<FanListResponse>>()

    // 我的文章列表
    val articleLiveData = MutableLiveData<HttpResponse<ArticleListResponse>>()

    // 我的邀请
    val inviteLiveData = MutableLiveData<HttpResponse<InviteEntity>>()

    // 我的拉黑列表
    val blackListLiveData = MutableLiveData<HttpResponse<BlackListResponse>>()
    /**
     * Receives the result of delBlack; blackListLiveData is not reloaded when a user is removed.
     */
    val blackDelLiveData = MutableLiveData<HttpResponse<BaseResponse>>()

    // 我的消息列表
    val myMsgLiveData = MutableLiveData<HttpResponse<MsgListResponse>>()

    // 我的邀请
    val myInviteLiveData = MutableLiveData<HttpResponse<MyInviteResponse>>()
    // 实名认证
    val iDCardAuthLiveData = MutableLiveData<HttpResponse<CardAuthEntity>>()

    // 关注
    val attentionaddLiveData = MutableLiveData<HttpResponse<AttentionResponse>>()
    // 取消关注
    val attentionCancelLiveData = MutableLiveData<HttpResponse<AttentionResponse>>()

    // 等级
    var userLevelLiveData = MutableLiveData<HttpResponse<UserLevelResponse>>()

    // 我的
    var userInfoLiveData = MutableLiveData<HttpResponse<UserInfoResponse>>()

    // 我的钱包
    var purseLiveData = MutableLiveData<HttpResponse<PurseResponse>>()

    // 我的浏览
    var broseLiveData = MutableLiveData<HttpResponse<BroseResponse>>()

    // 充值配置
    var rechargeConfigLiveData = MutableLiveData<HttpResponse<RechargeListResponse>>()
    // 充值请求
    var userRechargeLiveData = MutableLiveData<HttpResponse<OrderPayResponse>>()

    // 加急
    var hurryLiveData = MutableLiveData<HttpResponse<HurryResponse>>()

    // 提现说明
    var withdrawLiveData = MutableLiveData<HttpResponse<WithdrawResponse>>()

    // 模特点赞
    var modelStarLiveData = MutableLiveData<HttpResponse<UserLevelResponse>>()

    /**
     * Set on the main thread by savePicture with the files it wrote; it is not set when a copy
     * fails.
     */
    val savePictureLiveData = MutableLiveData<List<File>>()

    // 删除文章
    var delArticleLiveData = MutableLiveData<HttpResponse<BaseResponse>>()

    /**
     * Updated from an io thread by saveView2Picture, hence postValue there; carries the JPEG path
     * and the share2WeChat flag that was passed in.
     */
    val saveViewLiveData = MutableLiveData<SaveViewResponse>()

    // 绑定支付方式
    var bindPayLiveData = MutableLiveData<HttpResponse<BaseResponse>>()

    // 提现
    var withdrawalLiveData = MutableLiveData<HttpResponse<BaseResponse>>()

    /**
     * Filled by getRule whatever type is requested, so consecutive calls for different types land
     * in the same field.
     */
    var ruleLiveData = MutableLiveData<HttpResponse<RuleEntity>>()

    // 广告
    var adLiveData = MutableLiveData<HttpResponse<ADResponse>>()

    // 标记消息阅读
    var msgReadLiveData = MutableLiveData<HttpResponse<BaseResponse>>()

    /**
     * Kept private and handed out only through payResult().
     */
    private val payResultLiveData = MutableLiveData<PayResult>()

    // 分享信息
    val shareInfoLiveData = MutableLiveData<HttpResponse<ShareInfoResponse>>()

    /**
     * One counter shared by every paged list method; it names the page to request next and rises
     * by one after each successful page.
     */
    var page = 1
    /**
     * Every paged request asks for this many rows, and hasMore comes from comparing the returned
     * count with it.
     */
    private var pageSize = 10

    /**
     * Read-only access to pageSize for callers.
     */
    fun getPageSize() = pageSize

    // 关注列表
    fun attentionList(user_id: Int?, attention_type: Int?, restart: Boolean = false) {
        // Sets the paging flags before handing the response on. Example with pageSize 10: restart
        // = true requests page 1, 10 rows arrive, so hasMore is true, loadMore is false and page
        // becomes 2; the next call without restart requests page 2, 4 rows give hasMore false,
        // loadMore true and page 3.
        val listener = object : ViewModelSubscribeListener<AttentionListResponse>(attentionLiveData) {
            override fun onSuccess(resp: AttentionListResponse) {
                // A response whose inner list is missing throws here, before super.onSuccess and
                // before page++, so neither the flags nor the counter change for that call.
                val size = resp.data?.data?.size ?: throw NullPointerException()
                resp.hasMore = size >= pageSize
                resp.loadMore = page > 1
                super.onSuccess(resp)
                // Raised only after super.onSuccess, so loadMore above still compares against the
                // page that was just loaded.
                page++
            }
        }
        // The reset happens before the request reads page, while the listener reads page only when
        // the response arrives.
        if (restart) {
            page = 1
        }
        // page and pageSize are read now and passed as values, so this request is fixed even if
        // page changes before it completes.
        val disposable = manager.attentionList(page, pageSize, user_id, attention_type, listener)
        dispose.add(disposable)
    }

    // 粉丝列表
    fun fanList(userId: Int?, restart: Boolean = false) {
        // Same paging as attentionList, against fanLiveData and the shared counter.
        val listener = object : ViewModelSubscribeListener<FanListResponse>(fanLiveData) {
            override fun onSuccess(resp: FanListResponse) {
                val size = resp.data?.data?.size ?: throw NullPointerException()
                resp.hasMore = size >= pageSize
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        if (restart) {
            page = 1
        }
        val disposable = manager.fanList(page, pageSize, userId, listener)
        dispose.add(disposable)
    }

    // 我的文章列表
    fun myArticleList(list_video: Int?, restart: Boolean = false) {
        // Same paging; list_video is passed to MineManager.articleList unchanged and may be null.
        val listener = object : ViewModelSubscribeListener<ArticleListResponse>(articleLiveData) {
            override fun onSuccess(resp: ArticleListResponse) {
                val size = resp.data?.data?.size ?: throw NullPointerException()
                resp.hasMore = size >= pageSize
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        if (restart) {
            page = 1
        }
        val disposable = manager.articleList(page, pageSize, list_video, listener)
        dispose.add(disposable)
    }

    // 我的邀请
    fun invite() {
        // Single request with no paging, so the listener is used without overrides.
        val listener = ViewModelSubscribeListener(inviteLiveData)
        val disposable = manager.invite(listener)
        dispose.add(disposable)
    }

    // 分享信息
    fun shareInfo(type: Int, id: Long?) {
        // Goes through agentManager, unlike every other request here.
        val listener = ViewModelSubscribeListener(shareInfoLiveData)
        val disposable = agentManager.shareInfo(type, id, listener)
        dispose.add(disposable)
    }

    // 黑名单列表
    fun blacklist(restart: Boolean = false) {
        // Same paging as attentionList, reusing the shared counter.
        val listener = object : ViewModelSubscribeListener<BlackListResponse>(blackListLiveData) {
            override fun onSuccess(resp: BlackListResponse) {
                val size = resp.data?.data?.size ?: throw NullPointerException()
                resp.hasMore = size >= pageSize
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        if (restart) {
            page = 1
        }
        val disposable = manager.blackList(page, pageSize, listener)
        dispose.add(disposable)
    }

    // 删除黑名单
    fun delBlack(user_id: Int) {
        // Only the delete result is published; the loaded blacklist stays as it is.
        val listener = ViewModelSubscribeListener(blackDelLiveData)
        val disposable = manager.delBlack(user_id, listener)
        dispose.add(disposable)
    }

    // 消息列表
    fun myMsg(restart: Boolean) {
        // Same paging, but restart has no default here, so callers must pass it.
        val listener = object : ViewModelSubscribeListener<MsgListResponse>(myMsgLiveData) {
            override fun onSuccess(resp: MsgListResponse) {
                val size = resp.data?.data?.size ?: throw NullPointerException()
                resp.hasMore = size >= pageSize
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        if (restart) {
            page = 1
        }
        val disposable = manager.myMsg(page, pageSize, listener)
        dispose.add(disposable)

    }

    // 我的邀请
    fun myInvite(isModel: Int) {
        val listener = ViewModelSubscribeListener(myInviteLiveData)
        val disposable = manager.myInvite(isModel, listener)
        dispose.add(disposable)
    }

    // 实名认证
    fun iDCardAuth(name: String, idCard: String) {
        // name and idCard are forwarded as given; no check is made in this method.
        val listener = ViewModelSubscribeListener(iDCardAuthLiveData)
        val disposable = manager.iDCardAuth(name, idCard, listener)
        dispose.add(disposable)
    }

    fun attention(userId: Long) {
        // Posts AttentionChangeEvent before the response reaches attentionaddLiveData, and only on
        // success, so other RxBus subscribers hear of the change even if nobody observes this
        // field.
        val listener = object : ViewModelSubscribeListener<AttentionResponse>(attentionaddLiveData) {
            override fun onSuccess(resp: AttentionResponse) {
                RxBus.post(AttentionChangeEvent())
                super.onSuccess(resp)
            }
        }
        val disposable = modelManager.attention(userId, listener)
        dispose.add(disposable)
    }

    fun attentionCancel(userId: Long) {
        // Posts the same argument-free AttentionChangeEvent as attention, so subscribers cannot
        // tell a follow from an unfollow by the event alone.
        val listener = object : ViewModelSubscribeListener<AttentionResponse>(attentionCancelLiveData) {
            override fun onSuccess(resp: AttentionResponse) {
                RxBus.post(AttentionChangeEvent())
                super.onSuccess(resp)
            }
        }
        val disposable = modelManager.attentionCancel(userId, listener)
        dispose.add(disposable)
    }

    fun userLevel() {
        val listener = ViewModelSubscribeListener(userLevelLiveData)
        val disposable = modelManager.userLevel(listener)
        dispose.add(disposable)
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo() {
        val listener = ViewModelSubscribeListener(userInfoLiveData)
        val disposable = modelManager.userInfo(listener)
        dispose.add(disposable)
    }

    /**
     * 我的钱包
     */
    fun moneyLog(type: Int?, restart: Boolean = false) {
        // Same paging; type is forwarded to MineManager.moneyLog and may be null.
        val listener = object : ViewModelSubscribeListener<PurseResponse>(purseLiveData) {
            override fun onSuccess(resp: PurseResponse) {
                val size = resp.data?.data?.size ?: throw NullPointerException()
                resp.hasMore = size >= pageSize
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        if (restart) {
            page = 1
        }
        val disposable = manager.moneyLog(page, pageSize, type, listener)
        dispose.add(disposable)
    }

    /**
     * 我的浏览
     */
    fun browse(restart: Boolean = false) {
        // Same paging for the BroseResponse list.
        val listener = object : ViewModelSubscribeListener<BroseResponse>(broseLiveData) {
            override fun onSuccess(resp: BroseResponse) {
                val size = resp.data?.data?.size ?: throw NullPointerException()
                resp.hasMore = size >= pageSize
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        if (restart) {
            page = 1
        }
        val disposable = manager.browse(page, pageSize, listener)
        dispose.add(disposable)
    }

    /**
     * 充值列表
     */
    fun rechargeConfig() {
        val listener = ViewModelSubscribeListener(rechargeConfigLiveData)
        val disposable = manager.rechargeConfig(listener)
        dispose.add(disposable)
    }

    /**
     * 充值
     */
    fun userRecharge(pay_type: Int, amount: Double) {
        // pay_type and amount are forwarded unchanged; the order reply lands in
        // userRechargeLiveData.
        val listener = ViewModelSubscribeListener(userRechargeLiveData)
        val disposable = manager.userRecharge(pay_type, amount, listener)
        dispose.add(disposable)
    }

    /**
     * 加急列表
     */
    fun hurryList(restart: Boolean = false) {
        // Same paging for the hurry list.
        val listener = object : ViewModelSubscribeListener<HurryResponse>(hurryLiveData) {
            override fun onSuccess(resp: HurryResponse) {
                val size = resp.data?.data?.size ?: throw NullPointerException()
                resp.hasMore = size >= pageSize
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        if (restart) {
            page = 1
        }
        val disposable = manager.hurryList(page, pageSize, listener)
        dispose.add(disposable)
    }

    /**
     * 提现说明
     */
    fun getWithdrawExplain() {
        val listener = ViewModelSubscribeListener(withdrawLiveData)
        val disposable = manager.withdrawExplain(listener)
        dispose.add(disposable)
    }

    fun modelStar() {
        val listener = ViewModelSubscribeListener(modelStarLiveData)
        // The reply is published as a UserLevelResponse, the same type userLevel uses.
        val disposable = modelManager.modelStar(listener)
        dispose.add(disposable)
    }

    fun delArticle(articleId: Int) {
        val listener = ViewModelSubscribeListener(delArticleLiveData)
        // Only the delete result is published; articleLiveData is not refreshed.
        val disposable = manager.delArticle(articleId, listener)
        dispose.add(disposable)
    }

    fun payResult(): MutableLiveData<PayResult> {
        // Each call adds another RxBus subscription to dispose and returns the same LiveData, so
        // after n calls every PayResult is set n times.
        val disposable = RxBus.toObservable(PayResult::class.java)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({
                payResultLiveData.value = it
            }, {
                it.printStackTrace()
                // Errors become a failed PayResult carrying the throwable's message, or an empty
                // text when it has none, so observers handle one type for both outcomes.
                payResultLiveData.value = PayResult(false, it.message ?: "")
            })
        dispose.add(disposable)
        return payResultLiveData
    }

    /**
     * 绑定支付方式
     */
    fun bindWallet(mMap: HashMap<String, String>) {
        val listener = ViewModelSubscribeListener(bindPayLiveData)
        // The map is passed to MineManager as given; no keys are checked here.
        val disposable = manager.bindWallet(mMap, listener)
        dispose.add(disposable)
    }

    /**
     * 提现
     */
    fun withdrawal(mMap: HashMap<String, String>) {
        val listener = ViewModelSubscribeListener(withdrawalLiveData)
        val disposable = manager.withdrawal(mMap, listener)
        dispose.add(disposable)
    }

    /**
     * 获取规则
     */
    fun getRule(type: Int) {
        val listener = ViewModelSubscribeListener(ruleLiveData)
        val disposable = manager.rule(type, listener)
        dispose.add(disposable)
    }


    /**
     * Copies each cached image into the public Downloads folder off the main thread and publishes
     * the list of new files on the main thread. Files are named by the current millisecond and the
     * image's position in the batch, so images copied within the same millisecond get distinct
     * names. A failed copy ends the whole batch in the error branch, where only the stack trace is
     * printed and savePictureLiveData is not updated.
     */
    fun savePicture(context: Context, images: List<String>) {
        // Captured by the map lambda; items pass through map one at a time on the io thread, so
        // each image gets the next value without overlap.
        var index = 0
        val disposable = Observable.fromIterable<String>(images).map<File> {
            val cacheImage = ImageUtils.getCacheImage(context, it)
            val pictureFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            // copyTo returns the new File, which is what map emits; with overwrite left false it
            // throws if the target already exists.
            cacheImage.copyTo(File(pictureFolder, "${System.currentTimeMillis()}_${index++}.jpg"))
        }.toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Each new file is announced with a media scanner broadcast so the gallery indexes
                // it.
                if (it.isNotEmpty()) {
                    it.forEach { file ->
                        //通知图库更新
                        val updateIntent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
                        updateIntent.data = Uri.fromFile(file)
                        context.sendBroadcast(updateIntent)
                    }
                }
                // Set even for an empty list, for example when images is empty, so observers still
                // hear that the batch finished.
                savePictureLiveData.value = it
            }, {
                it.printStackTrace()
            })
        dispose.add(disposable)
    }

    fun saveView2Picture(view: View, share2WeChat: Boolean = false) {
        val disposable = Observable.create<Bitmap> {
            // Sized to the view's current width and height; a view not yet laid out has zero size,
            // createBitmap throws, and the error branch only prints the trace.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565)
            val c = Canvas(bitmap)
            // Draws the view as it is at this moment onto the bitmap.
            view.draw(c)
            it.onNext(bitmap)
            it.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .subscribe({
                //保存到系统相册
                val pictureFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                // Named by the current millisecond alone, so two saves within the same millisecond
                // target the same file.
                val file = File(pictureFolder, "${System.currentTimeMillis()}.jpg")

                // use closes the stream even when compress or insertImage throws.
                FileOutputStream(file).use { fileOutputStream ->
                    it.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                    // Safe to recycle here because insertImage below reads the written file by
                    // path, not the bitmap.
                    it.recycle()
                    fileOutputStream.flush()
                    //插入到系统相册
                    MediaStore.Images.Media.insertImage(
                        BaseApplication.INSTANCE.contentResolver,
                        file.absolutePath,
                        file.name,
                        null
                    )
                    // postValue because there is no observeOn and this runs on the io thread;
                    // reached only after the MediaStore insert returns.
                    saveViewLiveData.postValue(SaveViewResponse(file.path, share2WeChat))
                }
            }, {
                it.printStackTrace()
            })
        dispose.add(disposable)
    }

    /**
     * 获取广告
     * @param location Int 广告位置
     */
    fun getAd(location: Int) {
        // location selects the ad slot and is forwarded unchanged.
        val disposable = manager.getAd(location, ViewModelSubscribeListener(adLiveData))
        dispose.add(disposable)
    }

    /**
     * 消息已读
     */
    fun msgRead(msg_id: Long) {
        // Only the server's reply is published; myMsgLiveData is not updated to show the message
        // as read.
        val disposable = manager.msgRead(msg_id, ViewModelSubscribeListener(msgReadLiveData))
        dispose.add(disposable)
    }
}
