/*
 * Wraps a list of PackageInfoBean entries under the JSON key "data".
 */
package com.brivavio.bean.pkg

import com.google.gson.annotations.SerializedName

data class PackageInfoListBean(
    @SerializedName("data")
    val data: List<PackageInfoBean>
)
