/*
 * Collects a real name and an ID card number, checks that neither is empty, and submits both
 * through MineModel.iDCardAuth. The result arrives on iDCardAuthLiveData. When the call succeeds
 * and the returned is_real is 1, the user info cached in AccountManager is marked as real and
 * saved, CertifiedCenterActivity is opened and this screen closes. A successful call with any
 * other is_real shows the status tip instead.
 */
package com.jalvetec.qianmo.ui.mine

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.utils.saveUserInfo
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.MineModel

/**
 * Des：个人认证
 */
class PersonalCertifiedActivity : ViewModelActivity<MineModel>(R.layout.activity_personal_certified) {
    override fun setViewModel(): MineModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
                .get(MineModel::class.java)

    }

    final override fun statusTitleBar(): View? {
        return findViewById<TitleBar>(R.id.titlePersonalCertified)
    }

    override fun initUI() {
        findViewById<TextView>(R.id.tvConfirm)
                .setOnClickListener {
                    //提交个人信息认证
                    if (isParamValid()) {
                        viewModel.iDCardAuth(findViewById<EditText>(R.id.edtName).text.toString(),
                                findViewById<EditText>(R.id.edtCardNO).text.toString())
                    }

                }

    }

    /**
     * Checks the name before the card number, so only the first empty field gets a toast. A false
     * result stops the submission.
     */
    private fun isParamValid(): Boolean {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.edtName).text)) {
            toast(getString(R.string.hint_real_name))
            return false
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.edtCardNO).text)) {
            toast(getString(R.string.hint_card_no))
            return false
        }
        return true
    }

    override fun initViewModel() {
        viewModel.iDCardAuthLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // A null response or null data does not equal 1, so it falls through to the else
                // branch.
                if (it.response?.data?.is_real == 1) {
                    toast("认证成功")
                    val userInfo = AccountManager.getUserInfo()
                    // With no cached user the success toast still shows, but the screen stays
                    // open.
                    if (userInfo != null) {
                        userInfo.is_real = 1

                        // The updated flag is saved before CertifiedCenterActivity is started.
                        AccountManager.saveUserInfo(userInfo)
                        startActivity(singleTop(Intent(this, CertifiedCenterActivity::class.java)))
                        finish()
                    }
                } else {
                    toast(it.statusTip)
                }
            }
        })

    }
}
