/*
 * Gson-mapped version check: an update flag plus the new version string.
 */
package com.brivavio.bean

import com.google.gson.annotations.SerializedName

data class VersionResultBean(
    @SerializedName("isUpdate")
    val isUpdate: Boolean,
    @SerializedName("versionNew")
    val versionNew: String,
)
