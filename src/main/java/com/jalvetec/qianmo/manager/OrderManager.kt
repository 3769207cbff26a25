/*
 * Turns each order, payment, appeal and review action into one OrderApi request. Every method
 * forwards its arguments unchanged, in the same order, to the OrderApi method of the same name. It
 * wraps the caller's listener in a new ResponseSubscribeListener and passes both to BaseManager's
 * subscribe, returning what subscribe returns. The class declares no fields of its own, so no call
 * here depends on an earlier one.
 */
package com.jalvetec.qianmo.manager

import com.jalvetec.lib.http.BaseManager
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.lib.http.ResponseSubscribeListener
import com.jalvetec.lib.http.SubscribeListener
import com.jalvetec.qianmo.api.OrderApi
import com.jalvetec.qianmo.entity.mine.PayDataResponse
import com.jalvetec.qianmo.entity.order.AppealAgreeEntity
import com.jalvetec.qianmo.entity.order.OrderDetailResponse
import com.jalvetec.qianmo.entity.order.OrderListResponse
import com.jalvetec.qianmo.entity.order.OrderSubmitResponse
import com.jalvetec.qianmo.entity.order.PayResponse
import com.jalvetec.qianmo.entity.order.TagsResponse

import io.reactivex.disposables.Disposable

/**
 * 功能：订单管理。One OrderApi call per method, the listener wrapped in ResponseSubscribeListener;
 * the returned Disposable is kept and disposed by the caller.
 */
class OrderManager : BaseManager<OrderApi>(OrderApi::class.java) {

    //订单提交
    fun ordersSubmit(param: Any, listener: SubscribeListener<OrderSubmitResponse>): Disposable {
        // param is declared Any, so the compiler accepts any object; what the body must hold is
        // set by OrderApi.ordersSubmit.
        return subscribe(apiService.ordersSubmit(param), ResponseSubscribeListener(listener))
    }

    //订单支付
    fun orderPay(orderNumber: String, payType: String, listener: SubscribeListener<PayResponse>): Disposable {
        // orderPay, noticePay and pay take the same orderNumber and payType pair; only the
        // endpoint and the response type differ.
        return subscribe(apiService.orderPay(orderNumber, payType), ResponseSubscribeListener(listener))
    }

    //通告支付
    fun noticePay(orderNumber: String, payType: String, listener: SubscribeListener<PayResponse>): Disposable {
        return subscribe(apiService.noticePay(orderNumber, payType), ResponseSubscribeListener(listener))
    }

    //支付
    fun pay(orderNumber: String, payType: String, listener: SubscribeListener<PayDataResponse>): Disposable {
        // Unlike orderPay and noticePay, this listener receives PayDataResponse rather than
        // PayResponse.
        return subscribe(apiService.pay(orderNumber, payType), ResponseSubscribeListener(listener))
    }

    //订单列表
    fun orderList(
        status: Int?,
        keyword: String?,
        viewsType: Int,
        page: Int,
        pageSize: Int,
        listener: SubscribeListener<OrderListResponse>
    ): Disposable {
        // A null status or keyword is passed on as null; page and pageSize are not checked here,
        // so zero or negative values reach the API.
        return subscribe(apiService.orderList(status, keyword, viewsType, page, pageSize), ResponseSubscribeListener(listener))
    }

    //订单详情
    fun orderDetail(orderNumber: String, viewsType: Int, listener: SubscribeListener<OrderDetailResponse>): Disposable {
        return subscribe(apiService.orderDetail(orderNumber, viewsType), ResponseSubscribeListener(listener))
    }

    //订单维权信息
    fun orderRights(orderNumber: String, viewsType: Int, listener: SubscribeListener<AppealAgreeEntity>): Disposable {
        // The listener here is typed on AppealAgreeEntity, not on a Response class as the other
        // queries are.
        return subscribe(apiService.orderRights(orderNumber, viewsType), ResponseSubscribeListener(listener))
    }

    //接受或拒绝订单
    fun ordersAccept(orderId: Int, accept: Int, listener: SubscribeListener<BaseResponse>): Disposable {
        // accept is forwarded as a plain Int, with no range check made on it here.
        return subscribe(apiService.ordersAccept(orderId, accept), ResponseSubscribeListener(listener))
    }

    //订单签到
    fun ordersClockIn(
        orderId: Int,
        orderType: Int,
        location: String,
        address: String,
        listener: SubscribeListener<BaseResponse>
    ): Disposable {
        // location and address are sent as given; empty strings are not rejected here.
        return subscribe(apiService.ordersClockIn(orderId, orderType, location, address), ResponseSubscribeListener(listener))
    }

    //完成订单
    fun ordersComplete(orderId: Int, listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe(apiService.ordersComplete(orderId), ResponseSubscribeListener(listener))
    }

    //订单评价
    fun ordersComment(
        orderId: Int,
        comment: String,
        commentGrade: Int,
        commentTags: String,
        listener: SubscribeListener<BaseResponse>
    ): Disposable {
        // Several tags must reach this method already joined into one commentTags string, and
        // commentGrade is not range-checked here.
        return subscribe(apiService.ordersComment(orderId, comment, commentGrade, commentTags), ResponseSubscribeListener(listener))
    }

    //订单取消
    fun ordersUserClose(orderId: Int, listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe(apiService.ordersUserClose(orderId), ResponseSubscribeListener(listener))
    }

    //订单申诉
    fun ordersAppeal(param: Any, listener: SubscribeListener<BaseResponse>): Disposable {
        // As with ordersSubmit, param is Any and reaches OrderApi.ordersAppeal untouched;
        // appealRespond and noticeAppealRespond take it the same way.
        return subscribe(apiService.ordersAppeal(param), ResponseSubscribeListener(listener))
    }

    //同意或者拒绝仲裁
    fun appealRespond(param: Any, listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe(apiService.appealRespond(param), ResponseSubscribeListener(listener))
    }

    //通告同意或者拒绝仲裁
    fun noticeAppealRespond(param: Any, listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe(apiService.noticeAppealRespond(param), ResponseSubscribeListener(listener))
    }

    //申请客服介入
    fun serviceIntervention(orderId: Int, listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe(apiService.serviceIntervention(orderId), ResponseSubscribeListener(listener))
    }

    //通告申请介入
    fun noticeIntervention(noticeId: Int, listener: SubscribeListener<BaseResponse>): Disposable {
        // Mirrors serviceIntervention for notices, so it takes a notice id where the other takes
        // an order id.
        return subscribe(apiService.noticeIntervention(noticeId), ResponseSubscribeListener(listener))
    }

    //取消订单申诉
    fun orderAppealCancel(orderId: Int, listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe(apiService.orderAppealCancel(orderId), ResponseSubscribeListener(listener))
    }

    //评论标签
    fun getCommentTags(listener: SubscribeListener<TagsResponse>): Disposable {
        return subscribe(apiService.getCommentTags(), ResponseSubscribeListener(listener))
    }
}
