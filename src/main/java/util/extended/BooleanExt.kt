/*
 * Lets a Boolean pick between two lazily computed values: yes/invoke or no wrap the block's result
 * in WithData when the branch applies, else return Otherwise, and otherwise then unwraps it or
 * runs its own block. For example, (n > 0).yes { 1 }.otherwise { 0 } gives 1 for n = 5 and 0 for n
 * = -1.
 */
package util.extended

fun <T> Boolean.invoke(block: () -> T): BooleanExt<T> {
    return if (this) {
        WithData(block())
    } else {
        Otherwise
    }
}

fun <T> Boolean.yes(block: () -> T): BooleanExt<T> {
    return if (this) {
        WithData(block())
    } else {
        Otherwise
    }
}
/**
 * Mirror of yes: the block runs only when the receiver is false.
 */
fun <T> Boolean.no(block: () -> T): BooleanExt<T> {
    return if (this) {
        Otherwise
    } else {
        WithData(block())
    }
}

fun <T> BooleanExt<T>.otherwise(block: () -> T): T {
    return when (this) {
        is WithData -> this.data
        is Otherwise -> block()
    }
}

sealed class BooleanExt<out T>

class WithData<T>(val data: T) : BooleanExt<T>()

object Otherwise : BooleanExt<Nothing>()
