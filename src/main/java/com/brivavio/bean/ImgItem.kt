/*
 * Gson-mapped pair of an image string and a URL string.
 */
package com.brivavio.bean

import com.google.gson.annotations.SerializedName

data class ImgItem(
    @SerializedName("img")
    val img: String,
    @SerializedName("url")
    val url: String
)
