package com.brivavio.model

import com.brivavio.api.Api
import com.brivavio.bean.ImgBean
import com.brivavio.control.IAdvertisementModel
import com.brivavio.net.HttpMethods
import com.brivavio.net.parse.JsonResponse
import io.reactivex.Observable

/**
 * 广告请求
 *
 */
class AdvertisementModel : IAdvertisementModel {
    /**
     * Build the call on the shared general-purpose Retrofit, whose client logs request and
     * response bodies on every host but RELEASE.
     */
    override fun getAdvertisement(title: String): Observable<ImgBean> {
        // Retrofit's RxJava2 adapter returns a cold Observable, so no request is sent until it is
        // subscribed.
        return HttpMethods.INSTANCE.mRetrofit.create(Api::class.java)
            .getAdImg(title)
            .compose(JsonResponse.parseResponse())
            .compose(JsonResponse.applySchedulers())
    }
}
