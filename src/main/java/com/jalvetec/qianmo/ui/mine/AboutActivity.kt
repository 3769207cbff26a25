/*
 * Shows the app's installed version, the links to the service and privacy pages, and an update
 * check. initData() reads the installed versionName and asks HomeViewModel for the latest version.
 * initViewModel() shows the latest version once that request succeeds. Tapping the version row
 * compares the two with needUpdate() and either opens UpdatePopupWindow or shows a toast. The
 * popup's callback then calls download(), which opens the package URL in a browser.
 */
package com.jalvetec.qianmo.ui.mine

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.ToastUtil
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.popup.UpdatePopupWindow
import com.jalvetec.qianmo.ui.web.WebViewActivity
import com.jalvetec.qianmo.utils.AppUtils
import com.jalvetec.qianmo.vm.HomeViewModel

class AboutActivity : ViewModelActivity<HomeViewModel>(R.layout.activity_about) {

    override fun setViewModel(): HomeViewModel = ViewModelProvider(
        this,
        ViewModelProvider.AndroidViewModelFactory(application),
    ).get(HomeViewModel::class.java)

    override fun statusTitleBar(): View = findViewById<TitleBar>(R.id.titleAbout)

    override fun initUI() {
        findViewById<TextView?>(R.id.tvServiceHide).setOnClickListener {
            WebViewActivity.start(this@AboutActivity, 5)
        }
        findViewById<TextView?>(R.id.tvServicePrivacy).setOnClickListener {
            WebViewActivity.start(this@AboutActivity, 10)
        }
        findViewById<TextView?>(R.id.tvAboutUs).setOnClickListener {
            WebViewActivity.start(
                this@AboutActivity,
                "http://h5.service.example/business-cooperation?type=3",
                ""
            )
        }
        findViewById<RelativeLayout?>(R.id.rlVersion).setOnClickListener {
            // Uses the last value stored in the LiveData, so a tap does nothing until the version
            // request has produced data.
            viewModel.versionLiveData.value?.response?.data?.run {
                // A missing newversion is compared as "1.0.0".
                if (needUpdate(this.newversion ?: "1.0.0")) {
                    updatePopupWindow.apply {
                        setForce(this@run.enforce ?: 0)
                        setData(this@run.downloadurl ?: "")
                        showPopupWindow()
                    }
                } else {
                    ToastUtil.show("已经是最新版本了")
                }
            }
        }
    }

    override fun initData() {
        viewModel.getVersion()
        val info =
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
        findViewById<TextView>(R.id.tvVersionCode).text = resources.getString(R.string.version_code) + info.versionName
    }

    override fun initViewModel() {
        viewModel.versionLiveData.observe(this) {
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.run {
                    // Concatenating with "" turns a null newversion into the text "null".
                    findViewById<TextView>(R.id.tvNewVersion).text = "" + newversion
                }
            }
        }
    }
    private val updatePopupWindow: UpdatePopupWindow by lazy {
        // s is forced non-null, so a null URL throws here. The popup is dismissed only when v is
        // false.
        UpdatePopupWindow(this) { s, v ->
            download(s!!)
            if (!v) {
                updatePopupWindow.dismiss()
            }
        }
    }

    /**
     * 下载
     */

    internal fun download(url: String) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        // When the stock browser package is installed, the intent targets it directly. Otherwise
        // the system resolves the implicit VIEW intent.
        if (AppUtils.isApplicationInstall(this, "com.android.browser")) {
            intent.setClassName(
                "com.android.browser",
                "com.android.browser.BrowserActivity",
            )
        }
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    /**
     * 是否更新
     */
    private fun needUpdate(newVersion: String): Boolean {
        // Compares dot-separated parts from left to right as integers, so a non-numeric part
        // throws NumberFormatException. For example, with old "1.2.0" and new "1.3", part 0 is
        // equal, and at part 1, 3 > 2 returns true.
        val oldVersion = AppUtils.getApplicationVersion(this)
        val newList = newVersion.split('.')
        val oldList = oldVersion.split('.')
        oldList.forEachIndexed { index, s ->
            if (index > newList.lastIndex) {
//                需要做，当前版本多一位，最新版本少一位
                if (s.toInt() > 0) {
                    return true
                }
            } else {
                // The first part that differs decides the result, so old 1.10 against new 1.9
                // returns false.
                if (newList[index].toInt() > s.toInt()) {
                    return true
                } else if (newList[index].toInt() < s.toInt()) {
                    return false
                }
            }
        }
        // A newer version with more parts, e.g. 1.0.0.1 against 1.0.0, is an update when an extra part is above 0.
        return newList.drop(oldList.size).any { it.toInt() > 0 }
    }

}
