/*
 * Shows one article by the integer id passed to start(): an author header, either an image grid or
 * an HTML body in a WebView, a paged comment list, and actions for flowers, sharing, commenting,
 * replying and following. initData asks DynamicModel for the article and its first comment page,
 * and the observers in initViewModel draw each LiveData result. After a flower, share or comment
 * succeeds, the observers request the detail or the comments again, so the counters and the list
 * redraw through the same observers. The forward button works only after the detail observer has
 * requested share info, and a reply depends on pid being set by the tapped comment.
 */
package com.jalvetec.qianmo.ui.dynamic

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.CommentAdapter
import com.jalvetec.qianmo.adapter.ImgAdapter
import com.jalvetec.qianmo.popup.CommentPopupWindow
import com.jalvetec.qianmo.popup.SharePopupWindow
import com.jalvetec.qianmo.ui.home.ModelDetailActivity
import com.jalvetec.qianmo.ui.mine.UserProfileActivity
import com.jalvetec.qianmo.utils.JavaScriptInterface
import com.jalvetec.qianmo.utils.ShareUtils
import com.jalvetec.qianmo.utils.TextUtils
import com.jalvetec.qianmo.utils.init
import com.jalvetec.qianmo.utils.loadCircleImage
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.DynamicModel
import org.json.JSONObject

class DynamicActivity : ViewModelActivity<DynamicModel>(R.layout.activity_dynamic) {

    /**
     * Set from the article's user_id when the detail loads; until then, tapping the header avatar
     * does nothing.
     */
    var modelId: Long? = null
    /**
     * Id of the comment being replied to, set when its text is tapped and read when the reply
     * popup submits.
     */
    var pid: Int? = null
    var imgAdapter = ImgAdapter()

    /**
     * The Lazy object is kept separately so onDestroy can ask isInitialized() and skip creating a
     * WebView only to destroy it.
     */
    private val webViewDelegate = lazy {
        WebView(this.applicationContext)
    }
    private val webView: WebView by webViewDelegate

    /**
     * 对帖子评论弹窗
     */
    private val commentPopupWindow: CommentPopupWindow by lazy {
        // Sends a top-level comment on the article; a missing extra makes the id 0.
        CommentPopupWindow(this) {
            viewModel.comment(intent.getIntExtra(ARTICLE_ID, 0), it)
        }
    }
    /**
     * 对评论回复弹窗
     */
    private val comment2PopupWindow: CommentPopupWindow by lazy {
        // Sends a reply carrying the pid of the last tapped comment; if pid is still null, nothing
        // is sent.
        CommentPopupWindow(this) {
            pid?.let { p ->
                viewModel.comment(intent.getIntExtra(ARTICLE_ID, 0), it, p)
            }
        }
    }

    /**
     * The load-more listener reads viewModel only when paging fires, not while the adapter is
     * being built.
     */
    private var commentAdapter: CommentAdapter = CommentAdapter().apply {
        loadMoreModule?.isEnableLoadMore = true
        loadMoreModule?.setOnLoadMoreListener {
            viewModel.articleComment(intent.getIntExtra(ARTICLE_ID, 0))
        }
    }

    /**
     * The model is scoped to this activity and created with the application-aware factory.
     */
    override fun setViewModel(): DynamicModel =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(this.application)).get(
            DynamicModel::class.java)

    override fun statusTitleBar(): View = findViewById<TitleBar>(R.id.titleDynamic)

    /**
     * Wires both lists and every click handler; the data is requested later in initData.
     */
    override fun initUI() {
        findViewById<RecyclerView>(R.id.rvDynamic).apply {
            addItemDecoration(GridItemDecoration(
                0,
                ScreenUtil.dip(this.context, 15))
            )
            // Article images show in three columns.
            layoutManager = GridLayoutManager(this@DynamicActivity, 3)
            adapter = imgAdapter
        }

        findViewById<RecyclerView>(R.id.rvComment).apply {
            val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            dividerItemDecoration.apply {
                // The drawable's bounds are set to its own size before use; if the drawable cannot
                // be loaded, the decoration keeps its default divider.
                context.getDrawable(R.drawable.divider_vertical_15)?.let {
                    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                    setDrawable(it)
                }
            }
            addItemDecoration(dividerItemDecoration)
            layoutManager = LinearLayoutManager(this@DynamicActivity)
            adapter = commentAdapter
        }

        // The header's fabulous label and the bottom bar's one both send the same flower request.
        findViewById<TextView>(R.id.tvFabulous).setOnClickListener {
            viewModel.flower(intent.getIntExtra(ARTICLE_ID, 0))
        }
        findViewById<TextView>(R.id.tvShare).setOnClickListener {
            viewModel.share(intent.getIntExtra(ARTICLE_ID, 0))
        }
        findViewById<TextView>(R.id.tvDtlComment).setOnClickListener {
            commentPopupWindow.showPopupWindow()
        }
        findViewById<TextView>(R.id.tvDtlFabulous).setOnClickListener {
            viewModel.flower(intent.getIntExtra(ARTICLE_ID, 0))
        }
        // Does nothing until shareInfoLiveData holds data, which is requested only after the
        // article detail loads. Choices 0 and 1 both call shareUrlToWeChat and differ only in the
        // boolean, and any choice outside 0..5 is ignored.
        findViewById<TextView>(R.id.tvDtlForward).setOnClickListener {
            viewModel.shareInfoLiveData.value?.response?.data?.let { share ->
                SharePopupWindow(this) {
                    when(it) {
                        0 -> ShareUtils.shareUrlToWeChat(this, share, true)
                        1 -> ShareUtils.shareUrlToWeChat(this, share, false)
                        2 -> ShareUtils.shareToQQ(this, share)
                        3 -> ShareUtils.shareToQZone(this, share)
                        4 -> ShareUtils.shareToWb(this, share)
                        5 -> ShareUtils.shareToAp(this, share)
                    }
                }.showPopupWindow()
            }
        }

        // The adapter's list is copied into a new ArrayList for the viewer, so a null list opens
        // it with no images; position is the tapped cell.
        imgAdapter.setOnItemClickListener { _, _, position ->
            val arrayList = ArrayList<String>()
            imgAdapter.data?.let {
                arrayList.addAll(it)
            }
            WatcherActivity.open(this, arrayList, position)
        }

        commentAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // is_model 0 opens the user profile and 1 opens the model detail; any other value
                // or a null user_id does nothing.
                R.id.ivAvatar -> {
                    when (commentAdapter.data[position].is_model) {
                        0 -> {
                            commentAdapter.data[position].user_id?.let {
                                UserProfileActivity.open(this, it.toLong())
                            }
                        }
                        1 -> {
                            commentAdapter.data[position].user_id?.let {
                                ModelDetailActivity.open(this, it.toLong())
                            }
                        }
                    }
                }
                R.id.tvContent -> {
                    // pid must be stored before the popup opens, because the popup's callback
                    // reads it only on submit.
                    pid = commentAdapter.data[position].id
                    comment2PopupWindow.showPopupWindow()
                }
            }
        }

        findViewById<ImageView>(R.id.ivAvatar).setOnClickListener {
            modelId?.let { modelId ->
                ModelDetailActivity.open(this, modelId)
            }
        }
        // Follows the article's author, sending 0L if user_id is null; the fixed zeros are passed
        // as they are.
        findViewById<TextView>(R.id.tvIsFollow).setOnClickListener {
            viewModel.articleDtlLiveData.value?.response?.data?.let {
                viewModel.attention(0, 0, it.user_id ?: 0L)
            }
        }
    }
    /**
     * Both calls send their results back through the observers registered in initViewModel.
     */
    override fun initData() {
        viewModel.articleDetail(intent.getIntExtra(ARTICLE_ID, 0))
        viewModel.articleComment(intent.getIntExtra(ARTICLE_ID, 0))
    }

    override fun initViewModel() {
        // On success the article is fetched again, so the new flower count and the follow state
        // redraw through articleDtlLiveData.
        viewModel.flowerLiveData.observe(this) {
            this@DynamicActivity.apply {
                handlerResponseStatus(it.status, it.statusTip)
                if (it.status == HttpResponseStatus.Status.SUCCESS) {
                    viewModel.articleDetail(intent.getIntExtra(ARTICLE_ID, 0))
                }
            }
        }
        // A recorded share re-fetches the article to update the share counts.
        viewModel.shareLiveData.observe(this) {
            this@DynamicActivity.apply {
                handlerResponseStatus(it.status, it.statusTip)
                if (it.status == HttpResponseStatus.Status.SUCCESS) {
                    viewModel.articleDetail(intent.getIntExtra(ARTICLE_ID, 0))
                }
            }
        }

        // After a comment posts, the list is requested again with true as the second argument, and
        // the result arrives in commentDtlLiveData.
        viewModel.commentLiveData.observe(this) {
            this@DynamicActivity.apply {
                handlerResponseStatus(it.status, it.statusTip)
                if (it.status == HttpResponseStatus.Status.SUCCESS) {
                    viewModel.articleComment(intent.getIntExtra(ARTICLE_ID, 0), true)
                }
            }
        }

        // Handles both the first page and later pages. response.loadMore tells which one this is,
        // and hasMore decides whether paging stays open.
        viewModel.commentDtlLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.let { response ->
                        if (!response.loadMore) {
                            // A non-paging response came from the first load or a refresh, so the
                            // pull-to-refresh spinner is stopped.
                            this@DynamicActivity.findViewById<SmartRefreshLayout>(R.id.refreshComment).finishRefresh()
                        } else {
                            if (response.hasMore) {
                                commentAdapter.loadMoreModule?.loadMoreComplete()
                            }
                        }
                        // With hasMore false, loadMoreEnd stops further load-more calls; with it
                        // true, the footer resets to wait for the next scroll.
                        if (response.hasMore) {
                            commentAdapter.loadMoreModule?.loadMoreComplete()
                        } else {
                            commentAdapter.loadMoreModule?.loadMoreEnd()
                        }
                        // A paging page is appended; otherwise the list is replaced, so a 10-item
                        // list followed by a fresh 5-item result shows 5 rows.
                        if (response.loadMore) {
                            response.data?.data?.let { list ->
                                commentAdapter.addData(list)
                            }
                        } else {
                            commentAdapter.setNewData(response.data?.data?.toMutableList())
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // viewModel.page tells where the failure came from: above 1 it marks the
                    // load-more footer failed so it can be retried, at 1 it ends the refresh as
                    // unsuccessful.
                    if (viewModel.page > 1) {
                        commentAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        this@DynamicActivity.findViewById<SmartRefreshLayout>(R.id.refreshComment).finishRefresh(false)
                    }
                }
                else -> {}
            }
        }

        viewModel.attentionModelLiveData.observe(this) {
            this@DynamicActivity.apply {
                handlerResponseStatus(it.status, it.statusTip)
                if (it.status == HttpResponseStatus.Status.SUCCESS) {
                    // INVISIBLE, not GONE, keeps the button's space in the layout after a follow
                    // succeeds.
                    findViewById<TextView>(R.id.tvIsFollow).visibility = View.INVISIBLE
                }
            }
        }

        // Draws the header, the body and the counters from the detail response. It runs again
        // after each successful flower or share, so every step must be safe to repeat.
        viewModel.articleDtlLiveData.observe(this) {
            this@DynamicActivity.apply {
                handlerResponseStatus(it.status, it.statusTip)
                if (it.status == HttpResponseStatus.Status.SUCCESS) {
                    it.response?.data?.let { data ->
                        this@DynamicActivity.findViewById<ImageView>(R.id.ivAvatar).loadCircleImage(data.avatar.toString())
                        modelId = data.user_id
                        this@DynamicActivity.findViewById<TextView>(R.id.tvName).text = data.nickname
                        // These branches only make views visible and never hide them again, so
                        // their starting state comes from the layout.
                        if (data.is_online == 1) {
                            this@DynamicActivity.findViewById<TextView>(R.id.tvOnline).visibility = View.VISIBLE
                        }
                        val level = data.level
                        // The grade label is set only when star is non-null.
                        data.star?.let {
                            val isModel = data.is_model
                            TextUtils.textGrade(level, it, isModel, this@DynamicActivity.findViewById<TextView>(R.id.tvGrade))
                        }
                        this@DynamicActivity.findViewById<TextView>(R.id.tvCreate).text = data.create_time
                        if (data.is_user_follow != 1) {
                            this@DynamicActivity.findViewById<TextView>(R.id.tvIsFollow).visibility = View.VISIBLE
                        }
                        // Type 1 shows the description with the image grid and passes 4 to
                        // shareInfo; any other type shows the title over the WebView and passes 2.
                        if (data.type == 1) {
                            this@DynamicActivity.findViewById<Group>(R.id.group).visibility = View.VISIBLE
                            this@DynamicActivity.findViewById<FrameLayout>(R.id.container).visibility = View.GONE
                            this@DynamicActivity.findViewById<TextView>(R.id.tvContent).text = data.description
                            findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
                            imgAdapter.setNewData(data.images)
                            viewModel.shareInfo(4, intent.getIntExtra(ARTICLE_ID, 0).toLong())
                        } else {
                            viewModel.shareInfo(2, intent.getIntExtra(ARTICLE_ID, 0).toLong())
                            this@DynamicActivity.findViewById<Group>(R.id.group).visibility = View.GONE
                            this@DynamicActivity.findViewById<FrameLayout>(R.id.container).apply {
                                visibility = View.VISIBLE
                                this@DynamicActivity.findViewById<TextView>(R.id.tvTitle).text = data.title
                                // The WebView is attached, set up and given its JS bridge only
                                // once; later detail refreshes just reload the asset page.
                                if (webView.parent == null) {
                                    this@DynamicActivity.findViewById<FrameLayout>(R.id.container).addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                                    webView.init()
                                    // Registered under the name imageClick, which the script
                                    // injected on page load calls as window.imageClick.openImage.
                                    webView.addJavascriptInterface(object :
                                        JavaScriptInterface {
                                        @JavascriptInterface
                                        override fun openImage(src: String) {
                                            if (!src.isNullOrEmpty()) {
                                                // Opens the viewer with only the tapped image, at
                                                // index 0.
                                                WatcherActivity.open(this@DynamicActivity, arrayListOf(src), 0)
                                            }
                                        }
                                    }, "imageClick")
                                    webView.webViewClient = object : WebViewClient() {
                                        override fun onPageFinished(view: WebView?, url: String?) {
                                            // JSONObject.quote turns the content into an escaped
                                            // JS string literal, so quotes or line breaks in the
                                            // HTML cannot break the callJS(...) call.
                                            view?.evaluateJavascript("callJS(${JSONObject.quote(data.content.toString())})", null)
                                            // Gives every img element in the page at that moment a
                                            // click handler that sends its src to the bridge
                                            // above.
                                            view?.loadUrl("javascript:(function(){"
                                                    + "var imgs=document.getElementsByTagName(\"img\");"
                                                    + "for(var i=0;i<imgs.length;i++){"
                                                    + "imgs[i].onclick=function(){window.imageClick.openImage(this.src);}" +
                                                    "}" + "})()")

                                        }
                                    }
                                }
                                // Reloading the local page fires onPageFinished again, which
                                // injects the content and the click handlers once more.
                                webView.loadUrl("file:///android_asset/local/local.html")
                            }
                        }


                        // Counters read label(count); for example, 12 flowers shows as (12) on the
                        // bottom bar.
                        findViewById<TextView>(R.id.tvShall).text = "${resources.getString(R.string.share)}(${data.shares})"
                        findViewById<TextView>(R.id.tvFabulous).text = "${resources.getString(R.string.fabulous)}(${data.flowers})"
                        findViewById<TextView>(R.id.tvDtlComment).text = "(${data.comments})"
                        findViewById<TextView>(R.id.tvDtlForward).text = "(${data.shares})"
                        findViewById<TextView>(R.id.tvDtlFabulous).text = "(${data.flowers})"
                        // is_follow 1 gives the fabulous button its orange color and selected
                        // state; any other value resets it to the plain color.
                        if (data.is_follow == 1) {
                            findViewById<TextView>(R.id.tvDtlFabulous).setTextColor(resources.getColor(R.color.orange_c1))
                            findViewById<TextView>(R.id.tvDtlFabulous).isSelected = true
                        } else {
                            findViewById<TextView>(R.id.tvDtlFabulous).setTextColor(resources.getColor(R.color.bl_33))
                            findViewById<TextView>(R.id.tvDtlFabulous).isSelected = false

                        }
                    }
                }
            }
        }
    }

    /**
     * Detaching the WebView from its container before destroy() and doing both ahead of
     * super.onDestroy releases it while the views still exist.
     */
    override fun onDestroy() {
        if (webViewDelegate.isInitialized()) {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
        super.onDestroy()
    }

    companion object {
        private const val ARTICLE_ID: String = "article_id"
        /**
         * The only entry point: stores the id under ARTICLE_ID, which every request here reads
         * back, and passes the intent through singleTop().
         */
        fun start(context: Context, articleId: Int) {
            context.startActivity(Intent(context, DynamicActivity::class.java).putExtra(
                ARTICLE_ID, articleId).singleTop())
        }
    }
}
