/*
 * Shows a model's profile from the activity-scoped ModelCallViewModel's modelInfoLiveData. initUI
 * binds five RecyclerViews to their adapters and sets click listeners that read the LiveData's
 * current value only when tapped. initViewModel observes the same LiveData and passes each
 * emission's data to the show* methods, which fill views and hide sections that have nothing to
 * show. The skill list is driven from two places, the radio group listener and showSkill, and both
 * treat money_tags index 0 as the career list and index 1 as the life list. Every view lookup goes
 * through requireView, so all of this code needs the fragment's view to exist.
 */
package com.jalvetec.qianmo.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.ModelGiftAdapter
import com.jalvetec.qianmo.adapter.ModelHaveLabelAdapter
import com.jalvetec.qianmo.adapter.ModelHonorAdapter
import com.jalvetec.qianmo.adapter.ModelSkillAdapter
import com.jalvetec.qianmo.entity.home.CommonInfoEntity
import com.jalvetec.qianmo.entity.home.FanDataEntity
import com.jalvetec.qianmo.entity.home.ModelComment
import com.jalvetec.qianmo.entity.home.ModelGift
import com.jalvetec.qianmo.entity.home.ModelInfoEntity
import com.jalvetec.qianmo.entity.mine.GenreEntity
import com.jalvetec.qianmo.utils.loadCircleImage
import com.jalvetec.qianmo.vm.ModelCallViewModel

/**
 * The adapters are created with the fragment rather than the view, so the same instances are
 * re-attached whenever initUI binds a new view hierarchy.
 */
class ModelInfoFragment : ViewModelFragment<ModelCallViewModel>(R.layout.fragment_model_info) {

    /**
     * Holds the tags of the single shown comment and backs rvLabel, not the model's own tags.
     */
    private val modelLabelAdapter = ModelLabelAdapter()

    private val modelGiftAdapter = ModelGiftAdapter()

    private val modelHaveLabelAdapter = ModelHaveLabelAdapter()

    private val modelHonorAdapter = ModelHonorAdapter()

    /**
     * Shared by the tab listener and showSkill, which both replace its contents with one
     * money_tags entry's list.
     */
    private val modelSkillAdapter = ModelSkillAdapter()


    override fun setViewModel(): ModelCallViewModel {
        // The factory is built from the application instance so the ViewModel can be created with
        // an application reference.
        val factory = ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        // Scoping to requireActivity means every fragment in the same activity that asks this way
        // gets the same instance and sees the same modelInfoLiveData.
        return ViewModelProvider(requireActivity(), factory).get(ModelCallViewModel::class.java)
    }

    override fun initUI() {

        requireView().findViewById<RecyclerView>(R.id.rvLabel).run {
            // Flexbox lets the comment tags wrap onto several rows.
            layoutManager = FlexboxLayoutManager(context)
            adapter = modelLabelAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.rvGift).run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = modelGiftAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.rvHaveLabel).run {
            layoutManager = LinearLayoutManager(context)
            adapter = modelHaveLabelAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.rvHonor).run {
            layoutManager = LinearLayoutManager(context)
            adapter = modelHonorAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.rvSkill).run {
            layoutManager = LinearLayoutManager(context)
            adapter = modelSkillAdapter
        }

        requireView().findViewById<LinearLayout>(R.id.viewFan).setOnClickListener {
            // If any link in the chain is null, the tap does nothing; the id is converted with
            // toLong and then toInt before FanGroupActivity.start.
            viewModel.modelInfoLiveData.value?.response?.data?.common_info?.id?.toLong()?.let {
                FanGroupActivity.start(requireContext(), it.toInt())
            }
        }

        requireView().findViewById<TextView>(R.id.tvCommentMore).setOnClickListener {
            // Same lookup as the fan tap, but AllEvaluateActivity.open receives the Long value
            // directly.
            viewModel.modelInfoLiveData.value?.response?.data?.common_info?.id?.toLong()?.let {
                AllEvaluateActivity.open(requireContext(), it)
            }
        }

        // 切换职业/生活技能列表
        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, checkId ->
            when (checkId) {
                R.id.radioCareer -> {
                    // The checked tab is raised to elevation 10 and the other dropped to 0, and
                    // rvSkill's selected state follows the tab: false here, true for life.
                    requireView().findViewById<RadioButton>(R.id.radioCareer).elevation = 10f
                    requireView().findViewById<RadioButton>(R.id.radioLife).elevation = 0f
                    requireView().findViewById<RecyclerView>(R.id.rvSkill).isSelected = false

                    // With null money_tags the adapter keeps its current list; with an empty list
                    // it is given null.
                    viewModel.modelInfoLiveData.value?.response?.data?.model_info?.money_tags?.let {
                        modelSkillAdapter.setNewData(
                            if (it.size > 0) it[0].list
                            else null
                        )
                    }
                }
                R.id.radioLife -> {
                    requireView().findViewById<RadioButton>(R.id.radioCareer).elevation = 0f
                    requireView().findViewById<RadioButton>(R.id.radioLife).elevation = 10f
                    requireView().findViewById<RecyclerView>(R.id.rvSkill).isSelected = true

                    // The life list needs at least two entries; with money_tags of size 1,
                    // switching here sets null.
                    viewModel.modelInfoLiveData.value?.response?.data?.model_info?.money_tags?.let {
                        modelSkillAdapter.setNewData(
                            if (it.size > 1) it[1].list
                            else null
                        )
                    }
                }
            }
        }
    }

    override fun initViewModel() {
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed; a null response
        // or data skips the whole refresh and leaves earlier values on screen.
        viewModel.modelInfoLiveData.observe(viewLifecycleOwner, Observer {
            it.response?.data?.apply {

                // Statistics come from several top-level fields of data, and only the bio comes
                // from common_info.
                showModelStatistics(
                    bio = common_info?.bio,
                    fansList = fan,
                    fans = fans_num,
                    callCount = countConnect,
                    rate = connect_rate
                )

                showComment(comment)

                showGift(gift_list)

                showModelInfo(commonInfo = common_info, modelInfo = model_info)

                showModelLabel(model_info?.tags)

                showHonor(model_info?.honor)

                showSkill(model_info?.money_tags)

            }
        })
    }

    /**
     * Each null argument except bio leaves its view unchanged, so a later emission with missing
     * fields keeps the previous text or images.
     */
    private fun showModelStatistics(
        bio: String?,
        fansList: FanDataEntity?,
        fans: Int?,
        callCount: Int?,
        rate: String?
    ) {
        // 签名
        requireView().findViewById<TextView>(R.id.tvModelSign).text = bio

        // 粉丝
        fansList?.data?.run {
            // The views are filled in reverse order: the first fan goes to ivFan3 and the third to
            // ivFan1. With fewer than three fans the remaining images are not touched, and a
            // missing avatar passes an empty string.
            if (size > 0) requireView().findViewById<ImageView>(R.id.ivFan3).loadCircleImage(get(0).avatar ?: "")
            if (size > 1) requireView().findViewById<ImageView>(R.id.ivFan2).loadCircleImage(get(1).avatar ?: "")
            if (size > 2) requireView().findViewById<ImageView>(R.id.ivFan1).loadCircleImage(get(2).avatar ?: "")
        }
        fans?.let {
            requireView().findViewById<TextView>(R.id.tvPeople).text =
                getString(R.string.people_format, fans)
        }


        // 电话邀请
        callCount?.let {
            // The call count is shown as a plain number with no format resource.
            requireView().findViewById<TextView>(R.id.tvModelAnswer).text = callCount.toString()
        }
        rate?.let {
            // The rate string is passed as is into percent_format.
            requireView().findViewById<TextView>(R.id.tvModelRate).text =
                getString(R.string.percent_format, rate)
        }
    }

    private fun showComment(comment: ModelComment?) {
        // A null comment hides the whole comment block, and the early return skips every field
        // below.
        if (comment == null) {
            requireView().findViewById<View>(R.id.viewComment).visibility = View.GONE
            return
        }
        // Made visible again because an earlier emission may have hidden it.
        requireView().findViewById<View>(R.id.viewComment).visibility = View.VISIBLE

        //用户头像
        requireView().findViewById<ImageView>(R.id.ivUserAvatar).loadCircleImage(comment.avatar ?: "")
        //用户昵称
        requireView().findViewById<TextView>(R.id.tvUserName).text =
            comment.nickname ?: ""
        //送花数
        requireView().findViewById<TextView>(R.id.tvLikeCount).text =
            comment.like?.toString() ?: "0"
        //是否送花
        requireView().findViewById<TextView>(R.id.tvLikeCount).isSelected =
            comment.is_flower == 1
        //评分
        requireView().findViewById<AppCompatRatingBar>(R.id.ratingBar).rating =
            comment.comment_grade?.toFloat() ?: 5F
        //评论
        requireView().findViewById<TextView>(R.id.tvComment).text = comment.comment
        // comment_tags is a non-null list, so only emptiness is checked; when empty the old
        // adapter contents stay but are hidden.
        if (comment.comment_tags.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rvLabel).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rvLabel).visibility = View.VISIBLE
            modelLabelAdapter.setNewData(comment.comment_tags)
        }
    }

    private fun showGift(giftList: List<ModelGift>) {
        // The list is non-null, so an empty list is the only case that hides the gift section.
        if (giftList.isEmpty()) {
            requireView().findViewById<View>(R.id.viewGift).visibility = View.GONE
            return
        }
        requireView().findViewById<View>(R.id.viewGift).visibility = View.VISIBLE

        // toMutableList gives the adapter its own new list rather than the entity's list.
        modelGiftAdapter.setNewData(giftList.toMutableList())
    }

    private fun showModelInfo(commonInfo: CommonInfoEntity?, modelInfo: ModelInfoEntity?) {
        //性别
        requireView().findViewById<TextView>(R.id.tvModelGender).text =
            if (commonInfo?.sex == 1) "男" else "女"
        //城市
        requireView().findViewById<TextView>(R.id.tvModelCity).text = commonInfo?.city_text
        //学校
        requireView().findViewById<TextView>(R.id.tvModelCollege).text = modelInfo?.school
        //星座
        requireView().findViewById<TextView>(R.id.tvModelConstellation).text =
            commonInfo?.constellation
        //体重
        requireView().findViewById<TextView>(R.id.tvModelWeight).text =
            getString(R.string.weight_format, modelInfo?.weight)
        //身高
        requireView().findViewById<TextView>(R.id.tvModelHeight).text =
            getString(R.string.height_format, modelInfo?.height)
        //BWH
        requireView().findViewById<TextView>(R.id.tvModelBWH).text =
            getString(R.string.BWH_format, modelInfo?.bust, modelInfo?.waist, modelInfo?.hipline)
    }

    /**
     * Receives model_info.tags from initViewModel; a null or empty list hides viewMineLabel.
     */
    private fun showModelLabel(moneyTags: List<GenreEntity>?) {
        if (moneyTags.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.viewMineLabel).visibility = View.GONE
            return
        }
        requireView().findViewById<View>(R.id.viewMineLabel).visibility = View.VISIBLE

        modelHaveLabelAdapter.setNewData(moneyTags.toMutableList())
    }

    private fun showHonor(honor: List<String>?) {
        // Null or empty honors hide viewHonor, and a non-empty list is copied into the adapter.
        if (honor.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.viewHonor).visibility = View.GONE
            return
        }
        requireView().findViewById<View>(R.id.viewHonor).visibility = View.VISIBLE

        modelHonorAdapter.setNewData(honor.toMutableList())
    }

    private fun showSkill(moneyTags: List<GenreEntity>?) {
        // The isNullOrEmpty check also guarantees that moneyTags[0] below exists.
        if (moneyTags.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.viewSkill).visibility = View.GONE
            return
        }
        requireView().findViewById<View>(R.id.viewSkill).visibility = View.VISIBLE

        // This shows the list that matches the checked tab and leaves the radio group untouched.
        // Switching tabs calls setNewData; the career list here uses replaceData.
        if (requireView().findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId == R.id.radioLife) {
            modelSkillAdapter.setNewData(
                if (moneyTags.size > 1) moneyTags[1].list
                else null
            )
        } else {
            modelSkillAdapter.replaceData(moneyTags[0].list)
        }
    }
}
