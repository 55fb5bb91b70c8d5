/*
 * Runs code depending on whether a value counts as present: notNE runs its block for a non-null
 * value, or for a String or List only when it is not empty, and returns YesExt or NoExt. other
 * then runs only after NoExt, and isNE joins the two to run code only when the value is absent.
 * Other empty collections and arrays count as present.
 */
package util.extended

fun <T> T.isNE(block: () -> Unit) {
    this.notNE {}.other(block)
}

fun <T> T?.notNE(block: (T) -> Unit): NullExt {
    return when {
        this == null -> {
            NoExt
        }
        this is String -> {
            if (this.isEmpty()) {
                NoExt
            } else {
                block(this)
                YesExt
            }
        }
        this is List<*> -> {
            if (this.isEmpty()) {
                NoExt
            } else {
                block(this)
                YesExt
            }
        }
        else -> {
            block(this)
            YesExt
        }
    }
}

fun NullExt.other(block: () -> Unit) {
    if (this is NoExt) {
        block()
    }
}

sealed class NullExt

object NoExt : NullExt()

object YesExt : NullExt()
