package com.brivavio.bean

import com.google.gson.annotations.SerializedName

/**
 * 上传到 OSS 后的图片路径，返回给网页
 */
data class ImageMultiReturnBean(
    @SerializedName("path")
    val path: String
)
