/*
 * Gson-mapped upload result carrying a single string under the JSON key "file".
 */
package com.brivavio.bean

import com.google.gson.annotations.SerializedName

data class UploadImgResponse(
    @SerializedName("file")
    val file: String
)
