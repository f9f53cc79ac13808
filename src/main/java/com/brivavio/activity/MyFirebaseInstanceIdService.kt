package com.brivavio.activity

import android.util.Log
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService

/**
 * Logs refreshed Firebase instance ID tokens.
 */
class MyFirebaseInstanceIdService : FirebaseInstanceIdService() {

	private val TAG: String = "MyFirebaseIIDService"

	override fun onTokenRefresh() {
		super.onTokenRefresh()
		val refreshToken = FirebaseInstanceId.getInstance().token
		Log.d(TAG, "Refreshed token: " + refreshToken!!)
	}

}
