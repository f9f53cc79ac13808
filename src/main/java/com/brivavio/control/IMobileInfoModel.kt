/*
 * Model contract that sends a push id, or device info with a nullable IMEI, each returning a
 * string Observable.
 */
package com.brivavio.control

import io.reactivex.Observable

/**
 * 信息采集接口
 */
interface IMobileInfoModel {
    fun openPushId(pushId : String): Observable<String>

    /**
     * 上传手机设备信息
     */
    fun upLoadMobileInfo(imei: String?, mobileInfo: String): Observable<String>
}
