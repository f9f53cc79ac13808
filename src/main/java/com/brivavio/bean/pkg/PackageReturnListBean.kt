/*
 * Wraps a mutable ArrayList of PackageReturnBean entries under the JSON key "data".
 */
package com.brivavio.bean.pkg

import com.google.gson.annotations.SerializedName

data class PackageReturnListBean(
    @SerializedName("data")
    val data: ArrayList<PackageReturnBean>
)
