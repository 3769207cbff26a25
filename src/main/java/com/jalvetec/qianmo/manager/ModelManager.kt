/*
 * Exposes ModelApi's model and user requests in the same way as MineManager: gifts, follow,
 * profile and level data, articles and their comments, call permission, hurry pricing and the
 * blacklist. Each method hands its arguments to one apiService call and wraps the listener in a
 * ResponseSubscribeListener. It passes both to BaseManager's subscribe and returns the Disposable,
 * keeping no state between calls. Only modelInfo calls an apiService method with a different name,
 * userData.
 */
package com.jalvetec.qianmo.manager

import com.jalvetec.lib.entity.HurryPriceResponse
import com.jalvetec.lib.entity.ModelCallResponse
import com.jalvetec.lib.entity.ModelGiftResponse
import com.jalvetec.lib.entity.SendGiftResponse
import com.jalvetec.lib.http.BaseManager
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.lib.http.ResponseSubscribeListener
import com.jalvetec.lib.http.SubscribeListener
import com.jalvetec.qianmo.api.ModelApi
import com.jalvetec.qianmo.entity.dynamic.ModelArticleResponse
import com.jalvetec.qianmo.entity.home.AttentionResponse
import com.jalvetec.qianmo.entity.home.ModelDataResponse
import com.jalvetec.qianmo.entity.mine.ModelCommentResponse
import com.jalvetec.qianmo.entity.mine.UserInfoResponse
import com.jalvetec.qianmo.entity.mine.UserLevelResponse

import io.reactivex.disposables.Disposable

/**
 * Binds BaseManager to ModelApi through its Class object; apiService comes from BaseManager.
 */
class ModelManager : BaseManager<ModelApi>(ModelApi::class.java) {
    //礼物列表
    fun gifts(listener: SubscribeListener<ModelGiftResponse>): Disposable {
        return subscribe(apiService.gifts(), ResponseSubscribeListener(listener))
    }

    //关注
    fun attention(userId: Long, listener: SubscribeListener<AttentionResponse>): Disposable {
        // attention and attentionCancel both report an AttentionResponse, so a single listener
        // type can handle both follow and unfollow.
        return subscribe(apiService.attention(userId), ResponseSubscribeListener(listener))
    }

    //取消关注
    fun attentionCancel(userId: Long, listener: SubscribeListener<AttentionResponse>): Disposable {
        return subscribe(apiService.attentionCancel(userId), ResponseSubscribeListener(listener))
    }

    //发送礼物
    fun sendGift(modelId: Long, giftId: Long, listener: SubscribeListener<SendGiftResponse>): Disposable {
        // modelId and giftId are both Long, so swapping them at a call site compiles; the order
        // sent is modelId, then giftId.
        return subscribe(
            apiService.sendGift(
                modelId,
                giftId
            ), ResponseSubscribeListener(listener)
        )
    }

    //模特数据
    fun modelInfo(userId: Long, listener: SubscribeListener<ModelDataResponse>): Disposable {
        // Delegates to apiService.userData, not a method named modelInfo, and reports a
        // ModelDataResponse.
        return subscribe(
            apiService.userData(
                userId
            ), ResponseSubscribeListener(listener)
        )
    }

    //查询我的用户等级
    fun userLevel(listener: SubscribeListener<UserLevelResponse>): Disposable {
        return subscribe(
            apiService.userLevel(), ResponseSubscribeListener(listener)
        )
    }

    //查询我的详细资料
    fun userInfo(listener: SubscribeListener<UserInfoResponse>): Disposable {
        return subscribe(
            apiService.userInfo(), ResponseSubscribeListener(listener)
        )
    }

    //查询模特的文章
    /**
     * @param  type 文章类型，可为空
     */
    fun modelSelfArticleList(model_id: Long, type: Int? = null, page: Int, pageSize: Int, listener: SubscribeListener<ModelArticleResponse>): Disposable {
        // type defaults to null but comes before page, so a call that omits it must name the later
        // arguments; for example modelSelfArticleList(7L, page = 1, pageSize = 10, listener = l)
        // sends type as null.
        return subscribe(
            apiService.modelSelfArticleList(model_id, type, page, pageSize), ResponseSubscribeListener(listener)
        )
    }

    //查询用户星级要求
    fun modelStar(listener: SubscribeListener<UserLevelResponse>): Disposable {
        // Returns the same UserLevelResponse type as userLevel, but from a different endpoint.
        return subscribe(
            apiService.modelStar(), ResponseSubscribeListener(listener)
        )
    }

    //查询是否 能拨打模特电话 hasCallPermission

    fun hasCallPermission(modelId: Long, listener: SubscribeListener<ModelCallResponse>): Disposable {
        // Takes only modelId; whether a call is allowed is known only from the ModelCallResponse.
        return subscribe(
            apiService.hasCallPermission(modelId), ResponseSubscribeListener(listener)
        )
    }

    //加急费用
    fun hurryPrice(listener: SubscribeListener<HurryPriceResponse>) : Disposable {
        return subscribe(apiService.hurryPrice() ,ResponseSubscribeListener(listener))
    }

    /**
     * 模特加急上抬
     *@param modelId 模特id
     *@param gold 金币
     */
    fun postHurry(modelId :Long , gold:Int ,listener: SubscribeListener<BaseResponse>) : Disposable {
        // gold is an Int passed unchanged; this method does not compare it with anything from
        // hurryPrice.
        return subscribe(apiService.postHurry(modelId, gold) ,ResponseSubscribeListener(listener))
    }

    /**
     * 删除黑名单
     * @param user_id Int Y 用户id
     */
    fun blacklistDel(user_id: Int, listener: SubscribeListener<BaseResponse>): Disposable {
        // user_id is an Int here, while attention uses a Long userId.
        return subscribe(
                apiService.blacklistDel(user_id), ResponseSubscribeListener(listener)
        )
    }

    /**
     * 添加黑名单
     * @param user_id Int Y 用户id
     */
    fun blacklistAdd(user_id: Int, listener: SubscribeListener<BaseResponse>): Disposable {
        // Mirrors blacklistDel with the same Int user_id.
        return subscribe(
                apiService.blacklistAdd(user_id), ResponseSubscribeListener(listener)
        )
    }
    /**
     * 模特文章评论列表
     * @param  id 文章id
     * @param  page 页码
     * @param  pageSize 每页条目数
     */
    fun modelComment(id: Long, page: Int, pageSize: Int,listener: SubscribeListener<ModelCommentResponse>) : Disposable {
        // Pages comments of article id, which is a Long, while page and pageSize are Ints.
        return subscribe(apiService.modelComment(id, page, pageSize) ,ResponseSubscribeListener(listener))
    }

    /**
     * 模特文章评论 点赞和取消
     * @param comment_id 评论ID
     * @param like_type 点赞类型
     * @param listener SubscribeListener<BaseResponse>
     * @return Disposable
     */
    fun commentLike(comment_id: Long,like_type : Int,listener: SubscribeListener<BaseResponse>) : Disposable {
        // A single endpoint handles both like and unlike; like_type selects which one and is
        // forwarded unchanged.
        return subscribe(apiService.commentLike( comment_id,like_type ) ,ResponseSubscribeListener(listener))
    }

}
