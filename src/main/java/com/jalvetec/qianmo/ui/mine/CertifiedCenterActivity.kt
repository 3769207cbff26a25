/*
 * Shows whether the current account has passed personal and model certification, and opens the
 * matching certification screen when a row is tapped. initUI wires both rows to their screens with
 * the intent passed through singleTop. initData reads the stored user info and sets each badge's
 * text and whether its row still accepts taps. Every badge uses the same colour and background, so
 * only the text and the clickable flag tell the states apart.
 */
package com.jalvetec.qianmo.ui.mine

import android.content.Intent
import android.view.View
import com.jalvetec.lib.base.BaseActivity
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.utils.singleTop
import kotlinx.android.synthetic.main.activity_certified_center.*

class CertifiedCenterActivity : BaseActivity(R.layout.activity_certified_center) {
    override fun statusTitleBar(): View {
        return titleCertifiedCenter
    }

    override fun initUI() {
        rlPersonal.setOnClickListener {
            startActivity(singleTop(Intent(this@CertifiedCenterActivity, PersonalCertifiedActivity::class.java)))
        }
        rlModel.setOnClickListener {
            startActivity(singleTop(Intent(this@CertifiedCenterActivity, ModelCertifiedActivity::class.java)))
        }
    }

    override fun initData() {
        // With no stored user info, both badges and rows keep whatever the layout and initUI gave
        // them.
        AccountManager.getUserInfo()?.let {
            // Order matters here: is_model 1 wins first, then is_model 0 with examine 0, then any
            // other is_model 0. An is_model outside 0 and 1 leaves the model badge untouched. Only
            // the last case keeps the row tappable.
            if (it.is_model == 1) {
                tvModel.setTextColor(resources.getColor(R.color.orange_c1))
                tvModel.setBackgroundResource(R.drawable.bg_orange_r30)
                tvModel.text = getString(R.string.certified)
                // setOnClickListener marks a view clickable, so this flag only blocks taps if it
                // is set after initUI has registered the listener.
                rlModel.isClickable = false
            } else if (it.is_model == 0 && it.examine == 0) {
                tvModel.setTextColor(resources.getColor(R.color.orange_c1))
                tvModel.setBackgroundResource(R.drawable.bg_orange_r30)
                tvModel.text = getString(R.string.certifieds)
                rlModel.isClickable = false
            } else if (it.is_model == 0) {
                tvModel.setTextColor(resources.getColor(R.color.orange_c1))
                tvModel.setBackgroundResource(R.drawable.bg_orange_r30)
                tvModel.text = getString(R.string.star_certified)
                rlModel.isClickable = true
            }

            // Any is_real other than 1 counts as not certified and keeps the personal row
            // tappable.
            if (it.is_real == 1) {
                tvReal.setBackgroundResource(R.drawable.bg_orange_r30)
                tvReal.text = getString(R.string.certified)
                tvReal.setTextColor(resources.getColor(R.color.orange_c1))
                rlPersonal.isClickable = false
            } else {
                tvReal.setBackgroundResource(R.drawable.bg_orange_r30)
                tvReal.text = getString(R.string.star_certified)
                tvReal.setTextColor(resources.getColor(R.color.orange_c1))
                rlPersonal.isClickable = true
            }
        }

    }
}
