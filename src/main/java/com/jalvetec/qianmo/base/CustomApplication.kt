/*
 * Sets up the app at startup through BaseApplication's two prepare hooks. One hook starts the NIM
 * and Mob SDKs, and the other sets refresh-layout defaults, crash reporting, the database, the
 * video player and NIM. The same startup code subscribes to RxBus events that open the recharge,
 * wallet or login screens. It also installs a global RxJava error handler.
 */
package com.jalvetec.qianmo.base

import com.huawei.hms.support.common.ActivityMgr
import com.mob.MobSDK
import com.netease.nim.uikit.api.NimUIKit
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.tencent.bugly.crashreport.CrashReport
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.LoginTokenInvalidEvent
import com.jalvetec.lib.base.ToWalletEvent
import com.jalvetec.lib.bus.Jump2ChangeEvent
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.ui.login.LoginActivity
import com.jalvetec.qianmo.ui.mine.MyPurseActivity
import com.jalvetec.qianmo.ui.mine.RechargeActivity
import com.jalvetec.qianmo.utils.NimHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins

import org.litepal.LitePal

class CustomApplication : BaseApplication() {

    override fun prepareOnAllThread() {
        NimHelper.initSDK(this)
        MobSDK.init(this)
    }

    override fun prepareOnMainThread() {
        // The initializer and header creator apply to every SmartRefreshLayout created afterwards:
        // pull refresh on, load more off, and a 60 header height.
        SmartRefreshLayout.setDefaultRefreshInitializer { context, layout ->
            layout.setEnableRefresh(true)
                .setEnableOverScrollBounce(false)
                .setEnableLoadMore(false)
                .setEnableOverScrollDrag(true)
                .setEnableHeaderTranslationContent(true)
                .setHeaderHeight(60f)
        }

        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            ClassicsHeader(context)
                .setTextSizeTime(11f)
                .setEnableLastTime(true)
                .setDrawableArrowSize(14f)
                .setTextSizeTitle(13F)

        }
        // 初始化Bugly
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false)
        // init Db
        LitePal.initialize(this)
        GSYVideoType.setShowType(4)
        GSYVideoType.setRenderType(0)
        ActivityMgr.INST.init(this);
        // init nim
        NimHelper.initNim(this)


        // listener
        RxBus.toObservable(Jump2ChangeEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event: Jump2ChangeEvent ->
                RechargeActivity.interViewStart(this, "0")
            }, { err: Throwable ->
                err.printStackTrace()
            })

        // Each subscription observes on the main thread so the activity starts there, and its
        // Disposable is dropped, so it lasts as long as the application. The wallet screen gets
        // the event's interView value, while the recharge handler always passes "0".
        RxBus.toObservable(ToWalletEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event: ToWalletEvent ->
                MyPurseActivity.interViewStart(this, event.interView)
            }, { err: Throwable ->
                err.printStackTrace()
            })

        // On an invalid token, local user info is cleared and NIM is logged out before the login
        // screen opens.
        RxBus.toObservable(LoginTokenInvalidEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                AccountManager.clearUserInfo()
                NimUIKit.logout()
                LoginActivity.jumpLogin(this)
            }, {
                it.printStackTrace()
            })
        // Errors RxJava cannot deliver to any subscriber are only printed here instead of going to
        // the default handler.
        RxJavaPlugins.setErrorHandler {
            it.printStackTrace();
        }
    }


}
