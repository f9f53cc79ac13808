package com.brivavio.bean

import com.google.gson.annotations.SerializedName

/**
 * OSS 临时凭证
 */
data class Credentials(
    @SerializedName("accessKeyId")
    val accessKeyId: String,
    @SerializedName("accessKeySecret")
    val accessKeySecret: String,
    @SerializedName("securityToken")
    val securityToken: String
)
