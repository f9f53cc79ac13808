/*
 * Gson maps the JSON key "name" onto the Kotlin property pkg.
 */
package com.brivavio.bean.pkg

import com.google.gson.annotations.SerializedName

data class PackageInfoBean(
    @SerializedName("name")
    val pkg: String
)
