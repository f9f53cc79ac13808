package com.brivavio.bean

import com.google.gson.annotations.SerializedName

/**
 * OSS 凭证所扮演的角色
 */
data class AssumedRoleUser(
    @SerializedName("arn")
    val arn: String?,
    @SerializedName("assumedRoleId")
    val assumedRoleId: String?
)
