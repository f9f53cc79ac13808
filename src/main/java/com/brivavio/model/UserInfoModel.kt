/*
 * Handles the user calls that need the signed-in identity: each call passes the token and phone
 * read from AppPrefs at call time. The credential lookup uses the general Retrofit, and the avatar
 * upload uses the upload Retrofit, whose client logs at BASIC level. Both calls run through
 * JsonResponse's parse and scheduler transformers in that order.
 */
package com.brivavio.model

import com.brivavio.api.Api
import com.brivavio.bean.OssCreditBean
import com.brivavio.bean.UploadImgResponse
import com.brivavio.control.IUserInfoModel
import com.brivavio.net.HttpMethods
import com.brivavio.net.parse.JsonResponse
import com.brivavio.util.AppPrefs
import io.reactivex.Observable
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UserInfoModel:IUserInfoModel {

    override fun getOssCredit(): Observable<OssCreditBean> {
        // Retrofit.create builds a new proxy on every call, so repeated calls share only the
        // Retrofit instance.
        return HttpMethods.INSTANCE.mRetrofit.create(Api::class.java)
            .getOssCredit(AppPrefs.userToken, AppPrefs.userPhone)
            .compose(JsonResponse.parseResponse())
            .compose(JsonResponse.applySchedulers())
    }

    override fun uploadHeadImg(file: File, fileName: String): Observable<UploadImgResponse> {
        // Wraps the file as a form-data part named "file" with the file's own name and an
        // image/png type. The interceptor later rebuilds this multipart body with the same parts.
        return HttpMethods.INSTANCE.mUploadRetrofit.create(Api::class.java)
            .uploadHeadImg(MultipartBody.Part.createFormData("file",file.name,RequestBody.create(MediaType.parse("image/png"), file)), AppPrefs.userToken,AppPrefs.userPhone)
            .compose(JsonResponse.parseResponse())
            .compose(JsonResponse.applySchedulers())
    }
}
