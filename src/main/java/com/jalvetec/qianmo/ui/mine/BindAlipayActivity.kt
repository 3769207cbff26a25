/*
 * Binds a payment account from a name and an account number. The button sends both to
 * MineModel.bindWallet, and the observer on bindPayLiveData reacts to the result. On success it
 * opens WithdrawActivity and closes this screen.
 */
package com.jalvetec.qianmo.ui.mine

import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.vm.MineModel

import kotlinx.android.synthetic.main.activity_bind_alipay.*

class BindAlipayActivity : ViewModelActivity<MineModel>(R.layout.activity_bind_alipay) {

    override fun setViewModel(): MineModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(this.application)).get(MineModel::class.java)
    }

    override fun statusTitleBar(): View {
        return titleBindAlipay
    }

    override fun initUI() {
        btnAlipayBind.setOnClickListener {
            // Both fields must be non-empty; otherwise the click does nothing and no message is
            // shown.
            if (edtName.text.isNotEmpty() && edtAlipayNO.text.isNotEmpty()) {
                // type is fixed at "1", and sub_type and id_num go out as empty strings; only
                // account and name come from the input fields.
                var params: HashMap<String, String> = hashMapOf(
                        "type" to "1",
                        "sub_type" to "",
                        "account" to edtAlipayNO.text.toString(),
                        "name" to edtName.text.toString(),
                        "id_num" to "")
                viewModel.bindWallet(params)
            }
        }
    }

    override fun initViewModel() {
        viewModel.bindPayLiveData.observe(this, Observer {
            // Every status first passes through handlerResponseStatus, before the success check
            // below.
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    toast("绑定成功")
                    // finish removes this form from the back stack, so pressing back from the
                    // withdraw screen does not return here.
                    startActivity(Intent(this, WithdrawActivity::class.java))
                    finish()
                }
                else -> {}
            }
        })
    }

}
