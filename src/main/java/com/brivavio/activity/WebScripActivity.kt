/*
 * Shows a link in a plain web view. A link on that page that leaves the web (a scheme other than
 * http or https, such as the one a WhatsApp page hands on) goes to the system with ACTION_VIEW,
 * to the WhatsApp app when the type is "whatsapp", and the screen closes.
 */
package com.brivavio.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import android.webkit.WebViewClient
import com.brivavio.R

class WebScripActivity : AppCompatActivity() {
    private lateinit var mWebView: WebView
    private var type = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_scrip)
        mWebView = findViewById(R.id.web_view)
        type = intent.getStringExtra(TYPE) ?: ""
        mWebView.settings.javaScriptEnabled = true
        mWebView.webViewClient = object : WebViewClient() {
            @Suppress("OverridingDeprecatedMember")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("http")) {
                    return false
                }
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                if (type == "whatsapp") {
                    intent.setPackage("com.whatsapp")
                }
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
                finish()
                return true
            }
        }
        mWebView.loadUrl(intent.getStringExtra(URL) ?: "")
    }

    companion object {
        private const val URL = "url"
        private const val TYPE = "type"

        fun enter(context: Context, url: String, type: String) {
            val intent = Intent(context, WebScripActivity::class.java)
            intent.putExtra(URL, url)
            intent.putExtra(TYPE, type)
            context.startActivity(intent)
        }
    }
}
