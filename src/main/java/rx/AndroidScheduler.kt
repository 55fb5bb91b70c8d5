/*
 * Returns the RxAndroid scheduler that runs work on the Android main thread.
 */
package rx

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

object AndroidScheduler {
    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()
}
