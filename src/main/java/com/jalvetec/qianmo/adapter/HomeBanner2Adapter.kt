/*
 * Banner adapter for BannerEntity pages. It starts with no data, inflates item_home_banner into a
 * BannerViewHolder for each page and loads each entity's image with a cropped image load.
 */
package com.jalvetec.qianmo.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.BannerEntity
import com.jalvetec.qianmo.utils.loadCropImage
import com.youth.banner.adapter.BannerAdapter

/**
 * banner2适配器
 *
 */

class HomeBanner2Adapter : BannerAdapter<BannerEntity, BannerViewHolder>(null) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_home_banner, parent, false)
        return BannerViewHolder(view)
    }



    override fun onBindView(holder: BannerViewHolder, data: BannerEntity?,
                            position: Int, size: Int) {
        // The load is skipped when the entity or its image is null or empty, so the image view is
        // left as it was; after this check the ?: "" fallback never applies.
        if(!data?.image.isNullOrEmpty()){
            holder.imageView.loadCropImage(data?.image ?: "")
        }
    }
}
