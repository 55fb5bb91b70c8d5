/*
 * Process-wide, lazily created singleton that groups coroutine Jobs under string tags so a caller
 * can cancel a whole group by tag.
 */
package util.coroutines

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job

class CoroutinePool private constructor() {

    private object PoolHolder {
        private val instance by lazy { CoroutinePool() }
        val pool
            get() = instance
    }

    companion object {
        fun get() = PoolHolder.pool
    }

    private val maps = ConcurrentHashMap<Any, MutableList<Job>>()

    /**
     * Creates the tag's list on first use and skips a job already in it, so registering the same
     * job twice stores it once.
     */
    fun addJob(tag: String, job: Job): Job {
        var jobs = maps[tag]
        if (jobs == null) {
            jobs = ArrayList()
        }
        if (!jobs.contains(job)) {
            jobs.add(job)
        }
        maps[tag] = jobs
        return job
    }

    fun cancelJob(tag: String) {
        var jobs = maps[tag]
        jobs?.apply {
            // Remove through the iterator so the list can be modified while walking it
            val iterator = this.iterator()
            while (iterator.hasNext()) {
                val it = iterator.next()
                if (it.isActive) {
                    it.cancel()
                    iterator.remove()
                }
            }
            // Inactive jobs are neither cancelled nor removed above, so the tag is dropped only
            // when its list holds no jobs.
            if (isEmpty()) {
                maps.remove(tag)
            }
        }
    }

}
