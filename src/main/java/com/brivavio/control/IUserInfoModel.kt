/*
 * Model contract that fetches an OSS credit bean and uploads a file under a given name, each as an
 * Observable.
 */
package com.brivavio.control

import com.brivavio.bean.OssCreditBean
import com.brivavio.bean.UploadImgResponse
import io.reactivex.Observable
import java.io.File

interface IUserInfoModel {

    fun getOssCredit(): Observable<OssCreditBean>

    fun uploadHeadImg(file: File, filesName: String): Observable<UploadImgResponse>
}
