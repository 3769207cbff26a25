package com.jalvetec.qianmo.ui.mine

import android.view.View
import com.jalvetec.lib.base.BaseActivity
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R

class MessageCentreActivity : BaseActivity(R.layout.activity_message_centre) {
    override fun statusTitleBar(): View? = findViewById<TitleBar>(R.id.titleMessage)

    override fun initUI() {
        // Adds the fragment on every initUI call, with no check for one already present.
        supportFragmentManager.beginTransaction()
                .add(R.id.frameLayout, MessageCentreFragment())
                .commit()
    }
}
