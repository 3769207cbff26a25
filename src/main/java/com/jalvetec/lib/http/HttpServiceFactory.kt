/*
 * Builds Retrofit services over one shared OkHttp client with 10-second timeouts, connection retry
 * and three interceptors. Interceptors run in the order they were added, so ErrorInterceptor gets
 * the reply last. The body logger therefore records the request after headers are added and
 * records replies before any rewrite.
 */
package com.jalvetec.lib.http

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object HttpServiceFactory {

    private val mHttpClientBuilder = OkHttpClient.Builder().apply {
        connectTimeout(10, TimeUnit.SECONDS)
        readTimeout(10, TimeUnit.SECONDS)
        writeTimeout(10, TimeUnit.SECONDS)
        retryOnConnectionFailure(true)
        addInterceptor(ErrorInterceptor())
        addInterceptor(HeaderInterceptor())
        addInterceptor(HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
            redactHeader("Authorization")
        })
    }

    /**
     * Built once on first access and then shared by every service.
     */
    val client by lazy { mHttpClientBuilder.build() }

    /**
     * Each call makes a new Retrofit on the shared client. Retrofit rejects a base URL whose path
     * lacks a trailing slash.
     */
    fun <ApiService> createService(clazz: Class<ApiService>, baseUrl: String): ApiService {
        return Retrofit.Builder()
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(baseUrl)
            .build()
            .create(clazz)
    }
}
