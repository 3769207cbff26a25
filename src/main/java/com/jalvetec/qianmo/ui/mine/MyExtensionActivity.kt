/*
 * Shows an invitation image loaded through MineModel and lets the user save it or share invite
 * details to several apps. initData starts the invite and share-info requests, and initViewModel's
 * observers react to their results. The invite observer loads the image and stores its URL in
 * imgUrl, which the save button reads later. Share buttons read the latest shareInfoLiveData
 * value. The saveViewLiveData observer either confirms a save or sends the saved file to WeChat.
 */
package com.jalvetec.qianmo.ui.mine

import android.Manifest
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.ShareUtils
import com.jalvetec.qianmo.utils.loadCenterImage
import com.jalvetec.qianmo.vm.MineModel
import kotlinx.android.synthetic.main.activity_my_extension.*

class MyExtensionActivity : ViewModelActivity<MineModel>(R.layout.activity_my_extension) {

    // ViewModelProvider keeps one MineModel per activity, so the model outlives configuration
    // changes while the activity is alive.
    override fun setViewModel(): MineModel =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(MineModel::class.java)


    override fun statusTitleBar(): View = titleMyExtension

    override fun initUI() {
        rootView.minimumHeight = ScreenUtil.getScreenHeight(this) - ScreenUtil.dip(this, 48)

        tvSavePicture.setOnClickListener {
            // The save runs only after write-storage permission is granted. On denial only a toast
            // appears. imgUrl is empty until the invite request has succeeded.
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, onGrant = {
                val url = imgUrl ?: return@requestPermission
                viewModel.savePicture(this, listOf(url))
            }, onDeny = {
                toast(getString(R.string.read_permission_deny))
            })
        }

        // Every share button ignores taps until the share-info request has delivered data.
        ivWechat.setOnClickListener {
            val data = viewModel.shareInfoLiveData.value?.response?.data ?: return@setOnClickListener
            ShareUtils.shareUrlToWeChat(this, data, true)
        }
        ivWechatMoments.setOnClickListener {
            val data = viewModel.shareInfoLiveData.value?.response?.data ?: return@setOnClickListener
            ShareUtils.shareUrlToWeChat(this, data, false)
        }
        ivQq.setOnClickListener {
            val data = viewModel.shareInfoLiveData.value?.response?.data ?: return@setOnClickListener
            ShareUtils.shareToQQ(this, data)
        }
        ivQzoe.setOnClickListener {
            val data = viewModel.shareInfoLiveData.value?.response?.data ?: return@setOnClickListener
            ShareUtils.shareToQZone(this, data)
        }
        ivAlipay.setOnClickListener {
            val data = viewModel.shareInfoLiveData.value?.response?.data ?: return@setOnClickListener
            ShareUtils.shareToAp(this, data)
        }
        ivWeibo.setOnClickListener {
            val data = viewModel.shareInfoLiveData.value?.response?.data ?: return@setOnClickListener
            ShareUtils.shareToWb(this, data)
        }
    }

    // Both requests start together. The invite result fills the image, and the share-info result
    // feeds the share buttons.
    override fun initData() {
        viewModel.invite()
        viewModel.shareInfo(5, null)
    }

    var imgUrl: String = ""
    override fun initViewModel() {
        // handlerResponseStatus sees every status, but the image and imgUrl are updated only on
        // SUCCESS.
        viewModel.inviteLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status === HttpResponseStatus.Status.SUCCESS) {
                loadCenterImage(ivBg, it.response?.data?.share_url.toString())
                imgUrl = it.response?.data?.share_url.toString()
            }
        })

        // Every emission shows the success toast, whatever its content.
        viewModel.savePictureLiveData.observe(this, Observer {
            toast(getString(R.string.save_picture_success))
        })

        viewModel.shareInfoLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
        })


        viewModel.saveViewLiveData.observe(this, Observer {
            // When share2WeChat is false the file was only saved, so a toast ends the handling.
            if (!it.share2WeChat) {
                toast(getString(R.string.save_picture_success))
                return@Observer
            }
            val iwxapi = WXAPIFactory.createWXAPI(this, null)
            // When WeChat is absent the user gets a toast and no request is sent.
            if (!iwxapi.isWXAppInstalled) {
                toast(getString(R.string.install_wx))
                return@Observer
            }
            val bitmap = WXImageObject()
            bitmap.setImagePath(it.filePath)

            val obj = WXMediaMessage(bitmap)
            iwxapi.registerApp("YOUR_WECHAT_APP_ID")
            val req = SendMessageToWX.Req()
            req.message = obj
            // WXSceneSession sends the image to a chat rather than to Moments.
            req.scene = SendMessageToWX.Req.WXSceneSession
            iwxapi.sendReq(req)
        })
    }
}
