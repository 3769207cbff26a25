/*
 * Shows the user's own articles and videos on two ViewPager2 pages, with a SmileIndicatorNavigator
 * tab bar that switches pages and follows swipes. The pages are two fixed fragment instances held
 * in fragmentlist. The title bar text follows the selected tab through the page callback. The type
 * extra given to start picks the opening page.
 */
package com.jalvetec.qianmo.ui.mine

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.magic.SmileIndicatorNavigator
import com.jalvetec.lib.widget.magic.attachToViewPager2
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.ui.home.PublishActivity
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.MineModel
import kotlinx.android.synthetic.main.activity_my_essay.*

class MyEssayActivity : ViewModelActivity<MineModel>(R.layout.activity_my_essay) {

    companion object {
        /**
         * Extra key shared by start and the lookup at the end of initUI.
         */
        private var TYPE = "type"
        fun start(context: Context, type: Int) {
            val intent = Intent(context, MyEssayActivity::class.java)
            intent.putExtra(TYPE, type)
            context.startActivity(intent.singleTop())
        }
    }

    override fun setViewModel(): MineModel =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(MineModel::class.java)

    // Although lazy, this is created during construction, because the fragmentlist initializer
    // reads it.
    private val essayFragment by lazy {
        EssayFragment()
    }
    private val videoFragment by lazy {
        VideoFragment()
    }
    override fun statusTitleBar(): View? = findViewById(R.id.titleMyEssay)

    override fun initUI() {
        SmileIndicatorNavigator(indicator.context){
            vpEssay.setCurrentItem(it,false)
        }.apply {
            normalTextColor = R.color.black_a0
            selectedTextColor = R.color.YC1
            scale = 1.1f
            isAdjustMode = false
            smileDrawable = R.drawable.ic_indicator
            tabPadding = ScreenUtil.dip(context,30)
            setData(this@MyEssayActivity.list)
        }.let {
            indicator.setNavigator(it)
        }

        indicator.attachToViewPager2(vpEssay)

        // The first child of a ViewPager2 is its inner scrolling view; the safe call skips this if
        // no child exists.
        vpEssay.getChildAt(0)?.overScrollMode = View.OVER_SCROLL_NEVER
        vpEssay.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = list.size
            // Returns the same held instances rather than new ones: position 0 is essayFragment
            // and position 1 is videoFragment.
            override fun createFragment(position: Int) = fragmentlist[position]
        }

        // 发布 opens the article and video publisher (PublishActivity type 1).
        titleMyEssay.setRightClickListener { PublishActivity.start(this, 1) }

        vpEssay.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {

                // Keeps the title in step with the tab, e.g. swiping to page 1 shows list[1].
                titleMyEssay.setTitleTextContent(list[position])
            }
        })

        // A missing or other type reads as 0, which matches neither branch, so the page stays at 0
        // and this block sets no title. The title is set directly because selecting page 0 when it
        // is already current need not fire onPageSelected.
        when (intent.getIntExtra(TYPE, 0)) {
            1 -> {
                vpEssay.setCurrentItem(0)
                titleMyEssay.setTitleTextContent(list[0])
            }
            2 -> {
                vpEssay.setCurrentItem(1)
                titleMyEssay.setTitleTextContent(list[1])
            }
        }

    }

    override fun initData() {

    }

    // Tab labels, indexed in step with fragmentlist; the two entries give an item count of 2.
    val list: MutableList<String> = mutableListOf("我的文章", "我的视频")
    var fragmentlist = mutableListOf<Fragment>(essayFragment, videoFragment)
}
