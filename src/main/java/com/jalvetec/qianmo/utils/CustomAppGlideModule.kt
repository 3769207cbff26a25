package com.jalvetec.qianmo.utils

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * 将模块集合注册到AppGlideModule都有效
 */
@GlideModule
class CustomAppGlideModule : AppGlideModule() {

}
