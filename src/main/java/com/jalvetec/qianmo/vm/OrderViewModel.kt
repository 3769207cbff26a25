/*
 * Exposes order, payment, appeal, comment-tag and address requests to the UI. Each public method
 * hands its arguments to OrderManager or MineManager together with a ViewModelSubscribeListener
 * bound to one of the LiveData fields, and adds the handle the manager returns to the inherited
 * dispose collection. Screens observe the LiveData fields rather than method return values.
 * payResult is the exception: it returns the LiveData it fills from RxBus PayResult events.
 * Several fields are filled by more than one request, and orderList and addressList move the same
 * page counter.
 */
package com.jalvetec.qianmo.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.jalvetec.lib.base.BaseViewModel
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.lib.http.HttpResponse
import com.jalvetec.lib.http.ViewModelSubscribeListener
import com.jalvetec.qianmo.entity.mine.AddressListResponse
import com.jalvetec.qianmo.entity.mine.PayDataResponse
import com.jalvetec.qianmo.entity.mine.UploadUIEntity
import com.jalvetec.qianmo.entity.order.AppealAgreeEntity
import com.jalvetec.qianmo.entity.order.OrderDetailResponse
import com.jalvetec.qianmo.entity.order.OrderListResponse
import com.jalvetec.qianmo.entity.order.OrderSubmitResponse
import com.jalvetec.qianmo.entity.order.PayResponse
import com.jalvetec.qianmo.entity.order.TagsResponse
import com.jalvetec.qianmo.manager.MineManager
import com.jalvetec.qianmo.manager.OrderManager
import com.jalvetec.qianmo.utils.PayResult

import io.reactivex.android.schedulers.AndroidSchedulers

class OrderViewModel(application: Application) : BaseViewModel(application) {
    var manager = OrderManager()
    /**
     * mineManager serves appealInfo, noticeAppealCancel and addressList, while manager serves
     * every other request.
     */
    var mineManager = MineManager()
    val orderSubmitLiveData = MutableLiveData<HttpResponse<OrderSubmitResponse>>()
    /**
     * Filled by both orderPay and noticePay, so an observer sees the latest response from either
     * call without knowing which one produced it.
     */
    val payLiveData = MutableLiveData<HttpResponse<PayResponse>>()
    val orderListLiveData = MutableLiveData<HttpResponse<OrderListResponse>>()
    val orderDetailLiveData = MutableLiveData<HttpResponse<OrderDetailResponse>>()
    var acceptLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    var clockLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    var completeLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    var commentLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    var closeLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    var appealLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    val pictureLiveData = MutableLiveData<List<UploadUIEntity>>()
    /**
     * Filled by orderRights and appealInfo alike.
     */
    var appealDetailLiveData = MutableLiveData<HttpResponse<AppealAgreeEntity>>()
    /**
     * Shared by appealRespond, noticeAppealRespond, serviceIntervention and noticeIntervention, so
     * a value does not say which of the four produced it.
     */
    var respondLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    var noticeAppealCancelLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    var orderAppealCancelLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    var commentTagsLiveData = MutableLiveData<HttpResponse<TagsResponse>>()
    val addressListLiveData = MutableLiveData<HttpResponse<AddressListResponse>>()
    /**
     * Kept private, so callers reach it only through payResult(), which also starts the RxBus
     * subscription that feeds it.
     */
    private val payResultLiveData = MutableLiveData<PayResult>()

    /**
     * Next page to request, counted from 1, shared by orderList and addressList; a call with
     * restart = true resets it, and it advances only after a successful list response.
     */
    var page = 1
    /**
     * Sent as the page size with each list request and used as the full-page threshold for
     * hasMore; only this class can change it, and it never does.
     */
    var pageSize = 10
        private set
    /**
     * 提交订单
     */
    fun orderSubmit(any: Any) {
        manager.ordersSubmit(any, object : ViewModelSubscribeListener<OrderSubmitResponse>(orderSubmitLiveData) {})
                .run {
                    dispose.add(this)
                }
    }

    /**
     * 订单支付
     */
    fun orderPay(order_number: String, pay_type: String) {
        manager.orderPay(order_number, pay_type, object : ViewModelSubscribeListener<PayResponse>(payLiveData) {})
                .run {
                    dispose.add(this)
                }
    }

    /**
     * 通知支付
     */
    fun noticePay(order_number: String, pay_type: String) {
        manager.noticePay(order_number, pay_type, object : ViewModelSubscribeListener<PayResponse>(payLiveData) {})
                .run {
                    dispose.add(this)
                }
    }

    /**
     * 订单列表
     */
    fun orderList(status: Int?, keyword: String?, views_type: Int, restart: Boolean = false) {
        val listener = object : ViewModelSubscribeListener<OrderListResponse>(orderListLiveData) {
            override fun onSuccess(resp: OrderListResponse) {
                // A full page means more rows may follow: with pageSize 10, a response of 10 rows
                // gives hasMore true and one of 7 gives false. When the total is an exact multiple
                // of 10, the request after the last full page comes back empty.
                resp.hasMore = resp.data?.data?.size!! >= pageSize
                // Read before page++ below, so the first page reports loadMore false and every
                // later page reports true, telling observers whether this response follows earlier
                // pages.
                resp.loadMore = page > 1
                super.onSuccess(resp)
                // The counter moves only on success, so after a failed request the next call asks
                // for the same page again.
                page++
            }
        }
        // The reset happens before the request is made, so restart = true always asks for page 1,
        // whatever earlier calls left in the counter.
        if (restart) {
            page = 1
        }
        manager.orderList(status, keyword, views_type, page, pageSize, listener)
                .run {
                    dispose.add(this)
                }
    }

    /**
     * 订单详情
     */
    fun orderDetail(order_number: String, views_type: Int) {
        manager.orderDetail(order_number, views_type, object : ViewModelSubscribeListener<OrderDetailResponse>(orderDetailLiveData) {})
                .run {
                    dispose.add(this)
                }
    }

    /**
     * 接受服务
     */
    fun ordersAccept(order_id: Int, accept: Int) {
        manager.ordersAccept(order_id, accept, object : ViewModelSubscribeListener<BaseResponse>(acceptLiveData) {})
                .run {
                    dispose.add(this)
                }
    }

    /**
     * 上下班打卡
     */
    fun ordersClockIn(order_id: Int, order_type: Int, location: String, address: String) {
        manager.ordersClockIn(order_id, order_type, location, address, object : ViewModelSubscribeListener<BaseResponse>(clockLiveData) {})
                .run {
                    dispose.add(this)
                }
    }

    /**
     * 完成订单
     */
    fun ordersComplete(order_id: Int) {
        manager.ordersComplete(order_id, object : ViewModelSubscribeListener<BaseResponse>(completeLiveData) {})
                .run {
                    dispose.add(this)
                }
    }

    /**
     * 订单评价
     */
    fun ordersComment(order_id: Int, comment: String, comment_grade: Int, comment_tags: String) {
        manager.ordersComment(order_id, comment, comment_grade, comment_tags, object : ViewModelSubscribeListener<BaseResponse>(commentLiveData) {})
                .run {
                    dispose.add(this)
                }
    }

    /**
     * 关闭订单
     */
    fun ordersUserClose(order_id: Int) {
        manager.ordersUserClose(order_id, object : ViewModelSubscribeListener<BaseResponse>(closeLiveData) {})
                .run {
                    dispose.add(this)
                }
    }

    /**
     * Holds the payment data returned by pay(), which is kept apart from payLiveData used by
     * orderPay and noticePay.
     */
    val payDataLiveData = MutableLiveData<HttpResponse<PayDataResponse>>()

    /**
     * 发起支付
     */
    fun pay(order_number: String, pay_type: String) {
        manager.pay(order_number, pay_type, object : ViewModelSubscribeListener<PayDataResponse>(payDataLiveData) {})
                .run {
                    dispose.add(this)
                }
    }

    /**
     * 订单申诉
     */
    fun ordersAppeal(appeal: Any) {
        manager.ordersAppeal(appeal, object : ViewModelSubscribeListener<BaseResponse>(appealLiveData) {})
                .run {
                    dispose.add(this)
                }
    }

    /**
     * 订单申诉详情
     */
    fun orderRights(order_number: String, views_type: Int) {
        manager.orderRights(order_number, views_type, object : ViewModelSubscribeListener<AppealAgreeEntity>(appealDetailLiveData) {})
                .run {
                    dispose.add(this)
                }
    }


    /**
     * 申诉回应申诉反馈
     */
    fun appealInfo(id: Int) {
        // apply hands back the handle where run yields Unit, but the result is unused either way,
        // so the effect matches the other methods.
        mineManager.appealInfo(id, object : ViewModelSubscribeListener<AppealAgreeEntity>(appealDetailLiveData) {})
                .apply { dispose.add(this) }
    }

    /**
     * 订单申诉回应
     */
    fun appealRespond(respond: Any) {
        manager.appealRespond(respond, object : ViewModelSubscribeListener<BaseResponse>(respondLiveData) {})
                .run {
                    dispose.add(this)
                }
    }

    /**
     * 申诉通知回应
     */
    fun noticeAppealRespond(respond: Any) {
        manager.noticeAppealRespond(respond, object : ViewModelSubscribeListener<BaseResponse>(respondLiveData) {})
                .run {
                    dispose.add(this)
                }
    }

    /**
     * 订单申诉介入
     */
    fun serviceIntervention(order_id: Int) {
        manager.serviceIntervention(order_id, object : ViewModelSubscribeListener<BaseResponse>(respondLiveData) {})
                .run {
                    dispose.add(this)
                }
    }

    /**
     * 申诉通知介入
     */
    fun noticeIntervention(notice_id: Int) {
        manager.noticeIntervention(notice_id, object : ViewModelSubscribeListener<BaseResponse>(respondLiveData) {})
                .run {
                    dispose.add(this)
                }
    }

    /**
     * 订单申诉撤销
     */
    fun orderAppealCancel(order_id: Int) {
        manager.orderAppealCancel(order_id, object : ViewModelSubscribeListener<BaseResponse>(orderAppealCancelLiveData) {})
                .run {
                    dispose.add(this)
                }
    }

    /**
     * 申诉通知撤销
     */
    fun noticeAppealCancel(id: Int) {
        mineManager.noticeAppealCancel(id, object : ViewModelSubscribeListener<BaseResponse>(noticeAppealCancelLiveData) {})
                .run {
                    dispose.add(this)
                }
    }

    /**
     * 订阅支付结果
     */
    fun payResult(): MutableLiveData<PayResult> {
        // Every call adds a new subscription to RxBus PayResult events, and all of them write to
        // the same payResultLiveData, so repeated calls add writers rather than replacing one.
        RxBus.toObservable(PayResult::class.java)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    payResultLiveData.value = it
                }, {
                    // An error is turned into PayResult(false, message), with an empty message
                    // when the throwable has none, so observers get a failed result instead of
                    // nothing. In RxJava the stream ends after onError, so later payment events
                    // arrive only after payResult() is called again.
                    it.printStackTrace()
                    payResultLiveData.value = PayResult(false, it.message ?: "")
                })
                .run {
                    dispose.add(this)
                }
        // The same instance is returned on every call, so observers that are already attached keep
        // receiving values.
        return payResultLiveData
    }

    /**
     * 评论标签
     */
    fun getCommentTags() {
        manager.getCommentTags(object : ViewModelSubscribeListener<TagsResponse>(commentTagsLiveData) {})
                .run {
                    dispose.add(this)
                }
    }

    /**
     * 地址列表
     */
    fun addressList(restart: Boolean = false) {
        // Follows the same paging rules as orderList on the shared page counter, so after paging
        // one list the other needs restart = true to begin at page 1.
        val listener = object : ViewModelSubscribeListener<AddressListResponse>(addressListLiveData) {
            override fun onSuccess(resp: AddressListResponse) {
                resp.hasMore = resp.data?.data?.size!! >= pageSize
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        if (restart) {
            page = 1
        }
        mineManager.addressList(page, pageSize, listener)
                .run {
                    dispose.add(this)
                }
    }

}
