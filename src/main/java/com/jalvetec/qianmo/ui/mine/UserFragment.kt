/*
 * Shows the signed-in user's avatar, nickname and level above a member list loaded through
 * MineModel. initUI sets up the member RecyclerView with the adapter, a divider, a header and an
 * empty view. initData fills the profile views and requests invites. initViewModel observes the
 * resulting LiveData and pushes successful results into that same adapter, which links the request
 * path to the list.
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
import com.jalvetec.lib.http.HttpResponse
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.MemberAdapter
import com.jalvetec.qianmo.entity.mine.MyInviteResponse
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.utils.loadCircleImage
import com.jalvetec.qianmo.vm.MineModel

class UserFragment : ViewModelFragment<MineModel>(R.layout.fragment_user) {

    var myAdapter = MemberAdapter()

    /**
     * Scoped to this fragment, so it gets its own MineModel instance, separate from the one the
     * hosting activity creates.
     */
    override fun setViewModel(): MineModel {
        return ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        )[MineModel::class.java]
    }

    override fun initUI() {
        requireView().findViewById<RecyclerView>(R.id.rvMember)
                .layoutManager = LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.rvMember).context)
        requireView().findViewById<RecyclerView>(R.id.rvMember).adapter = myAdapter
        // Divider
        val decoration =
                DividerItemDecoration(requireView().findViewById<RecyclerView>(R.id.rvMember).context, DividerItemDecoration.VERTICAL)
        // If the drawable cannot be loaded, the decoration keeps its default divider, which comes
        // from the theme's list divider.
        requireView().findViewById<RecyclerView>(R.id.rvMember).context.getDrawable(R.drawable.divider_vertical_15)
                ?.also {
                    it.setBounds(
                            0,
                            it.intrinsicWidth,
                            it.intrinsicWidth,
                            it.intrinsicHeight
                    )
                    decoration.setDrawable(it)
                }
        requireView().findViewById<RecyclerView>(R.id.rvMember).addItemDecoration(decoration)
        // Inflated with no parent, so layout attributes on the header's root element are not
        // applied.
        val headView = layoutInflater.inflate(R.layout.item_member_header, null)

        myAdapter.addHeaderView(headView)
        val view = layoutInflater.inflate(R.layout.layout_empty_data, null)
        myAdapter.setEmptyView(view)
    }

    override fun initData() {
        val userInfo = AccountManager.getUserInfo()
        if (userInfo != null) {
            // A null avatar becomes the string "null" here, since toString on a nullable value
            // does not throw.
            requireView().findViewById<ImageView>(R.id.ivAvatar).loadCircleImage(userInfo.avatar.toString())
            requireView().findViewById<TextView>(R.id.tvName).text = userInfo.nickname
            // 等级
            requireView().findViewById<TextView>(R.id.tvLevel).text = userInfo.level.toString()
        }

        // The answer is not returned here; it arrives through myInviteLiveData, which
        // initViewModel observes.
        viewModel.myInvite(0)
    }

    override fun initViewModel() {
        viewModel.myInviteLiveData.observe(this, object : Observer<HttpResponse<MyInviteResponse>> {
            override fun onChanged(result: HttpResponse<MyInviteResponse>) {
                // Every response, failed or not, is reported to the base class first; only a
                // SUCCESS status replaces the list contents.
                handlerResponseStatus(result.status, result.statusTip)

                if (result.status == HttpResponseStatus.Status.SUCCESS) {
                    // A missing response or data field passes null; otherwise the items are copied
                    // into a new mutable list first.
                    myAdapter.setNewData(result.response?.data?.toMutableList())
                }
            }
        })
    }
}
