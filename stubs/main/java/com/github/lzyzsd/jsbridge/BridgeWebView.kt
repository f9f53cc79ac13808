// Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd:jsbridge), which no registry here serves:
// a WebView whose page calls app handlers by name (callFromPage) and to whose page the app sends
// messages through WebViewJavascriptBridge._handleMessageFromNative (callHandler).
package com.github.lzyzsd.jsbridge

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.webkit.WebView
import org.json.JSONObject

class BridgeWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    private val handlers = HashMap<String, BridgeHandler>()
    private val callbacks = HashMap<String, CallBackFunction>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var lastCallbackId = 0L

    fun registerHandler(handlerName: String, handler: BridgeHandler) {
        handlers[handlerName] = handler
    }

    /** A call from the page: runs the named handler on the main thread, answering through [answer]. */
    fun callFromPage(handlerName: String, data: String, answer: CallBackFunction) {
        mainHandler.post {
            val handler = handlers[handlerName]
            if (handler == null) {
                Log.w(TAG, "No handler registered for '$handlerName'; call ignored")
            } else {
                handler.handler(data, answer)
            }
        }
    }

    /** Sends [data] to the page's handler [handlerName]; [callBack] is kept under the message's callbackId. */
    fun callHandler(handlerName: String, data: String, callBack: CallBackFunction?) {
        val message = JSONObject().put("handlerName", handlerName).put("data", data)
        if (callBack != null) {
            val callbackId = "JAVA_CB_${++lastCallbackId}"
            callbacks[callbackId] = callBack
            message.put("callbackId", callbackId)
        }
        loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative(${JSONObject.quote(message.toString())});")
    }

    private companion object {
        const val TAG = "BridgeWebView"
    }
}
