/*
 * Both overloads join the items with division, then strip the trailing separator, e.g. ["a","b"] →
 * "a,b," → "a,b"; an empty input returns "".
 */
package util.extended

fun List<String>.commaSpliceStr(division:String=","): String {
    val sb = StringBuilder()
    for (s in this)
        sb.append(s).append(division)
    return if (sb.toString().length > 1) sb.delete(sb.length - division.length, sb.length).toString() else sb.toString()
}

fun Array<String>.commaSpliceStr(division:String=","): String {
    val sb = StringBuilder()
    for (s in this)
        sb.append(s).append(division)
    return if (sb.toString().length > 1) sb.delete(sb.length - division.length, sb.length).toString() else sb.toString()
}
