package com.jalvetec.lib.http

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

abstract class BaseManager<ApiService : BaseApiService>(apiServiceClass: Class<ApiService>) {

    /**
     * Every manager shares the one client built by HttpServiceFactory, so timeouts and
     * interceptors apply to all services. The system property api.base.url, when set, replaces the base URL.
     */
    val apiService: ApiService = HttpServiceFactory.createService(apiServiceClass, System.getProperty("api.base.url", "https://api.service.example/"))

    /**
     * Network work runs on the io scheduler and results are delivered on the Android main thread.
     */
    protected fun <Response : BaseResponse> observeOnMain(): ObservableTransformer<Response, Response> {
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    protected fun <Response : BaseResponse> subscribe(
        observable: Observable<Response>,
        listener: ResponseSubscribeListener<Response>
    ): Disposable {
        // doOnSubscribe sits after compose, so onStart runs on the subscribing thread, not on io.
        return observable
            .compose(observeOnMain())
            .doOnSubscribe { listener.onStart() }
            .subscribe({
                listener.onSuccess(it)
            }, {
                listener.onFailure(it)
            })
    }

    /**
     * The token is sent as a plain form part beside the file part, and the file part's filename is
     * the full path. The file is read only when the request body is written.
     */
    fun uploadFile(url: String, token: String, filePath: String): Observable<UploadResponse> {
        return apiService.uploadFile(
            url,
            MultipartBody.Part.createFormData("token", token),
            MultipartBody.Part.createFormData("file", filePath, File(filePath).asRequestBody())
        )
    }
}
