package com.brivavio.net

/**
 * 服务器返回数据的固定格式
 * @param <T> result 字段对应的类型
 */
class JsonResult<T> {

    /**
     * 错误消息
     * 根据后台返回的字段映射
     */
    var message: String? = null

    /**
     * 错误码
     * 根据后台返回的字段映射
     */
    var code: Int? = null

    /**
     * 返回数据
     * 根据后台返回的字段映射
     */
    var result: T? = null

    /**
     * 真正的请求结果是否成功
     */
    fun isSuccess(): Boolean {
        return code == null || code != 0
    }
}
