/*
 * The main screen: the web app in a BridgeWebView. The page is the link given to enter, else the
 * ad link from the splash or intro ("adClick"), else the web app's base. WebUtil's handlers and the
 * photo flow's handlers are registered before the page loads. On create it asks for the newest
 * version, and while it lives it shows the push and permission dialogs that EventBus events ask
 * for. Photos picked in PhotoActivity go to the view model's OSS upload, and the uploaded paths go
 * back to the page through the bridge.
 */
package com.brivavio.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.brivavio.HintAlertDialog
import com.brivavio.R
import com.brivavio.bean.ImageMultiReturnBean
import com.brivavio.control.IMainView
import com.brivavio.dialog.PermissionDialog
import com.brivavio.dialog.PushDialog
import com.brivavio.event.PermissionEvent
import com.brivavio.event.PushEvent
import com.brivavio.net.HttpConfig
import com.brivavio.util.AppPrefs
import com.brivavio.util.Dispatcher
import com.brivavio.util.GeneralConstants
import com.brivavio.util.JsonUtil
import com.brivavio.util.WebUtil
import com.brivavio.viewmodel.MainViewModel
import com.github.lzyzsd.jsbridge.BridgeWebView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : AppCompatActivity(), IMainView {
    private lateinit var mWebView: BridgeWebView
    private lateinit var mViewModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mWebView = findViewById(R.id.web_view)
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.domStorageEnabled = true
        WebUtil.initBridgeWebViewRegister(this, mWebView)
        mWebView.registerHandler("startSendImg") { s, function ->
            startSendImg(s)
        }
        mViewModel = MainViewModel(this, this)
        EventBus.getDefault().register(this)

        mWebView.loadUrl(intent.getStringExtra(URL) ?: intent.getStringExtra("adClick") ?: HttpConfig.mHost.adUrl)
        mViewModel.requestAppVersion()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun updateHead(url: String) {
        runOnUiThread { mWebView.callHandler("updateHead", url, null) }
    }

    /**
     * 网页请求上传图片：先取 OSS 凭证，再打开选图页
     */
    override fun startSendImg(value: String) {
        mViewModel.getOssDetail()
        val intent = Intent(this, PhotoActivity::class.java)
        intent.putExtra(GeneralConstants.EXTRA_NAME.IMG_USE_TYPE, value)
        startActivityForResult(intent, REQUEST_PHOTO)
    }

    override fun updateMultiImg(mPhotoList: ArrayList<ImageMultiReturnBean>, url: String) {
        val data = JsonUtil.toJsonString(mapOf("type" to url, "imgList" to mPhotoList))
        runOnUiThread { mWebView.callHandler("updateMultiImg", data, null) }
    }

    /**
     * 同一个新版本只提示一次
     */
    override fun isShowAppUpdateDialog(bool: Boolean, newVersion: String) {
        if (!bool || AppPrefs.versionWarn == newVersion) {
            return
        }
        AppPrefs.versionWarn = newVersion
        HintAlertDialog.Builder(this)
                .setMessage("Versi baru $newVersion sudah tersedia, silakan perbarui aplikasi")
                .setLeftButton("Nanti") { dialog, _ -> dialog.dismiss() }
                .setRightButton("Perbarui") { dialog, _ ->
                    Dispatcher.goToMarket(this, "com.carikredit", "com.android.vending")
                    dialog.dismiss()
                }
                .create()
                .show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPushEvent(event: PushEvent) {
        if (!AppPrefs.haveShowPushDialog) {
            AppPrefs.haveShowPushDialog = true
            PushDialog.Builder(this).create().show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPermissionEvent(event: PermissionEvent) {
        PermissionDialog.Builder(this).showHint(event.isShow).setGoOutLink(event.type).create().show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            val path = data.getStringExtra(GeneralConstants.EXTRA_NAME.FILE_PHOTO) ?: return
            mViewModel.uploadImg(path, data.getStringExtra(GeneralConstants.EXTRA_NAME.IMG_USE_TYPE) ?: "head")
        }
    }

    companion object {
        private const val URL = "url"
        private const val REQUEST_PHOTO = 0x131

        fun enter(context: Context, url: String) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(URL, url)
            context.startActivity(intent)
        }
    }
}
