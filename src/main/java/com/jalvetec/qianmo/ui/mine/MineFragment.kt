/*
 * Drives the account screen: initUI wires clicks on the profile, counter and menu views to other
 * activities and binds an ad list, while initData asks MineModel for the user info and for
 * getAd(3). initViewModel observes both results. A successful user-info response fills the header
 * counters and toggles the model, agent, certification and company views. It also writes role
 * flags, examine status and recharge_gold back through AccountManager. Data is fetched again
 * whenever the fragment goes from hidden to shown, or when the view model reports a user-info
 * change, so the screen refreshes without being recreated.
 */
package com.jalvetec.qianmo.ui.mine

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.MineAdAdapter
import com.jalvetec.qianmo.entity.mine.AD
import com.jalvetec.qianmo.entity.mine.UserInfoEntity
import com.jalvetec.qianmo.ui.home.CircularPublishActivity
import com.jalvetec.qianmo.ui.home.MineCircularActivity
import com.jalvetec.qianmo.ui.home.ModelDetailActivity
import com.jalvetec.qianmo.ui.web.WebViewActivity
import com.jalvetec.qianmo.utils.TextUtils
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.utils.loadCircleImage
import com.jalvetec.qianmo.utils.saveIsBroker
import com.jalvetec.qianmo.utils.saveIsModel
import com.jalvetec.qianmo.utils.saveIsReal
import com.jalvetec.qianmo.utils.saveUserInfo
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.MineModel
import kotlinx.android.synthetic.main.fragment_mine.*
import java.text.DecimalFormat

class MineFragment : ViewModelFragment<MineModel>(R.layout.fragment_mine) {

    /**
     * Builds the view model with an AndroidViewModelFactory over BaseApplication.INSTANCE and
     * scopes it to this fragment, so the same MineModel instance lasts as long as the fragment's
     * ViewModelStore.
     */
    override fun setViewModel(): MineModel {
        return ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory(
                BaseApplication.INSTANCE
            )
        ).get(MineModel::class.java)
    }

    /**
     * Reloads user info and ads each time the fragment goes from hidden to shown; becoming hidden
     * triggers nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            initData()
        }
    }

    override fun initUI() {
        // Opens the model detail page when the cached account has is_model 1, otherwise the user
        // profile page; nothing happens if no account is cached or its id is null. ivAvatar
        // repeats this same choice.
        ivProfile.setOnClickListener {
            AccountManager.getUserInfo()?.let {
                if (it.is_model == 1) {
                    it.id?.let { id ->
                        ModelDetailActivity.open(requireContext(), id)
                    }
                } else {
                    it.id?.let { id ->
                        UserProfileActivity.open(requireContext(), id)
                    }
                }
            }
        }

        ivSet.setOnClickListener {
            startActivity(Intent(requireContext(), SetActivity::class.java).singleTop())
        }

        // The follow and fans counters and their labels share targets: FollowActivity with
        // argument 1 for follow, 2 for fans.
        tvFollowNum.setOnClickListener {
            FollowActivity.start(requireContext(), 1)
        }

        tvFansNum.setOnClickListener {
            FollowActivity.start(requireContext(), 2)
        }

        tvBrowseNum.setOnClickListener {
            startActivity(Intent(requireContext(), BrowseActivity::class.java).singleTop())
        }

        tvFollow.setOnClickListener {
            FollowActivity.start(requireContext(), 1)
        }

        tvFans.setOnClickListener {
            FollowActivity.start(requireContext(), 2)
        }

        tvBrowse.setOnClickListener {
            startActivity(Intent(requireContext(), BrowseActivity::class.java).singleTop())
        }

        tvMyExtension.setOnClickListener {
            startActivity(Intent(requireContext(), MyExtensionActivity::class.java).singleTop())
        }

        tvCertifiedModel.setOnClickListener {
            startActivity(Intent(requireContext(), CertifiedCenterActivity::class.java).singleTop())
        }

        tvMyPurse.setOnClickListener {
            startActivity(Intent(requireContext(), MyPurseActivity::class.java).singleTop())
        }

        ivWarn.setOnClickListener {
            startActivity(Intent(requireContext(), MessageCentreActivity::class.java).singleTop())
        }

        tvMyOrder.setOnClickListener {
            MyOrderActivity.start(requireContext(), 1)
        }

        tvMyEssay.setOnClickListener {
            MyEssayActivity.start(requireContext(), 1)
        }

        tvMyVideo.setOnClickListener {
            MyEssayActivity.start(requireContext(), 2)
        }

        // ModelCertifiedActivity is entered through start here, whereas tvModelRevise enters it
        // through update.
        tvCertificationImmediately.setOnClickListener {
            ModelCertifiedActivity.start(requireContext())
        }

        tvMyOrderTaking.setOnClickListener {
            MeetOrderActivity.start(requireContext(), 1)
        }

        tvMyAnnounce.setOnClickListener {
            MyAnnounceActivity.start(requireContext(), 1)
        }

        tvMyGrade.setOnClickListener {
            startActivity(Intent(requireContext(), MyGradeActivity::class.java).singleTop())
        }

        tvMyStarRating.setOnClickListener {
            startActivity(Intent(requireContext(), MyStarActivity::class.java).singleTop())
        }

        tvMyUrgentCry.setOnClickListener {
            startActivity(Intent(requireContext(), MyUrgentCryActivity::class.java).singleTop())
        }

        tvModelTrends.setOnClickListener {
            startActivity(Intent(requireContext(), ModelTrendsActivity::class.java).singleTop())
        }

        tvAgentAnnounce.setOnClickListener {
            startActivity(Intent(requireContext(), MineCircularActivity::class.java).singleTop())
        }

        tvMyUsers.setOnClickListener {
            UserModelActivity.start(requireContext(), 1)
        }

        tvMyModel.setOnClickListener {
            UserModelActivity.start(requireContext(), 2)
        }

        tvSendAnnounce.setOnClickListener {
            startActivity(Intent(requireContext(), CircularPublishActivity::class.java).singleTop())
        }

        tvModelRevise.setOnClickListener {
            ModelCertifiedActivity.update(requireContext())
        }

        tvModelMoney.setOnClickListener {
            startActivity(Intent(requireContext(), MyPurseActivity::class.java).singleTop())
        }

        tvModelMoneyNum.setOnClickListener {
            startActivity(Intent(requireContext(), MyPurseActivity::class.java).singleTop())
        }

        ivAvatar.setOnClickListener {
            AccountManager.getUserInfo()?.let {
                if (it.is_model == 1) {
                    it.id?.let { id ->
                        ModelDetailActivity.open(requireContext(), id)
                    }
                } else {
                    it.id?.let { id ->
                        UserProfileActivity.open(requireContext(), id)
                    }
                }
            }
        }

        // Hides the certification prompt; the user-info observer never sets it back to VISIBLE, it
        // only hides it for models.
        ivClose.setOnClickListener {
            viewCertified.visibility = View.GONE
        }

        // Opens the business cooperation page in WebViewActivity with a fixed address and title.
        tvBusinessCooperation.setOnClickListener {
            WebViewActivity.start(
                requireContext(),
                "http://h5.portal.example/business-cooperation?type=3",
                "商务合作"
            )
        }

        // adAdapter is a property initialized at construction, so it already exists here even
        // though it is declared further down.
        rvAd.layoutManager = LinearLayoutManager(rvAd.context)
        rvAd.adapter = adAdapter
    }

    override fun initData() {
        viewModel.getUserInfo()
        viewModel.getAd(3)
    }

    override fun initViewModel() {
        // Any user-info change notice refetches the user info; the result arrives through
        // userInfoLiveData below.
        viewModel.userInfoChangeSubscribe().observe(viewLifecycleOwner) {
            viewModel.getUserInfo()
        }

        viewModel.adLiveData.observe(viewLifecycleOwner) {
            // Every status goes to handlerResponseStatus first. Only SUCCESS with non-null data
            // replaces the list; other statuses leave the current ads shown.
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.data?.let { ad ->
                        adAdapter.setNewData(ad)
                    }
                }
                else -> {
                }
            }
        }

        // Only SUCCESS updates the views; for other statuses handlerResponseStatus is the only
        // reaction, so the screen keeps its last values.
        viewModel.userInfoLiveData.observe(this) { it ->
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    // Stores the response in data, which every block below reads; each field block
                    // is skipped when its value is null.
                    data = it.response?.data
                    tvNickname.text = data?.nickname
                    tvUserId.text = "ID：${data?.user_id}"

                    data?.follow_count?.let {
                        if (it < 10000) {
                            tvFollowNum.text = it.toString()
                        } else {
                            // Counts of 10000 or more are shown in units of 万 with one truncated
                            // decimal: 12345 gives 12345/10000 = 1 and 2345/1000 = 2, so "1.2万";
                            // 99999 gives "9.9万", never rounded up.
                            tvFollowNum.text = "${it / 10000}.${it % 10000 / 1000}万"
                        }
                    }

                    data?.followed_count?.let {
                        if (it < 10000) {
                            tvFansNum.text = it.toString()
                        } else {
                            tvFansNum.text = "${it / 10000}.${it % 10000 / 1000}万"
                        }
                    }

                    data?.views_count?.let {
                        if (it < 100) {
                            tvBrowseNum.text = it.toString()
                        } else {
                            // Views above 99 are capped: 150 shows as 99+.
                            tvBrowseNum.text = "99+"
                        }
                    }

                    data?.recharge_gold?.let {
                        if (it < 10000) {
                            tvModelMoneyNum.text = it.toString()
                        } else {
                            // df keeps two decimals, so 20000 becomes a quotient of 2 and shows as
                            // 2.00万; below 10000 the raw value is shown.
                            tvModelMoneyNum.text = "${df.format(it / 10000)}万"
                        }
                    }

                    ivAvatar.loadCircleImage(data?.avatar.toString())

                    //模特中心
                    data?.is_model?.let { isModel ->
                        if (isModel == 1) {
                            // A model never sees the certification prompt, while non-models keep
                            // its current visibility. Only is_model 1 is saved to AccountManager;
                            // any other value is not written.
                            viewCertified.visibility = View.GONE
                            viewModelCenter.visibility = View.VISIBLE
                            AccountManager.saveIsModel(isModel)
                        } else {
                            viewModelCenter.visibility = View.GONE
                        }
                    }

                    // The grade label is set only when level, star and is_model are all present;
                    // otherwise tvGrade keeps its previous text.
                    data?.let { dt ->
                        dt.level?.let { level ->
                            dt.star?.let { star ->
                                dt.is_model?.let { isModel ->
                                    TextUtils.textGrade(level, star, isModel, tvGrade)
                                }
                            }
                        }
                    }

                    //经纪人
                    data?.is_broker?.let { isBroker ->
                        if (isBroker == 1) {
                            viewAgentCenter.visibility = View.VISIBLE
                            // Only the value 1 is saved as the broker flag; any other value hides
                            // the agent center but leaves the stored flag untouched.
                            AccountManager.saveIsBroker(isBroker)
                        } else {
                            viewAgentCenter.visibility = View.GONE
                        }
                    }

                    // This block runs after the is_broker block; is_brokers 0 hides viewAgentCenter
                    // only for an account that is not an agent (is_broker) either.
                    data?.is_brokers?.let { isBroker ->
                        if (isBroker == 1) {
                            viewAgentCenter.visibility = View.VISIBLE
                            AccountManager.saveIsBroker(isBroker)
                        } else if (data?.is_broker != 1) {
                            viewAgentCenter.visibility = View.GONE
                        }
                    }

                    data?.is_real?.let { isReal ->
                        AccountManager.saveIsReal(isReal)
                    }

                    // Reads the cached account once and mutates it in place. It is saved after the
                    // examine update and again after recharge_gold. Nothing is written if no
                    // account is cached.
                    val user = AccountManager.getUserInfo()

                    //模特申请状态
                    if (data?.model_apply != null) {
                        user?.apply {
                            // examine mirrors model_apply: it is copied when an application exists
                            // and cleared to null when it does not, so an absent application never
                            // leaves an old status stored.
                            examine = data?.model_apply?.examine
                            AccountManager.saveUserInfo(this)
                        }
                    } else {
                        user?.apply {
                            examine = null
                            AccountManager.saveUserInfo(this)
                        }
                    }

                    // The company badge shows only for is_company 1; null or any other value hides
                    // it.
                    if (data?.is_company == 1) {
                        ivCompany.visibility = View.VISIBLE
                    } else {
                        ivCompany.visibility = View.GONE
                    }

                    user?.apply {
                        recharge_gold = data?.recharge_gold
                        AccountManager.saveUserInfo(this)
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Item clicks open the ad in WebViewActivity: video ads pass their video field, others their
     * url, each with the title, and null values become empty strings.
     */
    private val adAdapter = MineAdAdapter().apply {
        setOnItemClickListener { _, _, position ->
            getItem(position).apply {
                WebViewActivity.start(
                    requireContext(),
                    if (type == AD.TYPE_VIDEO) video ?: "" else url ?: "",
                    title ?: ""
                )
            }
        }
    }

    /**
     * Last successful user info, written by the user-info observer; null until the first success.
     */
    var data: UserInfoEntity? = null

    /**
     * Two-decimal pattern used for the recharge_gold 万 display. The '#' would drop a leading zero,
     * but values formatted here are at least 1.
     */
    var df = DecimalFormat("#.00");

}
