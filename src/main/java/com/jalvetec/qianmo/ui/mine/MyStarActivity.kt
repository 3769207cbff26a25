/*
 * Shows the user's star level: a local HTML page in a WebView renders the rules, and a MineModel
 * request fills in the grade, avatar, progress bar and labels. initUI loads the page and exposes
 * the activity to its scripts under "jsObject". initData starts the request. The observer set up
 * in initViewModel fills every view on success and passes the rule text to the page's callJS
 * function.
 */
package com.jalvetec.qianmo.ui.mine

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.TextUtils
import com.jalvetec.qianmo.utils.loadCircleImage
import com.jalvetec.qianmo.vm.MineModel
import kotlinx.android.synthetic.main.activity_my_star.*
import org.json.JSONObject

class MyStarActivity : ViewModelActivity<MineModel>(R.layout.activity_my_star) {

    /**
     * Asset URL of the page that shows the rule text; it is only loaded in initUI.
     */
    private val webUrl = "file:///android_asset/local/local.html"

    override fun setViewModel(): MineModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))[MineModel::class.java]
    }

    override fun statusTitleBar(): View {
        return titleMyStar
    }

    override fun initUI() {
        wbTips.loadUrl(webUrl)
        wbTips.settings.javaScriptEnabled = true
        // A color value of 0 is fully transparent, so the layout behind the WebView shows through
        // the page.
        wbTips.setBackgroundColor(0)
        // Page scripts can reach this activity as jsObject; from API 17 on, only its methods
        // annotated with @JavascriptInterface are callable.
        wbTips.addJavascriptInterface(this, "jsObject")
    }

    override fun initData() {
        viewModel.modelStar()
    }

    override fun initViewModel() {
        viewModel.modelStarLiveData.observe(this, Observer {
            // The base class gets every emission's status and tip before the per-status branch
            // runs.
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.START -> {
                }
                HttpResponseStatus.Status.SUCCESS -> {
                    val star = it.response?.data?.user?.star
                    if (star != null) {
                        TextUtils.textGrade(0, star.toInt(), 1, tvStar)
                    }
                    ivAvatar.loadCircleImage(it.response?.data?.user?.avatar.toString())

                    // JSONObject.quote turns the rule into a quoted, escaped JS string literal, so
                    // a rule such as a"b becomes callJS("a\"b") and cannot break the expression; a
                    // null rule is sent as the string "null".
                    wbTips.evaluateJavascript("callJS(" + JSONObject.quote(it.response?.data?.rule.toString()) + ")", null)

                    tvStarTips.text = "还需赚取${it.response?.data?.user?.lack_gold}模币升级星星${it.response?.data?.user?.upgrade_star}"

                    // Runs only when user is non-null, passing upgrade_gold then sum_gold as
                    // floats.
                    it.response?.data?.user?.let { user ->
                        pbStar.setMaxProgress(user.upgrade_gold.toFloat(),user.sum_gold.toFloat())
                    }

                    // With sum_gold 30 and upgrade_gold 100 the label begins "30/100"; null fields
                    // print as "null".
                    tvStarNumber.text = "${it.response?.data?.user?.sum_gold}/${it.response?.data?.user?.upgrade_gold}升级星${it.response?.data?.user?.upgrade_star}"
                }
                HttpResponseStatus.Status.FAILURE -> {
                }
            }
        })
    }
}
