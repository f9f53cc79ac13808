/*
 * Model contract that fetches an image bean for a given title as an Observable.
 */
package com.brivavio.control

import com.brivavio.bean.ImgBean
import io.reactivex.Observable

interface IAdvertisementModel {
    fun getAdvertisement(title: String): Observable<ImgBean>
}
