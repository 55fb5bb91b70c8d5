/*
 * Holds the fixed list that a WheelView shows, read by index and by count.
 */
package widget

/**
 * Des：WheelView 的数据
 */
class ArrayWheelAdapter<T>(private val items: List<T>) {
    fun getItemsCount() = items.size

    fun getItem(index: Int): T = items[index]
}
