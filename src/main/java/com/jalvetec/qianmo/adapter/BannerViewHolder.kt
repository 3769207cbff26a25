/*
 * Holder for banner pages whose whole item view is a single ImageView.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The cast throws ClassCastException if the item view is not an ImageView.
     */
    val imageView: ImageView = itemView as ImageView
}
