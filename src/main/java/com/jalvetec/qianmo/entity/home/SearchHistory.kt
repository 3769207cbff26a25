package com.jalvetec.qianmo.entity.home

import org.litepal.crud.LitePalSupport

/**
 * 搜索历史 (LitePal row): one row per search key, createTime refreshed on each search.
 */
class SearchHistory : LitePalSupport() {
    /**
     * Non-null defaults, so a freshly built row has an empty key and time 0.
     */
    var searchKey: String = ""
    var createTime: Long = 0
}
