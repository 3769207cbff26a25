/*
 * Exposes MineApi's account, wallet and notice-board requests as one call each, and keeps no state
 * of its own. Every method passes its arguments unchanged to the apiService method of the same
 * name. It then hands that request, together with the caller's listener wrapped in a
 * ResponseSubscribeListener, to BaseManager's subscribe and returns the Disposable that comes
 * back. Results and errors reach the caller only through that listener, and the caller keeps the
 * Disposable so it can dispose a request it no longer needs. The class adds no checks of its own
 * on nullable filters, map contents or untyped request bodies.
 */
package com.jalvetec.qianmo.manager

import com.jalvetec.lib.http.BaseManager
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.lib.http.ResponseSubscribeListener
import com.jalvetec.lib.http.SubscribeListener
import com.jalvetec.qianmo.api.MineApi
import com.jalvetec.qianmo.entity.circular.CircularDetailResponse
import com.jalvetec.qianmo.entity.circular.CircularEvaluateEntity
import com.jalvetec.qianmo.entity.circular.CircularListResponse
import com.jalvetec.qianmo.entity.circular.MyCircularResponse
import com.jalvetec.qianmo.entity.home.ModelListResponse
import com.jalvetec.qianmo.entity.mine.ADResponse
import com.jalvetec.qianmo.entity.mine.AddressListResponse
import com.jalvetec.qianmo.entity.mine.ArticleListResponse
import com.jalvetec.qianmo.entity.mine.AttentionListResponse
import com.jalvetec.qianmo.entity.mine.BlackListResponse
import com.jalvetec.qianmo.entity.mine.BroseResponse
import com.jalvetec.qianmo.entity.mine.CardAuthEntity
import com.jalvetec.qianmo.entity.mine.FanListResponse
import com.jalvetec.qianmo.entity.mine.HurryResponse
import com.jalvetec.qianmo.entity.mine.InviteEntity
import com.jalvetec.qianmo.entity.mine.ModelApplyResponse
import com.jalvetec.qianmo.entity.mine.MsgListResponse
import com.jalvetec.qianmo.entity.mine.MyInviteResponse
import com.jalvetec.qianmo.entity.mine.PurseResponse
import com.jalvetec.qianmo.entity.mine.RechargeListResponse
import com.jalvetec.qianmo.entity.mine.RuleEntity
import com.jalvetec.qianmo.entity.mine.TagsResponse
import com.jalvetec.qianmo.entity.mine.WithdrawResponse
import com.jalvetec.qianmo.entity.order.AppealAgreeEntity
import com.jalvetec.qianmo.entity.order.OrderPayResponse
import com.jalvetec.qianmo.entity.order.OrderSubmitResponse

import io.reactivex.disposables.Disposable

import java.util.HashMap

/**
 * Binds BaseManager to MineApi by passing MineApi's Class object to the base constructor;
 * apiService, used by every method below, comes from BaseManager.
 */
class MineManager : BaseManager<MineApi>(MineApi::class.java) {
    //关注列表
    fun attentionList(
        page: Int,
        page_size: Int,
        user_id: Int?,
        attention_type: Int?,
        listener: SubscribeListener<AttentionListResponse>
    ): Disposable {
        // Both nullable filters go through as they are, so a null user_id or attention_type
        // reaches apiService as null and is not replaced by a default here.
        return subscribe(apiService.attentionList(page, page_size, user_id, attention_type), ResponseSubscribeListener(listener))
    }

    //粉丝列表
    fun fanList(
        page: Int,
        page_size: Int,
        user_id: Int?,
        listener: SubscribeListener<FanListResponse>
    ): Disposable {
        // Same paging pair as attentionList; a null user_id is forwarded unchanged.
        return subscribe(apiService.fanList(page, page_size, user_id), ResponseSubscribeListener(listener))
    }

    //作品列表
    fun articleList(
        page: Int,
        page_size: Int,
        list_video: Int?,
        listener: SubscribeListener<ArticleListResponse>
    ): Disposable {
        // list_video is nullable and forwarded as is, so omitting it is a decision left entirely
        // to apiService's request building.
        return subscribe(
            apiService.articleList(
                page,
                page_size,
                list_video
            ), ResponseSubscribeListener(listener)
        )
    }

    //邀请
    fun invite(
        listener: SubscribeListener<InviteEntity>
    ): Disposable {
        // Takes no arguments; the InviteEntity arrives only through the wrapped listener.
        return subscribe(apiService.invite(), ResponseSubscribeListener(listener))
    }

    fun addressList(
        page: Int,
        page_size: Int,
        listener: SubscribeListener<AddressListResponse>
    ): Disposable {
        // page and page_size are forwarded without bounds checks, so zero or negative values reach
        // apiService unchanged.
        return subscribe(apiService.addressList(page, page_size), ResponseSubscribeListener(listener))
    }

    fun addAddress(
        mMap: HashMap<String, String>,
        listener: SubscribeListener<BaseResponse>
    ): Disposable {
        // The caller builds the whole address map; this method neither adds nor checks any key
        // before sending it.
        return subscribe(
            apiService.addAddress(mMap), ResponseSubscribeListener(listener)
        )
    }

    fun updateAddress(
        mMap: HashMap<String, String>,
        listener: SubscribeListener<BaseResponse>
    ): Disposable {
        // Uses the same map shape as addAddress; which record is updated depends only on what the
        // caller put in the map.
        return subscribe(
            apiService.updateAddress(mMap), ResponseSubscribeListener(listener)
        )
    }

    fun addressDel(
        id: Int,
        listener: SubscribeListener<BaseResponse>
    ): Disposable {
        // Only the address id is sent; the listener gets a bare BaseResponse with no address data.
        return subscribe(
            apiService.addressDel(
                id
            ),
            ResponseSubscribeListener(listener)
        )
    }

    fun blackList(
        page: Int,
        page_size: Int,
        listener: SubscribeListener<BlackListResponse>
    ): Disposable {
        // Paging works the same way as addressList; the result type is BlackListResponse.
        return subscribe(
            apiService.blackList(
                page, page_size
            ),
            ResponseSubscribeListener(listener)
        )
    }

    fun delBlack(
        id: Int,
        listener: SubscribeListener<BaseResponse>
    ): Disposable {
        // Removes by an Int id through MineApi; ModelManager.blacklistDel takes a user_id and goes
        // through ModelApi instead.
        return subscribe(
            apiService.delBlack(
                id
            ),
            ResponseSubscribeListener(listener)
        )
    }

    //我的消息
    fun myMsg(page: Int, page_size: Int, listener: SubscribeListener<MsgListResponse>): Disposable {
        // Forwards only the paging pair; marking a message read is the separate msgRead call.
        return subscribe(
            apiService.myMsg(
                page,
                page_size
            ), ResponseSubscribeListener(listener)
        )
    }

    fun tagsAll(type: String?, genre: String?, listener: SubscribeListener<TagsResponse>): Disposable {
        // Both strings are nullable and forwarded unchanged, so either filter can be left null.
        return subscribe(
            apiService.tagsAll(
                type, genre
            ), ResponseSubscribeListener(listener)
        )
    }

    //模特申请
    fun modelApply(param: Any, listener: SubscribeListener<BaseResponse>): Disposable {
        // param is typed Any, so any object compiles here and its shape is checked only wherever
        // apiService serializes it.
        return subscribe(
            apiService.modelApply(
                param
            ), ResponseSubscribeListener(listener)
        )
    }

    //头像/签名/昵称 修改
    fun userEdit(
        mMap: HashMap<String, String>,
        listener: SubscribeListener<BaseResponse>
    ): Disposable {
        // Same caller-built map pattern as addAddress, with the result reported as a BaseResponse.
        return subscribe(
            apiService.userEdit(mMap), ResponseSubscribeListener(listener)
        )
    }

    fun myInvite(isModel: Int, listener: SubscribeListener<MyInviteResponse>): Disposable {
        // isModel is an Int flag rather than a Boolean and is passed without mapping.
        return subscribe(
            apiService.myInvite(
                isModel
            ), ResponseSubscribeListener(listener)
        )
    }

    fun modelApplyInfo(listener: SubscribeListener<ModelApplyResponse>): Disposable {
        // Takes no arguments and returns the apply info as a ModelApplyResponse.
        return subscribe(
            apiService.modelApplyInfo(), ResponseSubscribeListener(listener)
        )
    }

    //模特列表
    fun modelList(cityId: Int?, tagId: Int?, styleId: Int?, name: String?, page: Int, size: Int, listener: SubscribeListener<ModelListResponse>): Disposable {
        // Argument order differs from this method's own signature, because page and size move to
        // the front; for example modelList(3, null, null, "a", 1, 20, l) calls
        // apiService.modelList(1, 20, 3, null, null, "a").
        return subscribe(
            apiService.modelList(page, size, cityId, tagId, styleId, name), ResponseSubscribeListener(listener)
        )
    }

    //实名认证
    fun iDCardAuth(name: String, idCard: String, listener: SubscribeListener<CardAuthEntity>): Disposable {
        // name and idCard are non-null Strings but may still be empty; no format check happens
        // here.
        return subscribe(
            apiService.iDCardAuth(name,idCard), ResponseSubscribeListener(listener)
        )
    }

    //发布告示
    fun noticeIssue(any : Any,listener: SubscribeListener<OrderSubmitResponse>): Disposable {
        // The body is typed Any, like modelApply, and the reply is an OrderSubmitResponse rather
        // than a plain BaseResponse.
        return subscribe(
                apiService.noticeIssue( any), ResponseSubscribeListener(listener)
        )
    }
    //告示广场
    fun noticeSquare(page: Int, pageSize: Int, city: Int? , title : String?  , tags : List<String>? , listener: SubscribeListener<CircularListResponse>): Disposable {
        // tags is an optional List<String>; a call such as noticeSquare(1, 10, null, null,
        // listOf("x"), l) sends only the tag filter besides paging.
        return subscribe(
                apiService.noticeSquare(page,pageSize,city,title,tags), ResponseSubscribeListener(listener)
        )
    }
    //立即加入
    fun noticeModelJoin(id : Int , listener: SubscribeListener<OrderSubmitResponse>): Disposable {
        // Joining uses only the notice id and reports back through OrderSubmitResponse, the same
        // type noticeIssue uses.
        return subscribe(apiService.noticeModelJoin(id), ResponseSubscribeListener(listener)
        )
    }
    //告示详情
    fun noticeInfo(id:Int,listener: SubscribeListener<CircularDetailResponse>): Disposable {
        return subscribe(apiService.noticeInfo(id), ResponseSubscribeListener(listener)
        )
    }
    //我的告示
    fun myIssueList(page:Int ,pageSize:Int,title: String? ,listener: SubscribeListener<MyCircularResponse>): Disposable {
        // title is an optional search filter; a null title is forwarded as null.
        return subscribe(apiService.myIssueList(page,pageSize,title), ResponseSubscribeListener(listener)
        )
    }
    //我的加入
    fun myJoinNoticeList(page: Int, pageSize: Int, title: String? ,  status: Int? , listener: SubscribeListener<CircularListResponse>): Disposable {
        // Returns the same CircularListResponse type as noticeSquare, so one list UI can show
        // both; status is an optional filter.
        return subscribe(
                apiService.myJoinNoticeList(page,pageSize,title , status), ResponseSubscribeListener(listener)
        )
    }
    //取消加入
    fun modelCancelJoin(id: Int, listener: SubscribeListener<BaseResponse>): Disposable {
        // Only the notice id is sent; the listener gets a bare BaseResponse.
        return subscribe(
                apiService.modelCancelJoin(id), ResponseSubscribeListener(listener)
        )
    }
    //我的加入详情
    fun myJoinInfoJoinInfo(id: Int,listener: SubscribeListener<CircularDetailResponse>): Disposable {
        // Yields the same CircularDetailResponse type as noticeInfo, though it goes through a
        // different endpoint.
        return subscribe(apiService.myJoinInfoJoinInfo(id), ResponseSubscribeListener(listener))
    }

    //余额记录
    fun moneyLog(page: Int, pageSize: Int,type:Int?, listener: SubscribeListener<PurseResponse>): Disposable {
        // type is nullable and goes through unchanged, so a null type reaches apiService as null.
        return subscribe(
                apiService.moneyLog(page,pageSize,type), ResponseSubscribeListener(listener)
        )
    }

    //浏览记录
    fun browse(page: Int, pageSize: Int, listener: SubscribeListener<BroseResponse>): Disposable {
        // Same paging pair as the other list calls; the result type is BroseResponse.
        return subscribe(
                apiService.browse(page,pageSize), ResponseSubscribeListener(listener)
        )
    }
    //充值列表
    fun rechargeConfig(listener: SubscribeListener<RechargeListResponse>): Disposable {
        // Takes no arguments and returns the recharge options list.
        return subscribe(
                apiService.rechargeConfig(), ResponseSubscribeListener(listener)
        )
    }

    //充值
    fun userRecharge(pay_type: Int, amount: Double ,  listener: SubscribeListener<OrderPayResponse>): Disposable {
        // amount stays a Double and is not rounded here, so 9.99 reaches apiService as the Double
        // 9.99; the reply is an OrderPayResponse for the payment step.
        return subscribe(
                apiService.userRecharge(pay_type, amount), ResponseSubscribeListener(listener)
        )
    }

    //加急记录
    fun hurryList(page: Int, pageSize: Int ,  listener: SubscribeListener<HurryResponse>): Disposable {
        return subscribe(
                apiService.hurryList(page, pageSize), ResponseSubscribeListener(listener)
        )
    }

    //提现说明
    fun withdrawExplain(listener: SubscribeListener<WithdrawResponse>): Disposable {
        // Takes no arguments and returns the withdrawal explanation.
        return subscribe(
                apiService.withdrawExplain(), ResponseSubscribeListener(listener)
        )
    }

    /**
     * 打卡
     * @param order_id Int 打卡告示id
     * @param location String Y 打卡地址
     * @param address String Y 详细地址
     * @param listener SubscribeListener<BaseResponse>
     * @return Disposable
     */

    fun noticeClockIn(order_id: Int,location: String, address: String, listener: SubscribeListener<BaseResponse>): Disposable {
        // location and address are both Strings, so swapping them at a call site still compiles;
        // the order passed here is order_id, location, address.
        return subscribe(
                apiService.noticeClockIn(order_id, location, address), ResponseSubscribeListener(listener)
        )
    }

    //取消告示
    fun noticeCancelIssue(id: Int,  listener: SubscribeListener<BaseResponse>): Disposable {
        // Cancels a notice by its id alone.
        return subscribe(
                apiService.noticeCancelIssue(id), ResponseSubscribeListener(listener)
        )
    }

    //结算
    fun noticeComplete(id: Int,  listener: SubscribeListener<BaseResponse>): Disposable {
        // Settles a notice by its id alone and returns a plain BaseResponse.
        return subscribe(
                apiService.noticeComplete(id), ResponseSubscribeListener(listener)
        )
    }

    //评价模特列表
    fun noticeMember(id: Int,  listener: SubscribeListener<CircularEvaluateEntity>): Disposable {
        // Returns the members of notice id as a CircularEvaluateEntity, which is the list that
        // noticeComment reviews act on.
        return subscribe(
                apiService.noticeMember(id), ResponseSubscribeListener(listener)
        )
    }

    //评价模特
    fun noticeComment(comment: Any,  listener: SubscribeListener<BaseResponse>): Disposable {
        // comment is typed Any, with the same compile-time freedom as modelApply.
        return subscribe(
                apiService.noticeComment(comment), ResponseSubscribeListener(listener)
        )
    }

    //申诉详情
    fun appealInfo(id: Int, listener: SubscribeListener<AppealAgreeEntity>): Disposable {
        // appealInfo and noticeAppealCancel both take only the id.
        return subscribe(apiService.appealInfo(id), ResponseSubscribeListener(listener))
    }

    //撤销申诉
    fun noticeAppealCancel(id: Int, listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe(
                apiService.noticeAppealCancel(id),
                ResponseSubscribeListener(listener)
        )
    }

    //发起申诉
    fun noticeAppeal(appeal: Any, listener: SubscribeListener<BaseResponse>): Disposable {
        // appeal is an untyped body, like noticeComment.
        return subscribe(
                apiService.noticeAppeal(appeal),
                ResponseSubscribeListener(listener)
        )
    }

    //删除作品 articleId作品id
    fun delArticle(articleId: Int, listener: SubscribeListener<BaseResponse>): Disposable {
        // Deletes a work by articleId and returns a plain BaseResponse.
        return subscribe(
                apiService.delArticle(articleId),
                ResponseSubscribeListener(listener)
        )
    }

    //作品置顶 articleId作品id
    fun articleTop(articleId: Int, listener: SubscribeListener<BaseResponse>): Disposable {
        // articleTop and articleTopCancel form a pair that differs only in the apiService method
        // called.
        return subscribe(
                apiService.articleTop(articleId),
                ResponseSubscribeListener(listener)
        )
    }

    //取消作品置顶 articleId作品id
    fun articleTopCancel(articleId: Int, listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe(
                apiService.articleTopCancel(articleId),
                ResponseSubscribeListener(listener)
        )
    }

    /**
     * 绑定钱包
     * @param mMap 钱包参数
     */
    fun bindWallet(mMap: HashMap<String, String>, listener: SubscribeListener<BaseResponse>): Disposable {
        // The caller builds the wallet map; no key is added or checked here.
        return subscribe(
                apiService.bindWallet(mMap),
                ResponseSubscribeListener(listener)
        )
    }

    /**
     * 规则文档
     * @param type Int 规则类型
     */
    fun rule(type: Int, listener: SubscribeListener<RuleEntity>): Disposable {
        // type is a required Int and is forwarded without a range check.
        return subscribe(
                apiService.rule(type),
                ResponseSubscribeListener(listener)
        )
    }

    /**
     * 提币
     * @param mMap 提币参数
     */
    fun withdrawal(mMap: HashMap<String, String>, listener: SubscribeListener<BaseResponse>): Disposable {
        // Uses the same caller-built map pattern as bindWallet, with the result as a plain
        // BaseResponse.
        return subscribe(
                apiService.withdrawal(mMap),
                ResponseSubscribeListener(listener)
        )
    }

    /**
     * 通过位置ID获取轮播图
     * @param location Int 位置ID
     */
    fun getAd(location: Int, listener: SubscribeListener<ADResponse>): Disposable {
        // location is an Int position id, forwarded unchanged.
        return subscribe(
                apiService.getAd(location),
                ResponseSubscribeListener(listener)
        )
    }
    /**
     * 标记消息为已读
     * @param msg_id Long Y 消息ID
     */
    fun msgRead(msg_id: Long, listener: SubscribeListener<BaseResponse>): Disposable {
        // msg_id is a Long, unlike the Int ids used by most other calls in this class.
        return subscribe(
                apiService.msgRead(msg_id),
                ResponseSubscribeListener(listener)
        )
    }
}
