/*
 * RxJava transformers for API calls. applySchedulers runs subscription work on a new thread and
 * delivers results on the Android main thread. The two parse transformers unwrap a JsonResult into
 * its result, or turn a failed response into an ApiException that carries the server message and
 * code.
 */
package com.brivavio.net.parse

import com.brivavio.net.ApiException
import com.brivavio.net.JsonResult
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object JsonResponse {

    fun <T> applySchedulers(): ObservableTransformer<T, T> {
        return ObservableTransformer { observable ->
            observable.subscribeOn(Schedulers.newThread())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * A failed response becomes an ApiException. A successful response with a null result makes
     * RxJava 2's map emit a NullPointerException instead.
     */
    fun <T> parseResponse(): ObservableTransformer<JsonResult<T>, T> {
        return ObservableTransformer<JsonResult<T>, T> { observable ->
            observable.map { tJsonResult ->
                if (tJsonResult.isSuccess()) {
                    tJsonResult.result
                } else {
                    throw ApiException(tJsonResult.message, tJsonResult.code)
                }
            }
        }
    }

    /** 转换出来的数据必须不能为空 */
    fun <T> parseSuccessNullResponse(): ObservableTransformer<JsonResult<T>, T> {
        return ObservableTransformer<JsonResult<T>, T> { observable ->
            observable.map { tJsonResult ->
                if (tJsonResult.isSuccess()) {
                    // A successful but empty result is reported as an ApiException with
                    // SUCCESS_NULL, so subscribers can tell it apart from a server error code.
                    if (tJsonResult.result==null){
                        throw ApiException(ApiException.SUCCESS_MESSAGE, ApiException.SUCCESS_NULL)
                    }else{
                        tJsonResult.result
                    }
                } else {
                    throw ApiException(tJsonResult.message, tJsonResult.code)
                }
            }
        }
    }
}
