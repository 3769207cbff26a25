/*
 * Builds the home recommendation feed from mixed node types. getItemType maps each entity class to
 * a view type, and eight providers draw those types. Every provider is registered as full span, so
 * each row takes the whole width of a grid layout. The modelAttention callback, which carries
 * position, status and an id, goes only to RecommendUserProvider. A shared companion field holds a
 * video play position.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.jalvetec.qianmo.entity.home.ArticleEntity
import com.jalvetec.qianmo.entity.home.HomeRecommendEntity
import com.jalvetec.qianmo.entity.home.ModelRecommendEntity
import com.jalvetec.qianmo.entity.home.RecommendAttentionUIEntity
import com.jalvetec.qianmo.entity.home.RecommendBannerUIEntity
import com.jalvetec.qianmo.entity.home.RecommendNoticeUIEntity
import com.jalvetec.qianmo.entity.home.RecommendVideoUIEntity
import com.jalvetec.qianmo.entity.mine.AD

class HomeRecommendAdapter(
    modelAttention: (position: Int, status: Int, ids: Int) -> Unit,
) : BaseNodeAdapter(null){

    /**
     * Each provider's view type must match a value returned by getItemType, or rows of that type
     * have no provider to draw them.
     */
    init {
        addFullSpanNodeProvider(RecommendBannerProvider())
        addFullSpanNodeProvider(RecommendNoticeProvider())
        addFullSpanNodeProvider(RecommendTitleProvider())
        addFullSpanNodeProvider(RecommendModelProvider())
        addFullSpanNodeProvider(EmceeProvider())
        addFullSpanNodeProvider(RecommendUserProvider(modelAttention))
        addFullSpanNodeProvider(RecommendArticleProvider())
        addFullSpanNodeProvider(RecommendADProvider())
    }

    /**
     * Checks run in order and stop at the first match. For example, an ArticleEntity maps to 7 and
     * an AD to 8. Notice entities and any unmatched node both map to 1.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when (val item = data[position]) {
            is RecommendBannerUIEntity -> 0
            is HomeRecommendEntity -> 3
            is ModelRecommendEntity -> 4
            is RecommendVideoUIEntity -> 5
            is RecommendAttentionUIEntity -> 6
            is ArticleEntity -> 7
            is AD -> 8
            is RecommendNoticeUIEntity -> 1
            else -> 1
        }
    }

    companion object {
        /**
         * Lives in the companion, so one value is shared by every adapter instance; it starts at
         * -1, which no adapter position can equal.
         */
        var videoPlayPosition = -1
    }
}
