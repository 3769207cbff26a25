/*
 * Banner adapter for plain image URL strings. It starts with no data, inflates item_home_banner
 * into a BannerViewHolder for each page and loads each URL with a cropped image load.
 */
package com.jalvetec.qianmo.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.loadCropImage
import com.youth.banner.adapter.BannerAdapter

/**
 * 首页Banner 适配器
 *
 */

class HomeBannerAdapter : BannerAdapter<String, BannerViewHolder>(null) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_home_banner, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindView(holder: BannerViewHolder, data: String?, position: Int, size: Int) {
        // isNullOrBlank also skips whitespace-only URLs, for example " ", and leaves the image
        // view as it was.
        if (!data.isNullOrBlank()){
            holder.imageView.loadCropImage(data ?: "")
        }
    }
}
