/*
 * Gives each appeal row its own UploadImageAdapter, created with 6, next to the base holder's view
 * lookups.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AppealViewHolder(view: View):BaseViewHolder(view) {
    val imageViewAdapter: UploadImageAdapter = UploadImageAdapter(6)
}
