/*
 * Hosts the message centre: it provides the title bar for status-bar handling and places one
 * MessageCentreFragment in the frame container.
 */
package com.jalvetec.qianmo.ui.mine

import android.view.View
import com.jalvetec.lib.base.BaseActivity
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R

class MessageCentreActivity : BaseActivity(R.layout.activity_message_centre) {
    override fun statusTitleBar(): View? = findViewById<TitleBar>(R.id.titleMessage)

    override fun initUI() {
        // Adds the fragment only when none is already present in the container.
        if (supportFragmentManager.findFragmentById(R.id.frameLayout) == null) {
            // On recreation the fragment manager restores the earlier fragment itself.
            supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayout, MessageCentreFragment())
                    .commit()
        }
    }
}
