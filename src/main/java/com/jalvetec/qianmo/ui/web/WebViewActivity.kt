/*
 * Shows a web page under a title bar, in one of two modes chosen by the launch extras. A positive
 * type loads a bundled local page and asks the view model for the matching rule text. Once that
 * request succeeds, the text is passed into the page through its callJS function. Otherwise the
 * given URL and title are shown directly. A file chooser opened by the page is answered with an
 * image picker: the page's callback is held in a field between onShowFileChooser and
 * onActivityResult, which are linked by request code 1001.
 */
package com.jalvetec.qianmo.ui.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponse
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.RuleEntity
import com.jalvetec.qianmo.utils.MatisseUtils
import com.jalvetec.qianmo.utils.init
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.MineModel
import com.zhihu.matisse.Matisse
import org.json.JSONObject

class WebViewActivity : ViewModelActivity<MineModel>(R.layout.activity_web) {

    companion object {
        private var EXTRA_ARG_TYPE: String = "type"
        private var EXTRA_URL: String = "url"
        private var EXTRA_TITLE: String = "title"

        /**
         * Opens the rule mode; the flags make Android reuse an existing instance of this screen
         * instead of stacking a new one, clearing any activities above it.
         */
        fun start(context: Context, type: Int) {
            val intent = Intent(context, WebViewActivity::class.java)
                .putExtra(EXTRA_ARG_TYPE, type)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }

        /**
         * Opens the URL mode; no type extra is set, so initData reads the type as 0 and takes the
         * URL branch.
         */
        fun start(activity: Context, url: String, title: String) {
            val intent = Intent(activity, WebViewActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
                .singleTop()
            activity.startActivity(intent)
        }

    }

    private val webUrl = "file:///android_asset/local/local.html"
    /**
     * Built on first use with the activity as context and added to the container in code, not
     * declared in the layout.
     */
    private val webView by lazy { WebView(this) }

    /**
     * Pending file chooser callback from the page; set in onShowFileChooser and cleared once
     * onActivityResult has answered it.
     */
    private var callback: ValueCallback<Array<Uri>>? = null

    override fun setViewModel(): MineModel =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(MineModel::class.java)

    override fun statusTitleBar(): View? = findViewById<TitleBar>(R.id.titleWebView)

    override fun initUI() {
        webView?.init()
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Returning true means this activity now owns the callback and must answer it,
                // even with null, or the page's chooser cannot open again.
                callback = filePathCallback
                // The request code 1001 must match the check in onActivityResult.
                MatisseUtils.selectPicture(this@WebViewActivity, 1001, 1)
                return true
            }
        }
        findViewById<FrameLayout>(R.id.containerWeb).addView(
            webView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    override fun initData() {
        // A missing or zero type falls through to the URL branch.
        if (intent.getIntExtra(EXTRA_ARG_TYPE, 0) > 0) {
            // The reply arrives later through ruleLiveData, observed in initViewModel.
            viewModel.getRule(intent.getIntExtra(EXTRA_ARG_TYPE, 0))
            webView.loadUrl(webUrl)
            val webSettings = webView.settings
            webSettings.javaScriptEnabled = true
            // 0 is a fully transparent color, so the activity background shows behind the page.
            webView.setBackgroundColor(0)//设置H5的背景色
            // A type with no matching branch keeps the title bar's default text.
            when (intent.getIntExtra(EXTRA_ARG_TYPE, 0)) {
                0x00B -> findViewById<TitleBar>(R.id.titleWebView).setTitleTextContent(
                    getString(R.string.circular_agreements))
                0x00C -> findViewById<TitleBar>(R.id.titleWebView).setTitleTextContent(
                    getString(R.string.order_agreements))
                0x003 -> findViewById<TitleBar>(R.id.titleWebView).setTitleTextContent(
                    getString(R.string.agent_agreements))
                0x004 -> findViewById<TitleBar>(R.id.titleWebView).setTitleTextContent(
                    getString(R.string.group_agreements))
                0x005 -> findViewById<TitleBar>(R.id.titleWebView).setTitleTextContent(
                    getString(R.string.user_protocol))
                0x00A -> findViewById<TitleBar>(R.id.titleWebView).setTitleTextContent(
                    getString(R.string.privacy))
            }
        } else {
            val url = intent.getStringExtra(EXTRA_URL)
            val title = intent.getStringExtra(EXTRA_TITLE)
            findViewById<TitleBar>(R.id.titleWebView).setTitleTextContent(title)
            webView.loadUrl(url)
        }
    }

    override fun initViewModel() {
        viewModel.ruleLiveData.observe(this, object : Observer<HttpResponse<RuleEntity>> {
            override fun onChanged(it: HttpResponse<RuleEntity>) {
                // Every response, successful or not, goes to the base class status handling first;
                // only a success reaches the page.
                handlerResponseStatus(it.status, it.statusTip)
                if (it.status == HttpResponseStatus.Status.SUCCESS) {
                    // JSONObject.quote wraps the data's text in double quotes and escapes quotes,
                    // backslashes and control characters, so it arrives as one JavaScript string
                    // argument.
                    webView.evaluateJavascript("callJS(${JSONObject.quote("${it.response?.data}")})", null)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker request started in onShowFileChooser is handled here.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                val results = Matisse.obtainResult(data)
                if (results != null && results.size > 0) {
                    // The picked images' Uris are handed to the page, then the field is cleared so
                    // the null answer below is skipped.
                    callback?.onReceiveValue(results.toTypedArray())
                    callback = null
                }
            }
            // A cancelled or empty pick answers the page with null, which releases its chooser for
            // the next attempt.
            callback?.onReceiveValue(null)
            callback = null
        }
    }
}
