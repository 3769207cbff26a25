/*
 * Forwards a pager's scroll, selection and scroll-state events to a MagicIndicator, through a
 * registered callback for ViewPager2 and through a listener for ViewPager. Java callers reach
 * these functions as static methods of SmileIndicatorNavigatorKt.
 */
@file:JvmName("SmileIndicatorNavigatorKt")

package com.jalvetec.lib.widget.magic

import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * Each call registers a new callback and none is removed here, so attaching twice delivers every
 * event twice.
 */
fun MagicIndicator.attachToViewPager2(vp: ViewPager2) {
    vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            this@attachToViewPager2.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            this@attachToViewPager2.onPageScrolled(position, positionOffset, positionOffsetPixels)

        }

        override fun onPageSelected(position: Int) {
            this@attachToViewPager2.onPageSelected(position)
        }
    })
}

/**
 * The listener is added alongside any existing ones rather than replacing them.
 */
fun MagicIndicator.attachToViewPager(vp: ViewPager) {
    vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            this@attachToViewPager.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            this@attachToViewPager.onPageSelected(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
            this@attachToViewPager.onPageScrollStateChanged(state)
        }
    })
}
