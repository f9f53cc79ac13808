/*
 * Presenter contract that launches an intent for a result and handles the reply, whose data may be
 * null.
 */
package com.brivavio.control

import android.content.Intent

interface IBaseTakePicturePresenter {

    fun startForResult(intent: Intent, requestCode: Int)

    fun onResult(requestCode: Int, resultCode: Int, data: Intent?)
}
