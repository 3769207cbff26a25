/*
 * Hosts two pages, users and models, in a ViewPager2 with a tab indicator above it. Tab titles in
 * list and pages in fragmentlist are matched by index: the item count comes from list and each
 * page from fragmentlist, so both must keep the same length and order. The page opened first is
 * chosen from the integer extra written by start, and the header buttons either go back or open
 * MyExtensionActivity.
 */
package com.jalvetec.qianmo.ui.mine

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.magic.SmileIndicatorNavigator
import com.jalvetec.lib.widget.magic.attachToViewPager2
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.MineModel
import net.lucode.hackware.magicindicator.MagicIndicator

class UserModelActivity :
        ViewModelActivity<MineModel>(R.layout.activity_user_model)  {

    /**
     * Although lazy, both fragments are created while the activity is constructed, because the
     * fragmentlist initializer reads them.
     */
    private val modelFragment by lazy { MyModelFragment() }
    private val userFragment by lazy { UserFragment() }

    private val list = mutableListOf("我的用户", "我的模特")
    private var fragmentlist: List<Fragment> = mutableListOf<Fragment>(userFragment, modelFragment)

    override fun setViewModel(): MineModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(this.application))[MineModel::class.java]
    }

    override fun initUI() {
        with(findViewById<MagicIndicator>(R.id.indicator)) {
            // Tapping a tab jumps the pager straight to that page without the scroll animation.
            navigator = SmileIndicatorNavigator(context) { index: Int ->
                this@UserModelActivity.findViewById<ViewPager2>(R.id.vpUserModel).setCurrentItem(index, false)
            }
                    .apply {
                        normalTextColor = R.color.black_a0
                        selectedTextColor = R.color.YC1
                        scale = 1.1f
                        setAdjustMode(false)
                        smileDrawable = R.drawable.ic_indicator
                        tabPadding = ScreenUtil.dip(context, 30)
                        setData(this@UserModelActivity.list)
                    }
            attachToViewPager2(this@UserModelActivity.findViewById(R.id.vpUserModel))
        }

        // 关闭 ViewPager2 内部 RecyclerView 的越界效果
        findViewById<ViewPager2>(R.id.vpUserModel).getChildAt(0)?.also {
            it.overScrollMode = View.OVER_SCROLL_NEVER
        }

        // The adapter must be set before the starting page is chosen below, because ViewPager2
        // ignores setCurrentItem while it has no adapter or no items.
        findViewById<ViewPager2>(R.id.vpUserModel).adapter = object : FragmentStateAdapter(this) {

            override fun getItemCount(): Int = list.size

            // Returns the stored instance for that position instead of building a new fragment on
            // each call.
            override fun createFragment(position: Int): Fragment =
                    fragmentlist[position]

        }

        // Type 1 selects the first page and 2 the second; any other value, including 0 when the
        // extra is absent, leaves the pager on its default first page.
        when (intent.getIntExtra(TYPE, 0)) {
            1 -> {
                findViewById<ViewPager2>(R.id.vpUserModel).currentItem = 0
            }
            2 -> {
                findViewById<ViewPager2>(R.id.vpUserModel).currentItem = 1
            }
        }

        // 点击返回
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }

        // 招募
        findViewById<TextView>(R.id.tvStartExtension).setOnClickListener {
            startActivity(Intent(this@UserModelActivity, MyExtensionActivity::class.java).singleTop())
        }
    }

    companion object {
        private var TYPE: String = "type"

        /**
         * Pass 1 to open on the users tab or 2 to open on the models tab, matching the check in
         * initUI.
         */
        fun start(context: Context, type: Int) {
            val intent = Intent(context, UserModelActivity::class.java).putExtra(TYPE, type)
            context.startActivity(intent.singleTop())
        }
    }
}
