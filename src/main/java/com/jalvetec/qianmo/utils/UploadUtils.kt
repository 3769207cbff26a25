/*
 * Uploads images and videos to an upload server and caches one upload token per module in
 * tokenMap. Both public methods first check the cached token. If it is missing or stale, they
 * fetch a new one and only then start the upload. Images are compressed with Luban and uploaded
 * one at a time, while videos go up unchanged. Each upload is a multipart POST whose JSON reply
 * becomes an UploadUIEntity.
 */
package com.jalvetec.qianmo.utils

import com.google.gson.Gson
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.entity.UploadEntity
import com.jalvetec.lib.http.BaseApiService
import com.jalvetec.lib.http.HttpResponseException
import com.jalvetec.lib.http.HttpServiceFactory
import com.jalvetec.lib.http.UploadResponse
import com.jalvetec.qianmo.entity.mine.UploadUIEntity
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import top.zibin.luban.Luban
import java.io.File

object UploadUtils {

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes.
     */
    const val MAX_LOCAL_VIDEO_FILE_SIZE: Long = 100 * 1024 * 1024

    /**
     * These strings serve as module keys, and each key gets its own cached token.
     */
    val TYPE_USER = "user"
    val TYPE_MODEL = "model"

    /**
     * Keyed by module; getToken writes to it, and isTokenValid and uploadFile read from it.
     */
    private val tokenMap = mutableMapOf<String, UploadEntity>()

    /**
     * Emits a single list of results in the same order as the input paths; any failed compression
     * or upload ends the stream with that error.
     */
    fun uploadImages(module: String, list: List<String>): Observable<List<UploadUIEntity>> {
        return if (isTokenValid(module)) {
            compressAndUploadImages(module, list)
        } else {
            // uploadFile reads the URL and token at call time, so it must be called inside
            // flatMap, after getToken has stored the new entity.
            getToken(module)
                    .flatMap {
                        compressAndUploadImages(module, list)
                    }
        }
    }

    fun uploadVideo(module: String, filePath: String): Observable<UploadUIEntity> {
        return if (isTokenValid(module)) {
            uploadFile(module, filePath)
        } else {
            getToken(module)
                    .flatMap {
                        uploadFile(module, filePath)
                    }
        }
    }

    // A token is treated as expired once 75% of its lifetime has passed
    private fun isTokenValid(type: String): Boolean {
        val uploadEntity = tokenMap[type] ?: return false
        if (uploadEntity.token.isNullOrEmpty()) {
            return false
        }
        // A missing expires or createTime counts as 0, and an expires of 0 never passes. Example:
        // with expires 7200 s, the token stays valid while less than 5,400,000 ms have passed
        // since createTime.
        val expiresTime = uploadEntity.expires ?: 0
        val createTime = uploadEntity.createTime ?: 0
        return (System.currentTimeMillis() - createTime) < expiresTime * 0.75 * 1000
    }

    /**
     * Emits only after the fetched entity is stored, so anything chained after it sees the new
     * token.
     */
    private fun getToken(type: String): Observable<Unit?> {
        return HttpServiceFactory.createService(BaseApiService::class.java, System.getProperty("upload.base.url", "https://api.upload.example/"))
                .uploadToken(type)
                .map {
                    // Any code other than 2000 becomes an HttpResponseException, with 0 used when
                    // the code is null.
                    if (it.code != 2000) {
                        throw HttpResponseException(it.code ?: 0, it.msg)
                    }
                    it
                }
                .map {
                    val uploadEntity = it.data
                    if (uploadEntity != null) {
                        // The client clock at receipt, which isTokenValid measures against.
                        uploadEntity.createTime = System.currentTimeMillis()
                        tokenMap[type] = uploadEntity
                        Unit
                    } else {
                        null
                    }
                }
    }

    private fun compressAndUploadImages(type: String, pathList: List<String>): Observable<List<UploadUIEntity>> {
        // concatMap uploads one file at a time and keeps input order. toList then gathers the
        // results, and the final step re-emits them as one list, which is empty for an empty
        // pathList.
        return Observable.fromIterable(pathList)
                .map {
                    // Files under 300 KB are left uncompressed by ignoreBy, and the first output
                    // file is the one uploaded.
                    Luban.with(BaseApplication.INSTANCE)
                            .ignoreBy(300)
                            .load(it)
                            .get()[0]
                }
                .concatMap { uploadFile(type, it.path) }
                .toList()
                .flatMapObservable { list ->
                    Observable.create<List<UploadUIEntity>> {
                        it.onNext(list)
                        it.onComplete()
                    }
                }
    }

    private fun uploadFile(type: String, file: String): Observable<UploadUIEntity> {
        // Read when this method is called, not on subscription; a missing entry falls back to
        // empty strings.
        val uploadUrl = tokenMap[type]?.upload_url ?: ""
        val token = tokenMap[type]?.token ?: ""
        return Observable.create<UploadUIEntity> {
            val request = Request.Builder()
                    .url(uploadUrl)
                    .post(MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("token", token)
                            .addFormDataPart("file", file, File(file).asRequestBody("application/octet-stream".toMediaTypeOrNull()))
                            .build())
                    .build()
            // Blocking call that runs on the subscribing thread; exceptions thrown inside create
            // reach the subscriber as onError.
            val response = HttpServiceFactory.client.newCall(request).execute()
            if (response.isSuccessful) {
                val responseString = response.body?.string()
                if (responseString != null) {
                    val uploadResponse = Gson().fromJson(responseString, UploadResponse::class.java)
                    if (uploadResponse != null) {
                        // This is the same success code that getToken checks.
                        if (uploadResponse.code == 2000) {
                            val uploadEntity = UploadUIEntity()
                            uploadEntity.filePath = file
                            // img_path becomes the url for both images and videos; missing values
                            // become empty strings.
                            uploadEntity.url = uploadResponse.data?.img_path ?: ""
                            uploadEntity.videoCover = uploadResponse.data?.video_cover ?: ""
                            it.onNext(uploadEntity)
                            it.onComplete()
                        } else {
                            // 业务异常
                            throw HttpResponseException(uploadResponse.code ?: 0, uploadResponse.error)
                        }
                    } else {
                        throw IllegalStateException("Empty upload response")
                    }
                } else {
                    throw IllegalStateException("Empty upload response")
                }
            } else {
                // Any non-2xx HTTP status ends up here.
                throw HttpResponseException(response.code, response.message)
            }
        }
    }
}
