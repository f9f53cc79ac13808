/*
 * Asks the server about an app update for the given version string, using the general Retrofit,
 * and applies JsonResponse's parse transformer and then its scheduler transformer.
 */
package com.brivavio.model

import com.brivavio.api.Api
import com.brivavio.bean.VersionResultBean
import com.brivavio.control.IVersionModel
import com.brivavio.net.HttpMethods
import com.brivavio.net.parse.JsonResponse
import io.reactivex.Observable

/**
 * 版本更新
 *
 */
class VersionModel : IVersionModel {
    override fun getAppUpdateVersion(version: String): Observable<VersionResultBean> {
        return HttpMethods.INSTANCE.mRetrofit.create(Api::class.java)
            .updateVersion(version)
            .compose(JsonResponse.parseResponse())
            .compose(JsonResponse.applySchedulers())
    }
}
