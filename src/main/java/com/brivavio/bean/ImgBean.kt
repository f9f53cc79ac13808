package com.brivavio.bean

import com.google.gson.annotations.SerializedName

/**
 * 广告图片列表
 */
data class ImgBean(
    @SerializedName("imgList")
    val imgList: List<ImgItem>
)
