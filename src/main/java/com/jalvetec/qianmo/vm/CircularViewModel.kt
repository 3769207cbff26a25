/*
 * Sends each notice, tag, comment, appeal and address request through a manager, passing a
 * ViewModelSubscribeListener bound to one LiveData, so observers of that LiveData get the result,
 * and adds the returned subscription to dispose. The four paged lists share one page counter and a
 * fixed pageSize of 5. A refresh resets the counter to 1 before the request is sent. On success,
 * hasMore is set when a full page arrived and loadMore when page is above 1, the result is
 * published, and then page is incremented. Because the counter is shared, a success on any paged
 * list moves the next page number for all of them.
 */
package com.jalvetec.qianmo.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.jalvetec.lib.base.BaseViewModel
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.lib.http.HttpResponse
import com.jalvetec.lib.http.ViewModelSubscribeListener
import com.jalvetec.qianmo.entity.circular.CircularDetailResponse
import com.jalvetec.qianmo.entity.circular.CircularEvaluateEntity
import com.jalvetec.qianmo.entity.circular.CircularListResponse
import com.jalvetec.qianmo.entity.circular.MyCircularResponse
import com.jalvetec.qianmo.entity.mine.AddressListResponse
import com.jalvetec.qianmo.entity.mine.GenreEntity
import com.jalvetec.qianmo.entity.mine.TagsResponse
import com.jalvetec.qianmo.entity.mine.TagsEntity
import com.jalvetec.qianmo.entity.mine.UploadUIEntity
import com.jalvetec.qianmo.entity.order.AppealAgreeEntity
import com.jalvetec.qianmo.entity.order.OrderSubmitResponse
import com.jalvetec.qianmo.manager.MineManager
import com.jalvetec.qianmo.manager.OrderManager

class CircularViewModel(application: Application) : BaseViewModel(application) {
	var manager = MineManager()
	var orderManager = OrderManager()
	/**
	 * A separate MineManager instance from manager; in this class only addressList uses it.
	 */
	var mineManager = MineManager()
	val pictureLiveData = MutableLiveData<List<UploadUIEntity>>()

	//tags标签列表
	val tagsLiveData = MutableLiveData<HttpResponse<TagsResponse>>()
	//发布通告
	val saveCircularLiveData = MutableLiveData<HttpResponse<OrderSubmitResponse>>()
	//通告首页列表
	val circularListLiveData = MutableLiveData<HttpResponse<CircularListResponse>>()
	//参加通告
	var joinLiveData = MutableLiveData<HttpResponse<OrderSubmitResponse>>()
	//通告详情
	var circularDtlLiveData = MutableLiveData<HttpResponse<CircularDetailResponse>>()
	//我的发布通告列表
	var myCircularLiveData = MutableLiveData<HttpResponse<MyCircularResponse>>()
	//我参与通告列表
	var myJoinLiveData = MutableLiveData<HttpResponse<CircularListResponse>>()
	//签到/结束签到
	var clockLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
	//取消发布通告
	var noticeCancelLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
	//通告完成
	var noticeCompleteLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
	//通告成员请求
	var noticeMemberLiveData = MutableLiveData<HttpResponse<CircularEvaluateEntity>>()
	//通告评价
	var noticeCommentLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
	//取消报名
	var modelCancelLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
	//申诉详情
	var appealDetailLiveData = MutableLiveData<HttpResponse<AppealAgreeEntity>>()
	//申诉取消
	var noticeAppealCancelLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
	//申诉/重新申诉
	var noticeAppealLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
	//评价标签
	var commentTagsLiveData = MutableLiveData<HttpResponse<com.jalvetec.qianmo.entity.order.TagsResponse>>()
	//地址列表
	val addressListLiveData = MutableLiveData<HttpResponse<AddressListResponse>>()

	//tags标签
	fun tagsAll(type: String = "", genre: String?) {
		// Overrides onSuccess so that topList is filled before the response is published.
		var listener = object: ViewModelSubscribeListener<TagsResponse>(tagsLiveData) {
			override fun onSuccess(it: TagsResponse) {
				if (it.data.isNotEmpty()) {
					val temps = mutableListOf<TagsEntity>()
					// Joins the inner lists of all groups in order and skips any that are null or
					// empty. For example, groups of 3 and 2 tags give 5 tags, and topList then
					// gets the first 4: all 3 from the first group and 1 from the second.
					it.data.forEach {
						if (!it.list.isNullOrEmpty()) {
							temps.addAll(it.list)
						}
					}
					it.topList.addAll(if (temps.size > 4) {
						temps.subList(0, 4)
					} else {
						temps
					})
				}
				// Publishes even when data is empty, and topList is left unchanged in that case.
				super.onSuccess(it)
			}
		}
		dispose.add(manager.tagsAll(type, genre, listener))
	}

	//通告发布
	fun noticeIssue(any: Any) {
		var listener = ViewModelSubscribeListener<OrderSubmitResponse>(saveCircularLiveData)
		dispose.add(manager.noticeIssue(any, listener))
	}

	/**
	 * The one page counter read and advanced by noticeSquare, myIssueList, myJoinNoticeList and
	 * addressList.
	 */
	var page = 1
	val pageSize = 5

	//首页列表
	fun noticeSquare(city: Int?, title: String?, tags: List<String>?, isRefresh: Boolean) {
		var listener = object: ViewModelSubscribeListener<CircularListResponse>(circularListLiveData) {
			override fun onSuccess(it: CircularListResponse) {
				// The elvis operator binds tighter than >=, so a null list counts as 0 items and
				// gives hasMore false. For example, 5 items gives true and 3 gives false.
				var hasMore = it.data?.data?.size ?: 0 >= pageSize
				it.hasMore = hasMore
				it.loadMore = page > 1
				super.onSuccess(it)
				// Incremented only after publishing, so observers read loadMore for the page just
				// loaded. After a refresh, the first success sends loadMore false and the counter
				// moves to 2, so the next call asks for page 2.
				page++
			}
		}
		// The reset has to happen before the request, because page is passed to the manager by
		// value at this point.
		if (isRefresh) {
			page = 1
		}
		dispose.add(manager.noticeSquare(page, pageSize, city, title, tags, listener))
	}

	//通告参与
	fun noticeModelJoin(id: Int) {
		var listener = ViewModelSubscribeListener<OrderSubmitResponse>(joinLiveData)
		dispose.add(manager.noticeModelJoin(id, listener))
	}

	//通告详情
	fun noticeInfo(id: Int) {
		var listener = ViewModelSubscribeListener<CircularDetailResponse>(circularDtlLiveData)
		dispose.add(manager.noticeInfo(id, listener))
	}

	//我的通告列表
	fun myIssueList(title: String?, isRefresh: Boolean = false) {
		var listener = object: ViewModelSubscribeListener<MyCircularResponse>(myCircularLiveData) {
			override fun onSuccess(it: MyCircularResponse) {
				// Unlike noticeSquare, a null data or a null inner list makes the !! throw inside
				// onSuccess, so neither publishing nor page++ takes place.
				val hasMore = it.data?.data?.size!! >= pageSize
				it.hasMore = hasMore
				it.loadMore = page > 1
				super.onSuccess(it)
				page++
			}
		}
		if (isRefresh) {
			page = 1
		}
		dispose.add(manager.myIssueList(page, pageSize, title, listener))
	}

	//我参与的通告列表
	fun myJoinNoticeList(title: String?, status: Int?, isRefresh: Boolean = false) {
		var listener = object: ViewModelSubscribeListener<CircularListResponse>(myJoinLiveData) {
			override fun onSuccess(it: CircularListResponse) {
				// Follows the same paging rules as myIssueList, including the !! throw on a null
				// list.
				val hasMore = it.data?.data?.size!! >= pageSize
				it.hasMore = hasMore
				it.loadMore = page > 1
				super.onSuccess(it)
				page++
			}
		}
		if (isRefresh) {
			page = 1
		}
		dispose.add(manager.myJoinNoticeList(page, pageSize, title, status, listener))
	}

	//取消报名
	fun modelCancelJoin(id: Int) {
		var listener = ViewModelSubscribeListener<BaseResponse>(modelCancelLiveData)
		dispose.add(manager.modelCancelJoin(id, listener))
	}

	//用户参与通告信息
	fun myJoinInfoJoinInfo(id: Int) {
		// Writes to circularDtlLiveData, the same LiveData that noticeInfo uses, so observers get
		// the result of whichever of the two requests finished last.
		var listener = ViewModelSubscribeListener<CircularDetailResponse>(circularDtlLiveData)
		dispose.add(manager.myJoinInfoJoinInfo(id, listener))
	}

	//签到/结束签到
	fun noticeClockIn(order_id: Int, location: String, address: String) {
		var listener = ViewModelSubscribeListener<BaseResponse>(clockLiveData)
		dispose.add(manager.noticeClockIn(order_id, location, address, listener))
	}

	//通告取消
	fun noticeCancelIssue(order_id: Int) {
		var listener = ViewModelSubscribeListener<BaseResponse>(noticeCancelLiveData)
		dispose.add(manager.noticeCancelIssue(order_id, listener))
	}

	//通告完成
	fun noticeComplete(order_id: Int) {
		var listener = ViewModelSubscribeListener<BaseResponse>(noticeCompleteLiveData)
		dispose.add(manager.noticeComplete(order_id, listener))
	}

	//通告成员请求
	fun noticeMember(order_id: Int) {
		var listener = ViewModelSubscribeListener<CircularEvaluateEntity>(noticeMemberLiveData)
		dispose.add(manager.noticeMember(order_id, listener))
	}

	//通告评价
	fun noticeComment(comment: Any) {
		var listener = ViewModelSubscribeListener<BaseResponse>(noticeCommentLiveData)
		dispose.add(manager.noticeComment(comment, listener))
	}

	//申诉取消
	fun noticeAppealCancel(order_id: Int) {
		var listener = ViewModelSubscribeListener<BaseResponse>(noticeAppealCancelLiveData)
		dispose.add(manager.noticeAppealCancel(order_id, listener))
	}

	//申诉/重新申诉
	fun noticeAppeal(appeal: Any) {
		var listener = ViewModelSubscribeListener<BaseResponse>(noticeAppealLiveData)
		dispose.add(manager.noticeAppeal(appeal, listener))
	}

	//评论标签
	fun getCommentTags() {
		// The fully qualified name is needed because the TagsResponse imported from the mine
		// package has the same simple name.
		var listener = ViewModelSubscribeListener<com.jalvetec.qianmo.entity.order.TagsResponse>(commentTagsLiveData)
		dispose.add(orderManager.getCommentTags(listener))
	}

	//地址列表
	fun addressList(isRefresh: Boolean = false) {
		val listener = object: ViewModelSubscribeListener<AddressListResponse>(addressListLiveData) {
			override fun onSuccess(it: AddressListResponse) {
				// The !! applies to the inner list, so a null inner list throws before anything is
				// published.
				val hasMore = it.data?.data!!.size >= pageSize
				it.hasMore = hasMore
				it.loadMore = page > 1
				super.onSuccess(it)
				page++
			}
		}
		if (isRefresh) {
			page = 1
		}
		// Uses the shared page counter, so paging through addresses also changes the page number
		// the notice lists will request next.
		dispose.add(mineManager.addressList(page, pageSize, listener))
	}
}
