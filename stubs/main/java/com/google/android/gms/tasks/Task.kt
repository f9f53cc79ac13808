// Stand-in for Google Play services' Task (com.google.android.gms:play-services-tasks), which no
// registry here serves: a result that completes once, successfully or with an exception, and then
// runs its completion listeners (at once for listeners added after completion).
package com.google.android.gms.tasks

class Task<T> {

    private val listeners = mutableListOf<OnCompleteListener<T>>()

    var isComplete = false
        private set

    var exception: Exception? = null
        private set

    val isSuccessful: Boolean
        get() = isComplete && exception == null

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        val runNow = synchronized(this) {
            if (!isComplete) listeners.add(listener)
            isComplete
        }
        if (runNow) listener.onComplete(this)
        return this
    }

    /** Completes the task; [error] null means success. Only the first call counts. */
    internal fun complete(error: Exception?) {
        val toRun = synchronized(this) {
            if (isComplete) return
            isComplete = true
            exception = error
            listeners.toList().also { listeners.clear() }
        }
        toRun.forEach { it.onComplete(this) }
    }
}
