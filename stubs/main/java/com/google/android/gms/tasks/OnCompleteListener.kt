// Stand-in for Google Play services' OnCompleteListener (com.google.android.gms:play-services-tasks),
// which no registry here serves: called once a Task has completed.
package com.google.android.gms.tasks

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
