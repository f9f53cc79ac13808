/*
 * Registers named JavaScript bridge handlers on a BridgeWebView so that page script can read
 * stored attribution data, device and version details and app install state. Other handlers let
 * the page open the dialer, email, Instagram, WhatsApp, the Play Store or another app. Each
 * handler gets the string s sent by the script. Query handlers answer through function.onCallBack,
 * while launch handlers only start activities and send no reply. The launch helpers below are
 * public and build their own intents.
 */
package com.brivavio.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.brivavio.activity.WebScripActivity
import com.brivavio.bean.pkg.PackageInfoListBean
import com.brivavio.bean.pkg.PackageReturnBean
import com.brivavio.bean.pkg.PackageReturnListBean

object WebUtil {

    /**
     * Each handler keeps the passed context and uses it on every later call from script. For
     * getAfInstallConversionData, s is the preference key, and a missing key answers with an empty
     * string.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun initBridgeWebViewRegister(context: Context, webView: BridgeWebView) {
        //初始化注册JS交互方法
        webView.registerHandler("getAfInstallConversionData") { s, function ->
            function.onCallBack(context.getSharedPreferences("afInstallConversionData", Context.MODE_PRIVATE).getString(s, ""))
        }
        webView.registerHandler("getDeviceInfo") { s, function ->
            function.onCallBack(AppInfoUtil.getMobileInfo(context, s))
        }
        // callTelephone, launchInstagram and launchEmail ignore an empty s and never call back.
        webView.registerHandler("callTelephone") { s, function ->
            if (!TextUtils.isEmpty(s)){
                callPhone(context, s)
            }
        }
        webView.registerHandler("launchInstagram") { s, function ->
            if (!TextUtils.isEmpty(s)){
                launchInstagram(context, s)
            }
        }
        webView.registerHandler("launchEmail") { s, function ->
            if (!TextUtils.isEmpty(s)){
                luanchEmail(context, s)
            }
        }
        // s is ignored here because the target package is fixed. The Play Store must be installed,
        // otherwise a toast is shown and no reply is sent.
        webView.registerHandler("goToGooglePlay") { s, function ->
            if (Dispatcher.checkPackInfo(context, "com.android.vending")) {
                Dispatcher.goToMarket(context, "com.carikredit", "com.android.vending")
            } else {
                ToastUtil.showShortToastMsg(context, "Silahkan Install Google Play")
            }
        }
        webView.registerHandler("getVersionCode") { s, function ->
            function.onCallBack(AppInfoUtil.getVersionCode(context).toString())
        }
        webView.registerHandler("getVersionName") { s, function ->
            function.onCallBack(AppInfoUtil.getVersionName(context))
        }
        webView.registerHandler("checkAppInstall") { s, function ->
            if (!TextUtils.isEmpty(s)) {
                // If parsing gives null, no reply is sent. Otherwise the reply holds one flag per
                // requested package in request order: "1" if installed and "0" if not. For
                // example, two packages where only the second is installed give "0" then "1".
                val jsonbean = JsonUtil.fromJson(s, PackageInfoListBean::class.java)
                jsonbean?.also {
                    val jsonData = ArrayList<PackageReturnBean>()
                    for (i in 0 until jsonbean.data.size) {
                        if (Dispatcher.checkPackInfo(context, jsonbean.data[i].pkg)) {
                            jsonData.add(PackageReturnBean("1"))
                        } else {
                            jsonData.add(PackageReturnBean("0"))
                        }
                    }
                    val bean = PackageReturnListBean(jsonData)
                    function.onCallBack(JsonUtil.toJsonString(bean))

                }
            }
        }
        // s is opened only when it is installed. No reply is sent either way.
        webView.registerHandler("openApp") { s, function ->
            if (Dispatcher.checkPackInfo(context, s)) {
                Dispatcher.goToOtherApp(context, s)
            }
        }
        webView.registerHandler("checkUserLogin") { s, function ->
            function.onCallBack(runCatching { AppInfoUtil.checkUserLogin(s) }.getOrDefault(false).toString())
        }
        webView.registerHandler("openWhatsApp") { s, function ->
            if (!TextUtils.isEmpty(s)){
                Log.i("openWhatsApp", s)
                // Passes s with the fixed "whatsapp" tag and sends no reply.
                WebScripActivity.enter(context, s, "whatsapp")
            }

        }
    }

    fun launchInstagram(context: Context, id:String) {
        // The /_u/ link is first sent to the Instagram app. If starting it throws, the plain
        // profile URL is opened with no package set, so another app can handle it.
        val uri = Uri.parse("http://instagram.com/_u/$id")
        val likeIng = Intent(Intent.ACTION_VIEW, uri)

        likeIng.setPackage("com.instagram.android")
        try {
            context.startActivity(likeIng)
        } catch (e: Exception) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/$id")))
        }
    }

    fun luanchEmail(context: Context, email: String) {
        // SENDTO with a mailto URI limits the targets to mail apps, and the chooser lets the user
        // pick one.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
        context.startActivity(Intent.createChooser(intent, "Bagikan Dengan"))
    }

    fun callPhone(context: Context, phone: String) {
        try {
            if (!TextUtils.isEmpty(phone)) {
                // ACTION_DIAL only opens the dialer with the number filled in. Any exception from
                // starting it is swallowed.
                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
            }
        } catch (e: Exception) {
        }
    }
}
