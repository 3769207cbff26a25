/*
 * Turns one recommendation section into tree children for an adapter built on BaseNode. The raw
 * list holds items of no fixed shape. When childNode is read and the matching cache is still
 * empty, each item is round-tripped through Gson into the typed entity that type selects and kept
 * in a private list, so later reads reuse it. Video and attention sections wrap all items in a
 * single UI entity, giving one child row, while the article, model and ad sections give one child
 * per item.
 */
package com.jalvetec.qianmo.entity.home

import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.Gson
import com.jalvetec.qianmo.entity.mine.AD

/**
 * ### 推荐数据
 */
data class HomeRecommendEntity(
    val type: String? = null,// 1:推荐文章   2:推荐视频    3:推荐关注主播  4:推荐模特  6:广告
    val tags: String? = null,// 标签
    val title: String? = null,// 标题
    val more: Int? = null,// 是否显示更多
    val list: MutableList<Any> = mutableListOf()
) : BaseNode() {

    /**
     * One Gson instance per entity, used only for the JSON round trip in childNode.
     */
    private val gson: Gson = Gson()
    /**
     * Per-type caches; since type is a val, only the one matching it is ever filled.
     */
    private val modelList: MutableList<ModelRecommendEntity> = mutableListOf()
    private val videoList: MutableList<RecommendVideoUIEntity> = mutableListOf()
    private val articleList: MutableList<ArticleEntity> = mutableListOf()
    private val attentionList: MutableList<RecommendAttentionUIEntity> = mutableListOf()
    private val adList: MutableList<AD> = mutableListOf()

    /**
     * Converts lazily: a cache is filled only while it is empty and list has items, so an empty
     * list yields an empty cache on every read, and a type with no branch, such as "5", gets null
     * children.
     */
    override val childNode: MutableList<BaseNode>? get() {
        when(type) {
            "1" -> {
                // 推荐文章
                if (list.isNotEmpty() && articleList.isEmpty()) {
                    // Each item is written back to JSON and parsed as ArticleEntity, so its fields
                    // are read into a typed object whatever shape it arrived in.
                    list.forEach { info ->
                        articleList.add(
                            gson.fromJson(
                                gson.toJson(info),
                                ArticleEntity::class.java
                            )
                        )
                    }
                }
                // The cast hands back the cached list itself, so every read returns the same list
                // instance.
                return articleList as MutableList<BaseNode>
            }

            "2" -> {
                // 推荐视频
                if (list.isNotEmpty() && videoList.isEmpty()) {
                    // 把列表视频丢进一个列表中
                    val videoUIEntity = RecommendVideoUIEntity()
                    // All videos go into one RecommendVideoUIEntity, e.g. five items make one
                    // child holding five VideoEntity values.
                    list.forEach { info ->
                        videoUIEntity.data.add(
                            gson.fromJson(
                                gson.toJson(info),
                                VideoEntity::class.java
                            )
                        )
                    }
                    // Added once, so videoList holds a single element after the first read and the
                    // isEmpty guard stops it being rebuilt.
                    videoList.add(videoUIEntity)
                }

                return videoList as MutableList<BaseNode>
            }

            "3" -> {
                // 推荐关注模特
                if (list.isNotEmpty() && attentionList.isEmpty()) {
                    // 把关注列表丢进一个列表中
                    val attentionUIEntity = RecommendAttentionUIEntity()
                    // Same wrapping as the video branch: all followed models end up inside one
                    // child.
                    list.forEach { info ->
                        attentionUIEntity.data.add(
                            gson.fromJson(
                                gson.toJson(info),
                                AttentionModelEntity::class.java
                            )
                        )
                    }
                    attentionList.add(attentionUIEntity)
                }

                return attentionList as MutableList<BaseNode>
            }

            "4" -> {
                // 推荐模特
                if (list.isNotEmpty() && modelList.isEmpty()) {
                    list.forEach { info ->
                        modelList.add(
                            gson.fromJson(
                                gson.toJson(info),
                                ModelRecommendEntity::class.java
                            )
                        )
                    }
                }
                return modelList as MutableList<BaseNode>
            }

            "6" -> {
                // 广告
                if (list.isNotEmpty() && adList.isEmpty()) {
                    list.forEach { info ->
                        adList.add(
                            gson.fromJson(
                                gson.toJson(info),
                                AD::class.java
                            )
                        )
                    }
                }

                return adList as MutableList<BaseNode>
            }

            else -> {}
        }

        // Reached only for types without a branch, leaving the section with no children.
        return null
    }
}
