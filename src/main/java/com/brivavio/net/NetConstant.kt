package com.brivavio.net

/**
 * 网络的公用常量
 */
object NetConstant {
    /**
     * 秘钥
     */
    val SECRET = "YOUR_NET_SECRET"

    /**
     * 编码格式
     */
    val ENCODE = "UTF-8"

    /**
     * 盐
     */
    val SALT = "YOUR_NET_SALT"
}
