/*
 * Each method issues one call through the shared general-purpose Retrofit and applies
 * JsonResponse's parse transformer and then its scheduler transformer, so callers receive an
 * Observable with that handling already composed.
 */
package com.brivavio.model

import com.brivavio.api.Api
import com.brivavio.control.IMobileInfoModel
import com.brivavio.net.HttpMethods
import com.brivavio.net.parse.JsonResponse
import io.reactivex.Observable

/**
 * 上传手机 app 状态信息
 *
 */
class MobileInfoModel : IMobileInfoModel {

    /**
     * Passes imei straight through, even when it is null, together with the app status text.
     */
    override fun upLoadMobileInfo(imei: String?, mobileInfo: String): Observable<String> {
        return HttpMethods.INSTANCE.mRetrofit.create(Api::class.java)
            .uploadAppInfo(imei, mobileInfo)
            .compose(JsonResponse.parseResponse())
            .compose(JsonResponse.applySchedulers())
    }

    /**
     * Sends the push id through the same pipeline as the upload above.
     */
    override fun openPushId(pushId: String): Observable<String> {
        return HttpMethods.INSTANCE.mRetrofit.create(Api::class.java)
            .openPush(pushId)
            .compose(JsonResponse.parseResponse())
            .compose(JsonResponse.applySchedulers())
    }
}
