/*
 * Publishes each request phase into a LiveData as an HttpResponse. It reuses the current value
 * when there is one, so status, response and exception build up on a single object. Updates use
 * postValue, so the callbacks may run on any thread. A null LiveData turns every callback into a
 * no-op, except that failures are still logged.
 */
package com.jalvetec.lib.http

import androidx.lifecycle.MutableLiveData

open class ViewModelSubscribeListener<Response : BaseResponse>(private val liveData: MutableLiveData<HttpResponse<Response>>?) : SubscribeListener<Response> {

    override fun onStart() {
        val value = liveData?.value ?: HttpResponse()
        value.status = HttpResponseStatus.Status.START
        liveData?.postValue(value)
    }

    override fun onSuccess(resp: Response) {
        val value = liveData?.value ?: HttpResponse()
        value.status = HttpResponseStatus.Status.SUCCESS
        value.response = resp
        liveData?.postValue(value)
    }

    override fun onFailure(throwable: Throwable) {
        throwable.printStackTrace()
        // A response set earlier stays on the reused object, so observers should check status
        // before reading response.
        val value = liveData?.value ?: HttpResponse()
        value.status = HttpResponseStatus.Status.FAILURE
        value.exception = throwable
        liveData?.postValue(value)
    }
}
