package com.brivavio.activity

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FirebaseService : FirebaseMessagingService() {

	// [START receive_message]
	override fun onMessageReceived(remoteMessage: RemoteMessage?) {
		Log.i(TAG, "From: " + remoteMessage?.from)

		// Log the data payload when the message carries one.
		remoteMessage?.data?.let {
			Log.i(TAG, "Message data payload: " + remoteMessage.data)
		}

		// Check if message contains a notification payload.
		remoteMessage?.notification?.let {
			Log.d(TAG, "Message Notification Body: " + it.body)
		}
	}
	// [END receive_message]

	// [START on_new_token]
	/**
	 * Called when the messaging token is refreshed.
	 */
	override fun onNewToken(token: String?) {
		Log.d(TAG, "Refreshed token: " + token)

		// If you want to send messages to this application instance or
		// manage this apps subscriptions on the server side, send the
		// Instance ID token to your app server.
		sendRegistrationToServer(token)
	}
	// [END on_new_token]

	/**
	 * Logs that a short-lived task has finished.
	 */
	private fun handleNow() {
		Log.d(TAG, "Short lived task is done.")
	}

	/**
	 * Hook for sending the token to the app server; currently does nothing.
	 *
	 * @param token The new token.
	 */
	private fun sendRegistrationToServer(token: String?) {
	}

	companion object {

		private val TAG = "MyFirebaseMsgService"
	}
}
