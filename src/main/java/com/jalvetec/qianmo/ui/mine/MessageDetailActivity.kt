/*
 * Shows one message's title, time and content, which start packs into intent extras and initUI
 * reads back under the same three keys. Pressing back launches SystemMessageActivity through
 * singleTop instead of finishing this screen.
 */
package com.jalvetec.qianmo.ui.mine

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.jalvetec.lib.base.BaseActivity
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.singleTop

class MessageDetailActivity : BaseActivity(R.layout.activity_message_detail) {

    companion object {
        private const val TITLE = "title"
        private const val CONTENT = "content"
        private const val TIME = "time"

        /**
         * The parameter order is title, time, content, but the extras are keyed by name, so the
         * order in which putExtra is called does not matter.
         */
        fun start(context: Context, title: String, time: String, content: String) {
            context.startActivity(
                Intent(context, MessageDetailActivity::class.java)
                    .putExtra(TITLE, title)
                    .putExtra(CONTENT, content)
                    .putExtra(TIME, time).singleTop()
            )
        }
    }

    override fun initUI() {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        // A missing extra gives null here, which leaves the TextView empty.
        tvTitle.text = intent.getStringExtra(TITLE)
        val tvDt = findViewById<TextView>(R.id.tvDt)
        tvDt.text = intent.getStringExtra(TIME)
        val tvContent = findViewById<TextView>(R.id.tvContent)
        tvContent.text = intent.getStringExtra(CONTENT)
    }

    /**
     * super is not called, so back does not finish this activity on its own; it starts the message
     * list instead.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, SystemMessageActivity::class.java).singleTop())
    }
}
