package com.brivavio

import com.bumptech.glide.module.AppGlideModule

/**
 *
 *@Description: 全局设置 Glide配置
 */
@com.bumptech.glide.annotation.GlideModule
class GlideModule : AppGlideModule() {

}
