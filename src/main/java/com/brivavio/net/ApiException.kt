/*
 * A runtime exception that carries the server message and an optional numeric code.
 */
package com.brivavio.net

@Suppress("RedundantCompanionReference")
class ApiException(message: String?, code: Int?) : RuntimeException(message) {

    /**
     * 返回码
     */
    var code: Int? = null

    /**
     * Stores the constructor code as given, so it stays null when none is supplied.
     */
    init {
        this.code = code
    }

    companion object {
        /**
         * 服务器返回的数据为 null 值时，ApiException 对应的 code 和错误信息
         */
        val SUCCESS_NULL: Int = 0x1234
        val SUCCESS_MESSAGE = "Belum ada data"
    }
}
