package com.jalvetec.qianmo.entity.home

/**
 * 版本实体类
 */
data class Version(
    val id: Int? = null,
    val oldversion: String? = null, //判断升级的版本号
    val newversion: String? = null, //升级包的版本号
    val packagesize: String? = null, //升级包大小
    val content: String? = null, //升级内容
    val downloadurl: String? = null, //升级包地址
    val enforce: Int? = null, //是否强制升级0：不强制   1：强制
)
