/*
 * Shows the user's grade screen. initUI loads a packaged HTML tips page into a WebView, with
 * JavaScript on and this activity exposed to it. initData then asks MineModel for the user's
 * level. When the response succeeds, the observer fills in the avatar, name, grade badge, current
 * and next level, and a gold progress bar. It also passes the rule text to the page through callJS
 * and styles three tier labels from the group list by their position.
 */
package com.jalvetec.qianmo.ui.mine

import android.graphics.Color
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.custom.GradeProgressBar
import com.jalvetec.qianmo.utils.drawableStart
import com.jalvetec.qianmo.utils.drawableTop
import com.jalvetec.qianmo.utils.loadCircleImage
import com.jalvetec.qianmo.utils.TextUtils
import com.jalvetec.qianmo.vm.MineModel
import org.json.JSONObject

class MyGradeActivity : ViewModelActivity<MineModel>(R.layout.activity_my_grade) {

    /**
     * Local asset page that shows the tips; its rule text arrives later through evaluateJavascript
     * in the observer.
     */
    private val webUrl = "file:///android_asset/local/local.html"

    override fun statusTitleBar() = findViewById<TitleBar>(R.id.titleMyGrade)

    override fun setViewModel(): MineModel {
        return ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory(application)
        ).get(MineModel::class.java)
    }

    override fun initUI() {
        findViewById<ImageView>(R.id.ivAvatar).loadCircleImage(R.mipmap.ic_avatar)
        findViewById<WebView>(R.id.wbTips).loadUrl(webUrl)
        findViewById<WebView>(R.id.wbTips).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.wbTips).setBackgroundColor(Color.TRANSPARENT)
        // Makes this activity reachable from the page's scripts as "jsObject"; only its methods
        // annotated with @JavascriptInterface can be called from there.
        findViewById<WebView>(R.id.wbTips).addJavascriptInterface(this, "jsObject")
    }

    override fun initData() {
        // Starts the request; the result is delivered through userLevelLiveData, which
        // initViewModel observes.
        viewModel.userLevel()
    }

    override fun initViewModel() {
        viewModel.userLevelLiveData.observe(this, Observer {
            // Every status goes to the base handling, but views are only updated on SUCCESS.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                val userInfo = it.response?.data?.user
                // A null avatar becomes the text "null" through toString before it reaches the
                // image loader.
                findViewById<ImageView>(R.id.ivAvatar).loadCircleImage(userInfo?.avatar.toString())
                findViewById<TextView>(R.id.tvName).text = userInfo?.name
                // The grade badge is set only when a level is present; otherwise tvGrade keeps
                // whatever it showed before.
                userInfo?.level?.let { level ->
                    TextUtils.textGrade(
                        level,
                        0,
                        0,
                        findViewById<TextView>(R.id.tvGrade)
                    )
                }
                // Like the avatar, a missing level is shown as the text "null".
                findViewById<TextView>(R.id.tvCurrentGrade).text = userInfo?.level.toString()
                findViewById<TextView>(R.id.tvNextGrade).text = userInfo?.upgrade_level
                if (userInfo != null) {
                    // Passes upgrade_gold first and sum_gold second, both converted to Float; the
                    // bar is left as it was when there is no user.
                    findViewById<GradeProgressBar>(R.id.pbGrade).setMaxProgress(
                        userInfo.upgrade_gold.toFloat(),
                        userInfo.sum_gold.toFloat()
                    )
                }
                // Hand the level rules to the local tips page
                findViewById<WebView>(R.id.wbTips).evaluateJavascript("callJS(${JSONObject.quote("${it.response?.data?.rule}")})", null)
                // Groups are matched to labels by position: 0 is tvCommon, 1 is tvDiamonds and 2
                // is tvCrown. Entries past index 2 are ignored, and labels with no matching entry
                // keep their layout content.
                it.response?.data?.group!!.forEachIndexed { index, vipGroup ->
                    when (index) {
                        0 -> {
                            // is_user_group equal to 1 marks the user's current tier, which also
                            // writes the remaining gold, lack_gold, and the next level into
                            // tvGradeTips.
                            if (vipGroup.is_user_group != 1) {
                                findViewById<TextView>(R.id.tvCommon).drawableTop(R.drawable.ic_vip_common_slt)
                            } else {
                                findViewById<TextView>(R.id.tvCommon).drawableTop(R.drawable.ic_vip_common)
                                findViewById<TextView>(R.id.tvGradeTips).text =
                                    "还需消费${userInfo?.lack_gold}模币升级VIP${userInfo?.upgrade_level}"
                            }
                            // Label shows the tier name above its gold value, for example
                            // "name\n1000", whether or not it is the user's tier.
                            findViewById<TextView>(R.id.tvCommon).text =
                                "${vipGroup.name}\n${vipGroup.gold}"
                        }
                        1 -> {
                            if (vipGroup.is_user_group != 1) {
                                findViewById<TextView>(R.id.tvDiamonds).drawableTop(R.drawable.ic_vip_diamonds)
                            } else {
                                findViewById<TextView>(R.id.tvDiamonds).drawableTop(R.drawable.ic_vip_diamonds_slt)
                                // For the diamonds tier, the current and next level texts both get
                                // the diamond icon at their start.
                                findViewById<TextView>(R.id.tvCurrentGrade).drawableStart(R.drawable.ic_diamonds)
                                findViewById<TextView>(R.id.tvNextGrade).drawableStart(R.drawable.ic_diamonds)
                                findViewById<TextView>(R.id.tvGradeTips).text =
                                    "还需消费${userInfo?.lack_gold}模币升级钻石${userInfo?.upgrade_level}"
                            }
                            findViewById<TextView>(R.id.tvDiamonds).text =
                                "${vipGroup.name}\n${vipGroup.gold}"
                        }
                        2 -> {
                            if (vipGroup.is_user_group != 1) {
                                findViewById<TextView>(R.id.tvCrown).drawableTop(R.drawable.ic_vip_crown)
                            } else {
                                findViewById<TextView>(R.id.tvCrown).drawableTop(R.drawable.ic_vip_crown_slt)
                                // Same as the diamonds case, but with the crown icon and the crown
                                // wording in the tip.
                                findViewById<TextView>(R.id.tvCurrentGrade).drawableStart(R.drawable.ic_crown)
                                findViewById<TextView>(R.id.tvNextGrade).drawableStart(R.drawable.ic_crown)
                                findViewById<TextView>(R.id.tvGradeTips).text =
                                    "还需消费${userInfo?.lack_gold}模币升级皇冠${userInfo?.upgrade_level}"
                            }
                            findViewById<TextView>(R.id.tvCrown).text =
                                "${vipGroup.name}\n${vipGroup.gold}"
                        }
                    }
                }
            }
        })
    }
}
