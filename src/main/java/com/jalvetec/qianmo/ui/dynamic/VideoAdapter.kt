/*
 * Backs a ViewPager2 with one VideoDynamicFragment per VideoEntity in data; setData replaces the
 * whole list and reports a full change.
 */
package com.jalvetec.qianmo.ui.dynamic

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.jalvetec.qianmo.entity.home.VideoEntity

class VideoAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    val data: MutableList<VideoEntity> = mutableListOf()

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The position must be below getItemCount, or data lookup throws.
     */
    override fun createFragment(position: Int): Fragment {
        return VideoDynamicFragment.newInstance(data[position])
    }

    fun setData(list: List<VideoEntity>) {
        this.data.clear()
        this.data.addAll(list)
        notifyDataSetChanged()
    }
}
