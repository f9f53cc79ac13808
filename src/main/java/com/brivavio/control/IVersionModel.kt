/*
 * Model contract that queries update information for a version name, returned as an Observable.
 */
package com.brivavio.control

import com.brivavio.bean.VersionResultBean
import io.reactivex.Observable

interface IVersionModel {

    fun getAppUpdateVersion(versionName: String): Observable<VersionResultBean>
}
