/*
 * Exposes the home-screen endpoints of HomeApi. Each method calls one HomeApi method on
 * apiService, wraps the listener in ResponseSubscribeListener and passes both to subscribe from
 * BaseManager, returning the Disposable. Apart from getVersion, which fixes its argument, every
 * parameter is forwarded unchanged.
 */
package com.jalvetec.qianmo.manager

import com.jalvetec.lib.http.BaseManager
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.lib.http.ResponseSubscribeListener
import com.jalvetec.lib.http.SubscribeListener
import com.jalvetec.qianmo.api.HomeApi
import com.jalvetec.qianmo.entity.home.ArticleListResponse
import com.jalvetec.qianmo.entity.home.CitiesResponse
import com.jalvetec.qianmo.entity.home.HomeBannerResponse
import com.jalvetec.qianmo.entity.home.HomeRecommendResponse
import com.jalvetec.qianmo.entity.home.HomeTabResponse
import com.jalvetec.qianmo.entity.home.UserLabelsResponse
import com.jalvetec.qianmo.entity.home.VersionResponse

import io.reactivex.disposables.Disposable

/**
 * 功能：首页模块
 */
class HomeManager : BaseManager<HomeApi>(HomeApi::class.java) {
    
    /*
    * 首页tab列表
    * */
    fun homeTab(listener: SubscribeListener<HomeTabResponse>): Disposable {
        return subscribe((apiService as HomeApi).homeTab(), ResponseSubscribeListener(listener))
    }

    /*
    * 首页banner列表
    * */
    fun homeBanner(listener: SubscribeListener<HomeBannerResponse>): Disposable {
        return subscribe((apiService as HomeApi).homeBanner(), ResponseSubscribeListener(listener))
    }

    /*
    * 首页推荐列表
    * */
    fun homeRecommend(listener: SubscribeListener<HomeRecommendResponse>): Disposable {
        return subscribe((apiService as HomeApi).homeRecommend(), ResponseSubscribeListener(listener))
    }

    /*
    * 获取所有用户标签
    * */
    fun homeLabel(listener: SubscribeListener<UserLabelsResponse>): Disposable {
        // The method name differs from the API call: homeLabel maps to userLabels.
        return subscribe((apiService as HomeApi).userLabels(), ResponseSubscribeListener(listener))
    }

    /*
    * 保存用户标签
    * */
    fun saveUserLabel(ids: List<Long>, listener: SubscribeListener<BaseResponse>): Disposable {
        // saveUserLabel maps to saveUserLabels, and the id list is sent as given with no dedup, so
        // an empty or repeated list reaches the server unchanged.
        return subscribe((apiService as HomeApi).saveUserLabels(ids), ResponseSubscribeListener(listener))
    }

    /*
    * 获取城市列表
    * */
    fun cities(listener: SubscribeListener<CitiesResponse>): Disposable {
        return subscribe((apiService as HomeApi).cities(), ResponseSubscribeListener(listener))
    }

    /*
    * 获取首页文章列表
    * */
    fun articleList(page: Int, size: Int, type: Int?, listener: SubscribeListener<ArticleListResponse>): Disposable {
        // type is nullable and passed on as null when the caller has none; page and size are not
        // checked here.
        return subscribe((apiService as HomeApi).articleList(page, size, type), ResponseSubscribeListener(listener))
    }


    /**
     * 获取版本信息
     */
    fun getVersion(listener: SubscribeListener<VersionResponse>): Disposable {
        // The argument is always the literal 1, so no caller can request another value through
        // this method.
        return subscribe((apiService as HomeApi).getVersion(1), ResponseSubscribeListener(listener))
    }

}
