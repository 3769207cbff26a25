/*
 * Banner of latest-news entries that starts with no data. Each page formats agent_notice_format
 * from the entry's nickname and operate_gold. The page whose position equals selectedPosition is
 * drawn in the selected state.
 */
package com.jalvetec.qianmo.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.LatestNewsEntity
import com.youth.banner.adapter.BannerAdapter

/**
 * 首页通知 适配器
 *
 */

class HomeNoticeBannerAdapter : BannerAdapter<LatestNewsEntity, HomeNoticeViewHolder>(null) {

    /**
     * Changing the value rebinds every page, so only the matching page is selected. For example,
     * going from 0 to 2 deselects page 0 and selects page 2.
     */
    var selectedPosition = 0
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): HomeNoticeViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_home_notice, parent, false)
        return HomeNoticeViewHolder(view)
    }

    /**
     * A null holder makes this a no-op; a null entry passes null nickname and gold values into the
     * format string.
     */
    override fun onBindView(holder: HomeNoticeViewHolder?, data: LatestNewsEntity?, position: Int, size: Int) {
        holder?.textView?.apply {
            this.isSelected = selectedPosition == position
            text = context.getString(
                R.string.agent_notice_format,data?.nickname,data?.operate_gold
            )
        }
    }
}
