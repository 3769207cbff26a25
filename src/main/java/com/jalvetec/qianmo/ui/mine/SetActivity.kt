/*
 * Settings screen that links to the user's sub-pages, shows the signed-in mobile number and
 * handles logout. initUI binds each row either to an activity launch or to viewModel.logout, and
 * initViewModel watches the logout result and moves the user to the login flow once it succeeds.
 */
package com.jalvetec.qianmo.ui.mine

import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.ui.home.MainActivity
import com.jalvetec.qianmo.ui.login.LoginActivity
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.LoginViewModel
import android.view.View

class SetActivity : ViewModelActivity<LoginViewModel>(R.layout.activity_set) {

    override fun statusTitleBar(): View {
        return findViewById<TitleBar>(R.id.titleSet)
    }

    override fun setViewModel(): LoginViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(LoginViewModel::class.java)
    }

    override fun initUI() {
        findViewById<TextView>(R.id.tvMyUser).setOnClickListener {
            startActivity(Intent(this, MyProfileActivity::class.java).singleTop())
        }

        findViewById<TextView>(R.id.tvAbout).setOnClickListener {
            startActivity(Intent(this,AboutActivity::class.java).singleTop())
        }

        findViewById<TextView>(R.id.tvBlackList).setOnClickListener {
            startActivity(Intent(this,BlackListActivity::class.java).singleTop())
        }

        findViewById<TextView>(R.id.tvLogon).setOnClickListener {
            // Only starts the request; navigation happens in the logoutLiveData observer after it
            // reports success.
            viewModel.logout()
        }

        findViewById<TextView>(R.id.tvMyAddress).setOnClickListener {
            startActivity(Intent(this@SetActivity,AddressListActivity::class.java))
        }

    }

    override fun initData() {
        // If no user info is stored, the mobile field keeps its layout text.
        AccountManager.getUserInfo()?.let{
            findViewById<TextView>(R.id.tvMobile).setText(it.mobile)
        }
    }

    override fun initViewModel() {
        viewModel.logoutLiveData.observe(this){
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // startActivities stacks LoginActivity on top of MainActivity, so pressing back
                // from login lands on MainActivity. On failure nothing navigates and only
                // handlerResponseStatus deals with the status.
                startActivities(arrayOf(Intent(this, MainActivity::class.java).singleTop(), Intent(this,
                    LoginActivity::class.java).singleTop() ))
            }
        }
    }
}
