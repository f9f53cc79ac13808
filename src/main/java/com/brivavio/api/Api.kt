package com.brivavio.api

import com.brivavio.bean.ImgBean
import com.brivavio.bean.OssCreditBean
import com.brivavio.bean.UploadImgResponse
import com.brivavio.bean.VersionResultBean
import com.brivavio.net.JsonResult
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * 服务器接口，表单参数由 HttpMethods 转为 JSON 提交
 */
interface Api {

    @FormUrlEncoded
    @POST("ad/getAdImg")
    fun getAdImg(@Field("title") title: String): Observable<JsonResult<ImgBean>>

    @FormUrlEncoded
    @POST("app/uploadAppInfo")
    fun uploadAppInfo(@Field("imei") imei: String?, @Field("mobileInfo") mobileInfo: String): Observable<JsonResult<String>>

    @FormUrlEncoded
    @POST("push/openPush")
    fun openPush(@Field("pushId") pushId: String): Observable<JsonResult<String>>

    @FormUrlEncoded
    @POST("oss/getOssCredit")
    fun getOssCredit(@Field("token") token: String, @Field("phone") phone: String): Observable<JsonResult<OssCreditBean>>

    @FormUrlEncoded
    @POST("app/updateVersion")
    fun updateVersion(@Field("version") version: String): Observable<JsonResult<VersionResultBean>>

    @Multipart
    @POST("user/uploadHeadImg")
    fun uploadHeadImg(@Part file: MultipartBody.Part, @Query("token") token: String, @Query("phone") phone: String): Observable<JsonResult<UploadImgResponse>>
}
