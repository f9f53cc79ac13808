/*
 * Installs a process-wide uncaught exception handler that passes each throwable on to the default
 * handler that existed before it, or prints the stack trace when there was none.
 */
package com.brivavio.util

class UnCeHandler private constructor() : Thread.UncaughtExceptionHandler {

    // 获取系统默认的UncaughtException处理器
    private var mDefaultHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    companion object {
        // Reading INSTANCE for the first time builds the single instance, and its init block
        // installs it.
        val INSTANCE: UnCeHandler by lazy { UnCeHandlerHolder.instance }
    }

    //单例
    private object UnCeHandlerHolder {
        val instance = UnCeHandler()
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    override fun uncaughtException(thread: Thread, ex: Throwable?) {
        // mDefaultHandler is set before init runs, so it holds the earlier handler and never this
        // one.
        if (ex != null && mDefaultHandler != null) {
            // 让系统默认的异常处理器来处理
            mDefaultHandler!!.uncaughtException(thread, ex)
        } else {
            ex?.printStackTrace()
        }
    }

    init {
        // 将当前实例设为系统默认的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this)
    }


}
