/*
 * Shows a publish menu whose labels and targets depend on the integer "type" extra that start puts
 * on the intent. Type 1 shows the article and video labels and hides the dynamic tips. Type 2
 * shows the image-dynamic and video-dynamic labels and shows the tips. Tapping the article panel
 * opens PublishArticleActivity for type 1 or PictureNewsActivity for type 2. The video panel
 * passes the same type on to PublishVideoActivity.start.
 */
package com.jalvetec.qianmo.ui.home

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.jalvetec.lib.base.BaseActivity
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.ui.dynamic.PictureNewsActivity
import com.jalvetec.qianmo.ui.dynamic.PublishVideoActivity
import com.jalvetec.qianmo.utils.singleTop

class PublishActivity : BaseActivity(R.layout.activity_publish) {

    override fun statusTitleBar(): View? {
        return findViewById(R.id.ivClose)
    }

    override fun initUI() {
        // A missing extra reads as 0, and 0 or any value other than 1 or 2 matches neither branch,
        // so the layout keeps its inflated texts.
        val type = intent.getIntExtra(EXTRA_ARG_TYPE, 0)
        if (type == 1) {
            findViewById<TextView>(R.id.tvPublishArticle).text = getString(R.string.publish_article)
            findViewById<TextView>(R.id.tvPublishVideo).text = getString(R.string.publish_video)
            findViewById<TextView>(R.id.tvSlogan).text = getString(R.string.slogan)
            findViewById<TextView>(R.id.tvDynamicTips).visibility = View.GONE
        } else if (type == 2) {
            findViewById<TextView>(R.id.tvPublishArticle).text = getString(R.string.publish_img_dynamic)
            findViewById<TextView>(R.id.tvPublishVideo).text = getString(R.string.publish_video_dynamic)
            findViewById<TextView>(R.id.tvSlogan).text = getString(R.string.dynamic_tips)
            findViewById<TextView>(R.id.tvDynamicTips).visibility = View.VISIBLE
        }

        findViewById<FrameLayout>(R.id.viewPublishArticle).setOnClickListener {
            // For a type other than 1 or 2, tapping the article panel starts nothing.
            if (type == 1) {
                startActivity(singleTop(Intent(this, PublishArticleActivity::class.java)))
            } else if (type == 2) {
                startActivity(singleTop(Intent(this, PictureNewsActivity::class.java)))
            }
        }

        findViewById<FrameLayout>(R.id.viewPublishVideo).setOnClickListener {
            // The type is forwarded unchanged, including 0 when the extra was absent.
            PublishVideoActivity.start(this, type)
        }

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            finish()
        }
    }

    companion object {
        /**
         * start and initUI both use this key, so they must stay in step.
         */
        private var EXTRA_ARG_TYPE = "type"

        fun start(context: Context, type: Int) {
            val intent = Intent(context, PublishActivity::class.java).putExtra(EXTRA_ARG_TYPE, type)
            // The intent goes through singleTop before launch, like the article-panel intents.
            context.startActivity(singleTop(intent))
        }
    }

}
