package com.brivavio.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import com.brivavio.R
import com.brivavio.control.ILauncherView
import com.brivavio.event.PushEvent
import com.brivavio.util.AppInfoUtil
import com.brivavio.util.AppPrefs
import com.brivavio.viewmodel.LauncherViewModel
import org.greenrobot.eventbus.EventBus

class LauncherActivity : AppCompatActivity(), ILauncherView {
	private lateinit var layout: ConstraintLayout
	private lateinit var mViewModel: LauncherViewModel
	private var linkUrl = ""
	private var pushId = ""

	@RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		AppInfoUtil.getGoogleAdvertisingID(this)
		setContentView(R.layout.activity_launcher)
		layout = findViewById(R.id.layout)
		mViewModel = LauncherViewModel(this, this)

		layout.background = ContextCompat.getDrawable(this, R.mipmap.bg_launcher_first)

		launchPush()
	}

	private fun launchPush(){

		FirebaseMessaging.getInstance().subscribeToTopic("brivavio").addOnCompleteListener { task ->
			var msg = "subscribeToTopic"
			if (!task.isSuccessful) {
				msg = "fail"
			}
			Log.d("FirebaseMessaging", msg)
		}

		// Got to check what kind of we messages we have received
		val extras = intent.extras
		if (extras != null) {
			for (key in extras.keySet()) {
				val value = extras.get(key)
				Log.d("FirebaseMessaging", "Key: $key Value: $value")

				if (key == "linkUrl") {

					linkUrl = value.toString()

					// Relative links are resolved against the web app base
					if(!linkUrl.startsWith("http") ){
						linkUrl = if ("PROD".contains("PROD")) {
							"https://www.loanapp.example/ck/index.html#${linkUrl}"
						} else {
							"https://h5-staging.example/staging/index.html#${linkUrl}"
						}
					}
				}

				if (key == "mapperId") {
					pushId = value.toString()
				}
			}
		}

			if (!pushId.isNullOrEmpty()) {
				mViewModel.openPush(pushId)
			}

			if (!linkUrl.isNullOrEmpty()) {

				// Keep the push link
				AppPrefs.JPushWebUrl = linkUrl

				// Notify subscribers of the push
				EventBus.getDefault().post(PushEvent())

				MainActivity.enter(this, linkUrl)
				finish()

			} else {
				launchActivity()
			}

	}

	private fun launchActivity() {
		if (AppPrefs.isFirstLaunch) {
			// The intro's result comes back to onActivityResult, which finishes the launcher
			AppPrefs.isFirstLaunch = false
			startIntroActivity()
		} else {
			startSplashActivity()
			finish()
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			startHomeActivity()
		}

		finish()
	}

	private fun startIntroActivity() {
		val intent = Intent(this, AnimationIntroActivity::class.java)
		startActivityForResult(intent, 1)
	}

	private fun startSplashActivity() {
		val intent = Intent(this, SplashActivity::class.java)
		startActivity(intent)
	}

	private fun startHomeActivity() {
		val intent = Intent(this, MainActivity::class.java)
		startActivity(intent)
	}
}
