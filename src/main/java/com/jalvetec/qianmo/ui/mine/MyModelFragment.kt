/*
 * Shows the stored user's avatar, nickname and level above a list of invited members. initUI sets
 * up the RecyclerView with a vertical layout, a custom divider, a header and an empty view.
 * initData fills the profile from AccountManager and requests invites through myInvite. The
 * observer replaces the list contents on a successful response.
 */
package com.jalvetec.qianmo.ui.mine

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.MemberAdapter
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.utils.loadCircleImage
import com.jalvetec.qianmo.vm.MineModel

class MyModelFragment : ViewModelFragment<MineModel>(R.layout.fragment_model) {

    /**
     * Kept as a field so that the header and empty view added in initUI stay on the same adapter
     * that the observer later fills.
     */
    var myAdapter = MemberAdapter()

    override fun setViewModel(): MineModel {
        return ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        ).get(MineModel::class.java)
    }

    override fun initUI() {
        requireView().findViewById<RecyclerView>(R.id.rvMember).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = myAdapter
            val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            val dividerDrawable =
                context.getDrawable(R.drawable.divider_vertical_15)
            // If the divider drawable cannot be loaded, the decoration keeps its default divider.
            if (null != dividerDrawable) {
                // Bounds match the drawable's intrinsic size, so the divider is drawn at its own
                // width and height.
                dividerDrawable.setBounds(
                    0,
                    0,
                    dividerDrawable.intrinsicWidth,
                    dividerDrawable.intrinsicHeight
                )
                dividerItemDecoration.setDrawable(dividerDrawable)
            }
            addItemDecoration(dividerItemDecoration)
        }
        // Inflated without a parent, so the layout_ attributes on the root of these layouts are
        // not applied.
        myAdapter.addHeaderView(layoutInflater.inflate(R.layout.item_member_header, null))
        myAdapter.setEmptyView(layoutInflater.inflate(R.layout.layout_empty_data, null))
    }

    override fun initData() {
        val userInfo = AccountManager.getUserInfo()
        // With no stored user, the avatar, name and level views keep their layout defaults.
        if (null != userInfo) {
            requireView().findViewById<ImageView>(R.id.ivAvatar).loadCircleImage(userInfo.avatar.toString())
            requireView().findViewById<TextView>(R.id.tvName).text = userInfo.nickname
            // Level is numeric, so it is converted to text before being shown.
            requireView().findViewById<TextView>(R.id.tvLevel).text = userInfo.level.toString()
        }
        viewModel.myInvite(1)
    }

    override fun initViewModel() {
        viewModel.myInviteLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // Copies the response list into a mutable list and replaces all current rows with
                // it.
                myAdapter.setNewData(it.response?.data?.toMutableList())
            }
        })
    }
}
