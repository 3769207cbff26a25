/*
 * Shows one user's profile details, with a button that opens a one-to-one chat and a row that
 * opens their fan group. updateData fills the views and stores the user's chat account id and
 * numeric id in two fields. The click handlers set up in initUI read those fields when clicked, so
 * both handlers use whatever updateData stored most recently. updateData calls requireView, so it
 * must run after the fragment's view exists.
 */
package com.jalvetec.qianmo.ui.mine

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.LoginInfo
import com.jalvetec.lib.base.BaseFragment
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.FanEntity
import com.jalvetec.qianmo.ui.home.FanGroupActivity
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.utils.loadCircleImage

class MeansFragment : BaseFragment(R.layout.fragment_means) {
    /**
     * Chat account id of the displayed user, read by the chat button's click handler.
     */
    var yx_accids: String? = ""
    /**
     * The setter is exposed to JVM callers as setId rather than a name derived from the property.
     */
    @set:JvmName("setId")
    var id_2: Long? = 0L
    override fun initUI() {
        requireView().findViewById<TextView>(R.id.tvStarChat).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // A null account id makes the click do nothing.
                yx_accids?.let { accid ->
                    if (NIMClient.getStatus() == StatusCode.LOGINED){
                        NimUIKit.startP2PSession(requireContext(), accid)
                    }else{
                        // With no stored account info, the click does nothing.
                        AccountManager.getUserInfo()?.let { info ->
                            NimUIKit.login(LoginInfo(info.yx_accid, info.yx_token),object : RequestCallback<LoginInfo?> {
                                    override fun onSuccess(t: LoginInfo?) {
                                        // Opens the chat only after the login succeeds, so the
                                        // session starts on a logged-in client.
                                        NimUIKit.startP2PSession(requireContext(), accid)
                                    }

                                    override fun onException(p0: Throwable?) {
                                    }

                                    override fun onFailed(p0: Int) {
                                    }
                                })
                        }
                    }
                }
            }
        })
        requireView().findViewById<ConstraintLayout>(R.id.clOne).setOnClickListener {
            Log.e("id",id_2.toString())
            // Long.toInt keeps only the low 32 bits, so ids outside the Int range reach
            // FanGroupActivity as a different number.
            id_2?.let {
                FanGroupActivity.start(requireContext(), it.toInt())
            }
        }
    }

    fun updateData(
        id: Long,
        yx_accid: String,
        bio: String,
        sex: Int,
        city: String,
        constellation: String,
        fansNum: Int,
        fan: List<FanEntity>
    ) {

        requireView().findViewById<TextView>(R.id.tvBio).text = bio
        // A sex of 1 selects the first label, and any other value, including 0, selects the
        // second.
        if (sex == 1) {
            requireView().findViewById<TextView>(R.id.tvGender).text = "男"

        } else {
            requireView().findViewById<TextView>(R.id.tvGender).text = "女"

        }
        yx_accids = yx_accid
        id_2 = id
        requireView().findViewById<TextView>(R.id.tvCity).text = city
        requireView().findViewById<TextView>(R.id.tvConstellation).text = constellation
        requireView().findViewById<TextView>(R.id.tvFansNum).text = "${fansNum}人"
        // Up to three fan avatars are filled, in list order. For example, fansNum 5 loads fan[0]
        // to fan[2], fansNum 2 loads two, and 0 or a negative count loads none. The count, not the
        // list size, chooses the branch.
        if (fansNum>2){
            requireView().findViewById<ImageView>(R.id.ivAvatarOne).loadCircleImage("${fan[0].avatar}")
            requireView().findViewById<ImageView>(R.id.ivAvatarTwo).loadCircleImage("${fan[1].avatar}")
            requireView().findViewById<ImageView>(R.id.ivAvatarThree).loadCircleImage("${fan[2].avatar}")
        }else  if (fansNum==2){
            requireView().findViewById<ImageView>(R.id.ivAvatarOne).loadCircleImage("${fan[0].avatar}")
            requireView().findViewById<ImageView>(R.id.ivAvatarTwo).loadCircleImage("${fan[1].avatar}")
        }else if(fansNum == 1){
            requireView().findViewById<ImageView>(R.id.ivAvatarOne).loadCircleImage("${fan[0].avatar}")
        }
        AccountManager.getUserInfo()?.let {
            // When the profile shown is the logged-in user's own, the chat button is hidden.
            if (it.id == id){
                requireView().findViewById<TextView>(R.id.tvStarChat).visibility = View.GONE
            }
        }
    }

}
