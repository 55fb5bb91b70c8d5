/*
 * Passes a flow's values on only when their key differs from the key of the last value passed on.
 * Every public variant routes into one private inline builder, which keeps the last key in local
 * state created anew for each collection.
 */
@file:JvmMultifileClass
@file:JvmName("FlowKt")

package kotlinx.coroutines.flow

import kotlinx.coroutines.flow.internal.unsafeFlow

/**
 * A StateFlow already skips values equal to its current one, so only other flows get wrapped.
 */
fun <T> Flow<T>.ensureDistinct(): Flow<T> =
    if (this !is StateFlow<T>) this.distinctUntilChangedBy { it }
    else this


/**
 * The identity key makes the comparator receive the values themselves.
 */
fun <T> Flow<T>.distinctUntilChanged(areEquivalent: (old: T, new: T) -> Boolean): Flow<T> =
    distinctUntilChangedBy(
        { it },
        areEquivalent
    )

fun <T, K> Flow<T>.distinctUntilChangedBy(
    keySelector: (T) -> K,
): Flow<T> = distinctUntilChangedBy(keySelector) { old, new -> old == new }

@Suppress("UNCHECKED_CAST")
private inline fun <T, K> Flow<T>.distinctUntilChangedBy(
    crossinline keySelector: (T) -> K,
    crossinline areEquivalent: (old: K, new: K) -> Boolean
): Flow<T> = unsafeFlow {
    // Only values whose key differs from the last emitted key pass through
    var hasPreviousKey = false
    var previousKey: K? = null
    this@distinctUntilChangedBy.collect { value ->
        val key = keySelector(value)
        // The flag, not a null check, marks the first value, so it always passes even when its key
        // is null; keys 1, 1, 2, 1 emit the first, third and fourth values.
        if (!hasPreviousKey || !areEquivalent(previousKey as K, key)) {
            hasPreviousKey = true
            previousKey = key
            emit(value)
        }
    }
}
