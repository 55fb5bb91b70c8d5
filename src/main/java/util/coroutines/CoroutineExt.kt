/*
 * Starts coroutines on the IO or Main dispatcher, either fire-and-forget in GlobalScope or as a
 * task that computes a value on IO and hands it to the main thread. The returned Job can be
 * registered under a tag with addPool, so CoroutinePool can cancel it later together with other
 * jobs under that tag.
 */
package util.coroutines

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun Job.addPool(tag: String) {
    CoroutinePool.get().addJob(tag, this)
}

/**
 * Same as Job.addPool, given a distinct JVM name for callers who pass the job as an argument.
 */
@JvmName("addPoolOf")
fun addPool(job: Job, tag: String) = job.addPool(tag)

/**
 * 执行在后台线程
 */
fun <T> doInIOThread(value: T, block: (T) -> Unit): Job {
    return GlobalScope.launch(Dispatchers.IO) {
        block(value)
    }
}

/**
 * 在主线程执行
 */
fun <T> doInUIThread(value: T, block: (T) -> Unit): Job {
    return GlobalScope.launch(Dispatchers.Main) {
        block(value)
    }
}

/**
 * 异步执行需要切换到主线程
 */
fun <T, R> executeAsyncTask(t: T, doInIOThread: (T) -> R, doInUIThread: (R) -> Unit) =
    CoroutineScope(Dispatchers.Main).launch {
        // withContext suspends this Main coroutine until the IO block returns, so doInUIThread
        // runs afterwards on the main thread with that result.
        val r = withContext(Dispatchers.IO) {
            doInIOThread(t)
        }
        doInUIThread(r)
    }

@JvmName("executeAsyncTaskOn")
fun <T, R> T.executeAsyncTask(doInIOThread: (T) -> R, doInUIThread: (R) -> Unit) =
    executeAsyncTask(this, doInIOThread, doInUIThread)

/**
 * 判断是否在主线程
 */
fun isMainThread() = Looper.getMainLooper() == Looper.myLooper()

fun doInIOThread(block: () -> Unit): Job {
    return GlobalScope.launch(Dispatchers.IO) {
        block()
    }
}

fun doInUIThread(block: () -> Unit): Job {
    return GlobalScope.launch(Dispatchers.Main) {
        block()
    }
}

fun <R> executeAsyncTask(doInIOThread: () -> R, doInUIThread: (R) -> Unit) = CoroutineScope(Dispatchers.Main).launch {
    val r = withContext(Dispatchers.IO) {
        doInIOThread()
    }
    doInUIThread(r)
}
