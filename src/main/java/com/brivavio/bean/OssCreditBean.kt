/*
 * Gson-mapped response pairing a request id with nested credentials and assumed-role-user objects.
 */
package com.brivavio.bean

import com.google.gson.annotations.SerializedName

data class OssCreditBean(
    @SerializedName("requestId")
    val requestId: String,
    @SerializedName("credentials")
    val credentials: Credentials,
    @SerializedName("assumedRoleUser")
    val assumedRoleUser: AssumedRoleUser
)
