/*
 * isInstall is a reassignable String rather than a Boolean flag.
 */
package com.brivavio.bean.pkg

import com.google.gson.annotations.SerializedName

data class PackageReturnBean(
    @SerializedName("isInstall")
    var isInstall: String,
)
