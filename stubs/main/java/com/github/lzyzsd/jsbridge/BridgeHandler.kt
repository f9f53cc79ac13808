// Stand-in for JsBridge's BridgeHandler (com.github.lzyzsd:jsbridge), which no registry here serves:
// app code that answers a page's call to a named handler.
package com.github.lzyzsd.jsbridge

fun interface BridgeHandler {
    fun handler(data: String, function: CallBackFunction)
}
