/*
 * Adapts a lambda to LiveData's Observer, passing along each new value.
 */
package base

import androidx.lifecycle.Observer

/**
 * 把 lambda 包装成 Observer
 */
internal class ObserverAdapter<T>(val function: (data: T) -> Unit) : Observer<T> {
    override fun onChanged(t: T?) {
        function(t as (T))
    }
}
