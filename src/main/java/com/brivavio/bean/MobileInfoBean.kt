/*
 * Gson-mapped device identifiers; every field is nullable, so absent JSON keys stay null.
 */
package com.brivavio.bean

import com.google.gson.annotations.SerializedName

data class MobileInfoBean(
    @SerializedName("phone")
    val phone: String?,
    @SerializedName("androidId")
    val androidId: String?,
    @SerializedName("advertisingId")
    val advertisingId: String?
)
